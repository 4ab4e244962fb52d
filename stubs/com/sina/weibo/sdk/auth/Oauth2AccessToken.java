/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private String uid;
    private String refreshToken;
    private long expiresTime;

    /** Reads access_token, uid, refresh_token and expires_in (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.token = values.getString("access_token", "");
        accessToken.uid = values.getString("uid", "");
        accessToken.refreshToken = values.getString("refresh_token", "");
        String expiresIn = values.getString("expires_in");
        long seconds = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn);
        accessToken.expiresTime = System.currentTimeMillis() + seconds * 1000;
        return accessToken;
    }

    /** True for a non-empty token that has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
