/*
 * Turns a Weibo share result into a local broadcast with action weibo_share_callback, whose int
 * extra code carries the errCode of the response.
 */
package com.dorviria.weimo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 微博分享回调
 */
public class WeiboResponse implements IWeiboHandler.Response {
    /**
     * Only used to reach the LocalBroadcastManager for this process.
     */
    private Context context;

    public WeiboResponse(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        Intent intent = new Intent();
        intent.setAction("weibo_share_callback");
        intent.putExtra("code", baseResp.errCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
