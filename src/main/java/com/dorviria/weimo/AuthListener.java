/*
 * Receives the result of a Weibo OAuth login and turns it into broadcasts inside the process
 * through LocalBroadcastManager. A valid session sends a weibo_login_callback broadcast carrying
 * token, uid and refreshToken. A cancel sends weibo_login_callback_cancel. An invalid session or
 * an SDK exception sends nothing, so listeners hear nothing in those cases.
 */
package com.dorviria.weimo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博登录onActivityResult回调
 */
public class AuthListener implements WeiboAuthListener {
    /**
     * Used only to get the LocalBroadcastManager instance; receivers must be registered with that
     * same manager to see these broadcasts.
     */
    private Context context;

    public AuthListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        // parseAccessToken is used only for this validity check; the values sent are read straight
        // from the raw bundle and renamed, so access_token becomes token and refresh_token becomes
        // refreshToken.
        if (accessToken.isSessionValid()) {
            String token = values.getString("access_token");
            String uid = values.getString("uid");
            String refreshToken = values.getString("refresh_token");

            /*返回成功数据*/
            Intent intent = new Intent();
            intent.setAction("weibo_login_callback");
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putString("uid", uid);
            bundle.putString("refreshToken", refreshToken);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
    }

    @Override
    public void onCancel() {
        /*返回cancel error*/
        Intent intent = new Intent();
        intent.setAction("weibo_login_callback_cancel");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
