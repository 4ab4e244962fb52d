/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject extends BaseMediaObject {
    public String text;

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("text", text);
        return bundle;
    }
}
