/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApiUtils {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** True only for the Weibo app's package, when it is installed. */
    public static boolean validateWeiboSign(Context context, String pkg) {
        // Here being installed is enough; the Weibo SDK also checks the package's signing
        // certificate.
        if (!WEIBO_PACKAGE.equals(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
