/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        // This always logs, unlike the Weibo SDK, which stays silent until logging is enabled.
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
