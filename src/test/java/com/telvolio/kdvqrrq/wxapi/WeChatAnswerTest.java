/*
 * Checks the WeChat entry activities by delivering answers the way WeChat does, through the SDK's
 * MMessageActV2 channel, and then building the activity from the intent that channel started.
 * EventBus posts and pay broadcasts are collected into lists by subscribers registered in listen,
 * and each test reads those lists, the toasts and whether the entry activity finished. The last
 * test runs MainActivity alongside to see the answers turn into toasts.
 */
package com.telvolio.kdvqrrq.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bslyun.app.activity.MainActivity;
import com.bslyun.app.modes.EventBusMessage;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatAnswerTest {
    /**
     * The Robolectric application, whose package name the answers target and whose shadow records
     * the started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Subscribers run on the posting thread by default, so a post is already in this list when the
     * entry activity's setup returns.
     */
    private final List<Object> posted = new ArrayList<>();
    private final List<Intent> broadcasts = new ArrayList<>();

    @Subscribe
    public void onMessage(EventBusMessage message) {
        posted.add(message);
    }

    @Subscribe
    public void onMessage(String message) {
        posted.add(message);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
        // Registered on the application-wide LocalBroadcastManager with the pay action spelled
        // out, so it sees exactly what MainActivity listens for.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.bslyun.app.activity.MainActivity.PAY"));
    }

    @After
    public void stop() {
        // Unregistering keeps this instance from collecting posts in later tests.
        EventBus.getDefault().unregister(this);
    }

    /** Sends WeChat's answer with the SDK's own channel and starts the entry activity with it. */
    private Activity answer(Class<? extends Activity> entry, BaseResp resp, boolean withToken) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        if (withToken) {
            // The WeChat token marks the answer as coming from WeChat; without it the entry
            // activity ignores the answer, as the last test shows.
            bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        }
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // Under Robolectric the send only records the start; getNextStartedActivity picks up that
        // intent and setup runs the activity's creation on it.
        assertTrue(MMessageActV2.send(app, args));
        Activity activity = Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get();
        // Delivers pending local broadcasts and toasts before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginPostsTheCodeOrEmpty() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE1";
        assertTrue(answer(WXEntryActivity.class, resp, true).isFinishing());
        // An auth answer with no code still finishes and posts an empty string as its object.
        assertTrue(answer(WXEntryActivity.class, new SendAuth.Resp(), true).isFinishing());

        assertEquals(2, posted.size());
        EventBusMessage message = (EventBusMessage) posted.get(0);
        assertEquals("login", message.flag1);
        // Login messages carry 1 in flage2.
        assertEquals(1, message.flage2);
        assertEquals("CODE1", message.getObject());
        assertEquals("", ((EventBusMessage) posted.get(1)).getObject());
    }

    @Test
    public void shareSucceedsOrIsLost() {
        // Four answers give three posts: ERR_OK gives shareSuccess, denial and cancel give
        // shareLose, and ERR_SENT_FAILED posts nothing.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        for (int code : codes) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = code;
            assertTrue(answer(WXEntryActivity.class, resp, true).isFinishing());
        }
        assertEquals(List.of("shareSuccess", "shareLose", "shareLose"), posted);
    }

    @Test
    public void miniProgramShowsExtMsgAndPostsXcx() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "from the mini program";
        assertTrue(answer(WXEntryActivity.class, resp, true).isFinishing());
        // The mini program's extMsg is shown as a toast, and the post is tagged xcx.
        assertEquals("from the mini program", ShadowToast.getTextOfLatestToast());
        assertEquals("xcx", ((EventBusMessage) posted.get(0)).flag1);
    }

    @Test
    public void payBroadcastsTheCodeAsStringAndOthersStayOpen() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answer(WXPayEntryActivity.class, resp, true).isFinishing());
        // The pay code is broadcast as text, so ERR_USER_CANCEL arrives as "-2".
        assertEquals("-2", broadcasts.get(0).getStringExtra("code"));

        // A non-pay answer sent to the pay entry leaves it open and broadcasts nothing.
        assertFalse(answer(WXPayEntryActivity.class, new SendAuth.Resp(), true).isFinishing());
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void mainActivityShowsTheAnswers() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "CODE1";
        answer(WXEntryActivity.class, login, true);
        // The toast is flag1 and the object joined by a space.
        assertEquals("login CODE1", ShadowToast.getTextOfLatestToast());
        answer(WXEntryActivity.class, new SendMessageToWX.Resp(), true);
        assertEquals("shareSuccess", ShadowToast.getTextOfLatestToast());
        answer(WXPayEntryActivity.class, new PayResp(), true);
        // A fresh PayResp has errCode 0, which shows inside the extras bundle.
        assertEquals("com.bslyun.app.activity.MainActivity.PAY Bundle[{code=0}]", ShadowToast.getTextOfLatestToast());
        // Destroying it removes MainActivity from EventBus before the next test.
        main.destroy();
    }

    @Test
    public void answerWithoutWeChatTokenIsIgnored() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE1";
        // Without the token the activity stays open and nothing is posted.
        assertFalse(answer(WXEntryActivity.class, resp, false).isFinishing());
        assertTrue(posted.isEmpty());
    }
}
