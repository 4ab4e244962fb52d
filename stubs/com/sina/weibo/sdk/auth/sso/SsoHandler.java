/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.ApiUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Signs in through the Weibo app's sign-in screen; the web sign-in is not rebuilt.
 */
public class SsoHandler {
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.action.AUTHORIZE";
    public static final int REQUEST_CODE = 5650;
    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        if (!ApiUtils.validateWeiboSign(activity, ApiUtils.WEIBO_PACKAGE)) {
            // This stub fails at this point, whereas the Weibo SDK falls back to web sign-in.
            listener.onWeiboException(new WeiboException("Weibo app is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(ApiUtils.WEIBO_PACKAGE)
                .putExtra("appKey", authInfo.getAppKey())
                .putExtra("redirectUri", authInfo.getRedirectUrl())
                .putExtra("scope", authInfo.getScope())
                .putExtra("packagename", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Hands the sign-in screen's answer to the listener: its extras on RESULT_OK, a cancel on RESULT_CANCELED. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Extras pass through unchecked, whereas the SDK reports an error found in them
            // through onWeiboException.
            listener.onComplete(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
    }
}
