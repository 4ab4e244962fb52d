/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

/** Weibo's answer to a share: its code and message. */
public class SendMessageToWeiboResponse extends BaseResponse {
    public static final String KEY_CODE = "_weibo_resp_errcode";
    public static final String KEY_MESSAGE = "_weibo_resp_errstr";

    public SendMessageToWeiboResponse(Bundle bundle) {
        errCode = bundle.getInt(KEY_CODE);
        errMsg = bundle.getString(KEY_MESSAGE);
    }
}
