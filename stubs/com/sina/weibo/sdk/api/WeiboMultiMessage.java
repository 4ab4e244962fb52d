/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;

    /** Each object that is set, under "text", "image" and "media". */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (textObject != null) {
            bundle.putBundle("text", textObject.toBundle());
        }
        if (imageObject != null) {
            bundle.putBundle("image", imageObject.toBundle());
        }
        if (mediaObject != null) {
            bundle.putBundle("media", mediaObject.toBundle());
        }
        return bundle;
    }
}
