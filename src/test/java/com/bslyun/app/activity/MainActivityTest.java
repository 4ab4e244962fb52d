/*
 * Drives MainActivity through its buttons under Robolectric and reads the results from toasts and
 * from the intents it starts. Each test gets a fresh activity in start and destroys it in stop, so
 * its broadcast receiver and EventBus registration never outlive the test. Whether the Weibo app
 * is present is set by installing a bare package in the shadow package manager; without it,
 * sharing takes the web-page path. Helpers fill the four fields and click, and they wait for
 * started intents because the share is built off the main thread.
 */
package com.bslyun.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.dorviria.weimo.AccessTokenKeeper;
import com.dorviria.weimo.WeiboShare;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sun.net.httpserver.HttpServer;
import com.telvolio.kdvqrrq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /**
     * Only the package name is set, since the stub ApiUtils checks no more than that the package
     * is installed.
     */
    private void installWeibo() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
    }

    /**
     * Idling the main looper delivers pending local broadcasts first. The text returned is the
     * latest toast ever shown, so callers compare shownToastCount when they need to know that a
     * new one appeared.
     */
    private String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void share(String image) {
        ((EditText) activity.findViewById(R.id.title)).setText("Title");
        ((EditText) activity.findViewById(R.id.content)).setText("Content");
        ((EditText) activity.findViewById(R.id.target_url)).setText("http://target");
        ((EditText) activity.findViewById(R.id.image)).setText(image);
        activity.findViewById(R.id.weibo_share).performClick();
    }

    /** The share is built off the main thread: waits for the intent that it starts. */
    private Intent sent() throws InterruptedException {
        // Polls every 50 ms up to 200 times, so a share gets about ten seconds before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing was sent");
    }

    /**
     * Throws if the key is missing, because data is then null.
     */
    private static Bitmap decode(Bundle object, String key) {
        byte[] data = object.getByteArray(key);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A solid square of the given side, saved losslessly so its decoded width is exact.
     */
    private static byte[] png(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns the next intent started for a result, or null if the click started none.
     */
    private ShadowActivity.IntentForResult login() {
        activity.findViewById(R.id.weibo_login).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Extras in the shape parseAccessToken reads, with expires_in given in seconds as text.
     */
    private Intent token(String token, String expiresIn) {
        return new Intent().putExtra("access_token", token).putExtra("uid", "U1")
                .putExtra("refresh_token", "R1").putExtra("expires_in", expiresIn);
    }

    @Test
    public void weiboLoginBroadcastsTheTokenOrCancel() {
        installWeibo();
        ShadowActivity.IntentForResult auth = login();
        assertEquals("com.sina.weibo", auth.intent.getPackage());
        assertEquals(activity.getString(R.string.WEIBO_APP_KEY), auth.intent.getStringExtra("appKey"));
        // The toast is the broadcast's action followed by its extras bundle, so the token's fields
        // appear inside it.
        shadowOf(activity).receiveResult(auth.intent, Activity.RESULT_OK, token("T1", "3600"));
        String shown = toast();
        assertTrue(shown, shown.startsWith("weibo_login_callback ") && shown.contains("token=T1")
                && shown.contains("uid=U1") && shown.contains("refreshToken=R1"));

        // A cancel broadcasts with no extras, so the toast is the action alone.
        shadowOf(activity).receiveResult(login().intent, Activity.RESULT_CANCELED, null);
        assertEquals("weibo_login_callback_cancel", toast());

        // An expired token (0 seconds) and an empty token broadcast nothing, which only the toast
        // count can show, since the latest text would still be the cancel.
        int shownBefore = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(login().intent, Activity.RESULT_OK, token("T1", "0"));
        shadowOf(activity).receiveResult(login().intent, Activity.RESULT_OK, token("", "3600"));
        toast();
        assertEquals(shownBefore, ShadowToast.shownToastCount());
    }

    @Test
    public void weiboShareWithTheAppSendsTextPageAndImage() throws Exception {
        installWeibo();
        // Port 0 lets the system pick a free port, which the url reads back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] image = png(200);
        server.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            share(url + "/image.png");
            Intent intent = sent();
            assertEquals("com.sina.weibo", intent.getPackage());
            assertEquals(activity.getPackageName(), intent.getStringExtra("_weibo_appPackage"));
            assertEquals("Content", intent.getBundleExtra("text").getString("text"));
            Bundle page = intent.getBundleExtra("media");
            assertEquals("http://target", page.getString("actionUrl"));
            // The thumbnail is scaled to 120 pixels wide and stays under 32 KiB, while the full
            // image keeps its 200-pixel width.
            assertTrue(page.getByteArray("thumbData").length < 32 * 1024);
            assertEquals(120, decode(page, "thumbData").getWidth());
            assertEquals(200, decode(intent.getBundleExtra("image"), "imageData").getWidth());

            // A 404 and an empty image field both fall back to the default drawable, which decodes
            // 64 pixels wide.
            share(url + "/missing.png");
            assertEquals(64, decode(sent().getBundleExtra("image"), "imageData").getWidth());
            share("");
            assertEquals(64, decode(sent().getBundleExtra("image"), "imageData").getWidth());
        } finally {
            server.stop(0);
        }

        // A path starting with "/" is read as a local file, and then only the image is sent, with
        // no text or web page.
        File file = File.createTempFile("weibo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(90));
        }
        share(file.getAbsolutePath());
        Intent local = sent();
        assertNull(local.getBundleExtra("text"));
        assertNull(local.getBundleExtra("media"));
        assertEquals(90, decode(local.getBundleExtra("image"), "imageData").getWidth());
    }

    @Test
    public void weiboShareWithoutTheAppOpensThePageWithTheSavedToken() {
        // With no app installed, the web page is opened, its url parameter is the content and the
        // target URL joined by a newline, and the token is empty while none is saved.
        share("");
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("Content\nhttp://target", page.getQueryParameter("url"));
        assertEquals("", page.getQueryParameter("access_token"));

        AccessTokenKeeper.writeAccessToken(activity, Oauth2AccessToken.parseAccessToken(token("T2", "3600").getExtras()));
        share("");
        assertEquals("T2", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("access_token"));

        // An empty app key starts nothing at all.
        new WeiboShare("Title", "Content", "http://target", "", "", R.drawable.weibo_default, 0).shareSina(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Feeds an answer with error code 2 to onNewIntent and returns its toast, or null if no new
     * toast appeared.
     */
    private String answer(String appPackage, String transaction) {
        int shownBefore = ShadowToast.shownToastCount();
        controller.newIntent(new Intent().putExtra("_weibo_appPackage", appPackage)
                .putExtra("_weibo_transaction", transaction).putExtra("_weibo_resp_errcode", 2));
        String shown = toast();
        return ShadowToast.shownToastCount() > shownBefore ? shown : null;
    }

    @Test
    public void weiboShareAnswerIsCheckedThenBroadcast() {
        share("");
        // Refused until the calling package is set to this app; after that, an empty package, an
        // empty transaction or a foreign package are still refused.
        assertNull(answer(activity.getPackageName(), "1"));
        shadowOf(activity).setCallingPackage(activity.getPackageName());
        assertEquals("weibo_share_callback Bundle[{code=2}]", answer(activity.getPackageName(), "1"));
        assertNull(answer("", "1"));
        assertNull(answer(activity.getPackageName(), ""));
        assertNull(answer("com.other", "1"));
        // The Weibo package is refused until it is installed, then accepted like this app's own
        // package.
        assertNull(answer("com.sina.weibo", "1"));
        installWeibo();
        assertEquals("weibo_share_callback Bundle[{code=2}]", answer("com.sina.weibo", "1"));
    }
}
