/*
 * Stores a Weibo OAuth token in private SharedPreferences and rebuilds it later. The write keeps
 * the token's expiry as an absolute time in milliseconds, and the read turns that back into
 * seconds left. It then passes the values under the Bundle keys that
 * Oauth2AccessToken.parseAccessToken reads.
 */
package com.dorviria.weimo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博 token，没有 Weibo app 时下次分享使用
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply writes to disk in the background, but a read right after already sees the new
        // values.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getToken())
                .putString("uid", token.getUid())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    /**
     * Returns null when no token is saved.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Only the token key decides whether a token is saved; a missing uid or refresh token
        // comes back as an empty string.
        if (!pref.contains("access_token")) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString("access_token", pref.getString("access_token", ""));
        values.putString("uid", pref.getString("uid", ""));
        values.putString("refresh_token", pref.getString("refresh_token", ""));
        // Gives the seconds left until expiry: a stored 1,000,600,000 ms read at 1,000,000,000 ms
        // gives 600, and a time already past gives a negative number.
        long expiresIn = (pref.getLong("expires_time", 0) - System.currentTimeMillis()) / 1000;
        values.putString("expires_in", String.valueOf(expiresIn));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
