/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.ApiUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    public static final String ACTION_SHARE = "com.sina.weibo.action.SHARE";
    public static final String SHARE_PAGE = "https://service.weibo.com/share/share.php";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    /** Starts the Weibo app's screens with explicit intents, or the share web page without the app. */
    private static class WeiboShareAPI implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;

        WeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            // Gives a fixed 1 when the app is present; the Weibo SDK returns the API level that
            // the installed Weibo app supports.
            return isWeiboAppInstalled() ? 1 : -1;
        }

        @Override
        public boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request request) {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            // This stub passes every intent to the handler and returns true; the Weibo SDK first
            // checks the answer's app package and transaction and returns false when they fail.
            response.onResponse(new SendMessageToWeiboResponse(intent.getExtras()));
            return true;
        }

        @Override
        public boolean isSupportWeiboPay() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return ApiUtils.validateWeiboSign(context, ApiUtils.WEIBO_PACKAGE);
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean launchWeibo(Activity activity) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ApiUtils.WEIBO_PACKAGE);
            if (intent == null) {
                return false;
            }
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean launchWeiboPay(Activity activity, String tId) {
            return launchWeibo(activity);
        }

        @Override
        public boolean launchWeiboPayLogin(Activity activity, String tId) {
            return launchWeibo(activity);
        }

        @Override
        public boolean registerApp() {
            return !TextUtils.isEmpty(appKey);
        }

        /** Starts the Weibo app's share screen with the whole message in the extras. */
        @Override
        public boolean sendRequest(Activity activity, BaseRequest baseRequest) {
            if (!isWeiboAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(ACTION_SHARE).setPackage(ApiUtils.WEIBO_PACKAGE)
                    .putExtra("_weibo_transaction", baseRequest.transaction)
                    .putExtra("_weibo_appPackage", activity.getPackageName())
                    .putExtra("_weibo_appKey", appKey)
                    .putExtras(((SendMultiMessageToWeiboRequest) baseRequest).multiMessage.toBundle());
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean sendResponse(BaseResponse baseResponse) {
            return false;
        }

        @Override
        public void shareMessageToWeiyou(Context context, Bundle options) {
        }

        /**
         * Opens the share web page with the app key, the token and the web page's actionUrl. The web
         * sign-in is not rebuilt, so the listener is never answered.
         */
        @Override
        public boolean sendRequest(Activity activity, BaseRequest baseRequest, AuthInfo authInfo, String token,
                WeiboAuthListener listener) {
            Uri page = Uri.parse(SHARE_PAGE).buildUpon()
                    .appendQueryParameter("appkey", authInfo.getAppKey())
                    .appendQueryParameter("access_token", token)
                    .appendQueryParameter("url", ((SendMultiMessageToWeiboRequest) baseRequest).multiMessage.mediaObject.actionUrl)
                    .build();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
            return true;
        }
    }
}
