/*
 * Wraps the Weibo SDK share API, created from the activity and app key, and forwards every
 * interface call to it unchanged except handleWeiboResponse. That method checks the package and
 * transaction extras of the response intent itself. If the checks pass, it builds a
 * SendMessageToWeiboResponse from the extras and hands it to the caller's handler. If a check
 * fails, it returns false without calling the handler.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.ApiUtils;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * SDK接口封装<br>
 */
public class MyWeiboShareAPIImpl implements IWeiboShareAPI {
	private static final String TAG = "weibo";
	/**
	 * The SDK object that all delegating methods call; it is set once in the constructor.
	 */
	private IWeiboShareAPI mIWeiboShareAPI;
	/**
	 * Kept for handleWeiboResponse, which needs its calling package, its own package name and a
	 * Context for the signature check.
	 */
	private Activity activity;
	
	public MyWeiboShareAPIImpl(Activity activity, String app_key) {
		this.activity = activity;
		mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, app_key);
	}
	
	
	@Override
	public int getWeiboAppSupportAPI() {
		return mIWeiboShareAPI.getWeiboAppSupportAPI();
	}

	/**
	 * Returns the wrapped SDK object itself; calls made on it go straight to the SDK and skip the
	 * checks in handleWeiboResponse below.
	 */
	public IWeiboShareAPI getmIWeiboShareAPI() {
		return mIWeiboShareAPI;
	}

	@Override
	public boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request request) {
		// Requests are passed through unchecked; only responses get the package and transaction
		// checks.
		return mIWeiboShareAPI.handleWeiboRequest(intent, request);
	}

	@Override
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		//这里校验传递过来的packageName是不是自己包名
		String appPackage = intent.getStringExtra("_weibo_appPackage");
		String transaction = intent.getStringExtra("_weibo_transaction");
		// Both extras must be non-empty: a missing package or transaction rejects the intent
		// before the signature check runs.
		if (TextUtils.isEmpty(appPackage)) {
			LogUtil.e(TAG, "handleWeiboResponse faild appPackage is null");
			return false;
		}
		// The calling package is set by the system: a response that names this app's own package
		// is accepted only when this app itself sent it.
		String callingPackage = activity.getCallingPackage();
		// The calling package is only logged at this point; it is used in the acceptance test
		// further down.
		LogUtil.d(TAG, "handleWeiboResponse getCallingPackage : " + callingPackage);
		if (TextUtils.isEmpty(transaction)) {
			LogUtil.e(TAG, "handleWeiboResponse faild intent _weibo_transaction is null");
			return false;
		}
		
		// A response is accepted if the package passes the Weibo signature check, or if it names
		// this app's own package and comes from it.
		if (!(ApiUtils.validateWeiboSign(activity, appPackage) 
				|| appPackage.equals(activity.getPackageName()) && appPackage.equals(callingPackage))) {
			// Reached when the signature check fails and the own-package test also fails; because
			// && binds before ||, both package comparisons must hold together for that fallback to
			// pass.
			LogUtil.e(TAG, "handleWeiboResponse faild appPackage validateSign faild");
			return false;
		}
		
		// The handler receives the whole extras bundle wrapped as a SendMessageToWeiboResponse,
		// and true is returned only on this path.
		response.onResponse(new SendMessageToWeiboResponse(intent.getExtras()));
		
		return true;
	}

	@Override
	public boolean isSupportWeiboPay() {
		return mIWeiboShareAPI.isSupportWeiboPay();
	}

	@Override
	public boolean isWeiboAppInstalled() {
		return mIWeiboShareAPI.isWeiboAppInstalled();
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		return mIWeiboShareAPI.isWeiboAppSupportAPI();
	}

	@Override
	public boolean launchWeibo(Activity activity) {
		return mIWeiboShareAPI.launchWeibo(activity);
	}

	@Override
	public boolean launchWeiboPay(Activity activity, String tId) {
		return mIWeiboShareAPI.launchWeiboPay(activity, tId);
	}

	@Override
	public boolean launchWeiboPayLogin(Activity activity, String tId) {
		return mIWeiboShareAPI.launchWeiboPayLogin(activity, tId);
	}

	@Override
	public boolean registerApp() {
		return mIWeiboShareAPI.registerApp();
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest baseRequest) {
		return mIWeiboShareAPI.sendRequest(activity, baseRequest);
	}

	@Override
	public boolean sendResponse(BaseResponse baseResponse) {
		return mIWeiboShareAPI.sendResponse(baseResponse);
	}

	@Override
	public void shareMessageToWeiyou(Context context, Bundle options) {
		mIWeiboShareAPI.shareMessageToWeiyou(context, options);
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest baseRequest,
			AuthInfo authInfo, String token, WeiboAuthListener listener) {
		// This overload, with AuthInfo, token and listener, is the one WeiboShare uses when the
		// Weibo app is not installed.
		return mIWeiboShareAPI.sendRequest(activity, baseRequest, authInfo, token, listener);
	}
	
}
