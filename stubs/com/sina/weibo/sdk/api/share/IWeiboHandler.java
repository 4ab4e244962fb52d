/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Request {
        void onRequest(BaseRequest request);
    }

    interface Response {
        void onResponse(BaseResponse response);
    }
}
