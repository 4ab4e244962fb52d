/*
 * Starts a Weibo single sign-on login from an activity and later forwards that activity's result
 * to the same SsoHandler, whose outcome reaches AuthListener and is broadcast from there. login
 * must run before loginResultListener, which does nothing while no handler exists.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

//微博登录类
public class WeiboLogin {
    private AuthInfo mAuthInfo;

    private SsoHandler mSsoHandler;
    private String app_key;

    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    public void login(Activity activity, String app_key) {
        this.app_key = app_key;
        // When app_key is empty, no new AuthInfo or handler is built, and authorize runs on
        // whatever mSsoHandler holds from an earlier call.
        if (!TextUtils.isEmpty(this.app_key)) {
            mAuthInfo = new AuthInfo(activity, this.app_key, "http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mSsoHandler = new SsoHandler(activity, mAuthInfo);
        }
        mSsoHandler.authorize(new AuthListener(activity));
    }

    public void loginResultListener(int requestCode, int resultCode, Intent data) {
        // Meant to receive the activity's onActivityResult arguments unchanged so the SDK can
        // match its own request code.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
