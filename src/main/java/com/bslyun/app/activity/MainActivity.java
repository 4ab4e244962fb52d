/*
 * Shows two buttons, one starting Weibo login and one sharing the title, content, target URL and
 * image typed into four fields, and turns every answer it gets into a short toast. Answers arrive
 * on two channels that onCreate registers and onDestroy drops: local broadcasts for the pay action
 * and the three Weibo callbacks, and EventBus posts of an EventBusMessage or a plain String. A
 * login result comes back through onActivityResult to weiboLogin. A share answer comes back as a
 * new intent to the WeiboShare built by the latest click.
 */
package com.bslyun.app.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bslyun.app.modes.EventBusMessage;
import com.dorviria.weimo.WeiboLogin;
import com.dorviria.weimo.WeiboShare;
import com.telvolio.kdvqrrq.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The app's start: Weibo login and share, and a Toast for every answer of WeChat and Weibo.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Action of the local pay broadcast; WeChatAnswerTest listens for the same string spelled out
     * literally, so both must change together.
     */
    public static final String PAY = "com.bslyun.app.activity.MainActivity.PAY";

    private final WeiboLogin weiboLogin = new WeiboLogin();
    private WeiboShare weiboShare;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // With extras the toast reads, for example, "com.bslyun.app.activity.MainActivity.PAY
            // Bundle[{code=0}]"; a broadcast without extras, such as a login cancel, shows only
            // its action.
            show(intent.getAction() + (extras == null ? "" : " " + extras));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.weibo_login).setOnClickListener(this);
        findViewById(R.id.weibo_share).setOnClickListener(this);

        IntentFilter filter = new IntentFilter(PAY);
        filter.addAction("weibo_login_callback");
        filter.addAction("weibo_login_callback_cancel");
        filter.addAction("weibo_share_callback");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        String appKey = getString(R.string.WEIBO_APP_KEY);
        if (v.getId() == R.id.weibo_login) {
            weiboLogin.login(this, appKey);
        } else {
            // Each share click replaces weiboShare, so onNewIntent hands later answers only to the
            // most recent share.
            String image = text(R.id.image);
            // 1 reads a local file, 0 downloads the image (an empty one gives the default drawable)
            weiboShare = new WeiboShare(text(R.id.title), text(R.id.content), text(R.id.target_url), image,
                    appKey, R.drawable.weibo_default, image.startsWith("/") ? 1 : 0);
            weiboShare.shareSina(this);
        }
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, whatever its request code.
        weiboLogin.loginResultListener(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before the first share click there is nothing to check an answer against, so the intent
        // is dropped.
        if (weiboShare != null) {
            weiboShare.handleWeiboResponse(this, intent);
        }
    }

    @Subscribe
    public void onMessage(EventBusMessage message) {
        // Shows flag1 and then the object, such as "login CODE1" for a WeChat login code.
        show(message.flag1 + " " + message.getObject());
    }

    @Subscribe
    public void onMessage(String message) {
        show(message);
    }

    private void show(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
