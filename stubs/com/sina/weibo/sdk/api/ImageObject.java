/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    /** Keeps the bitmap as JPEG bytes. */
    public void setImageObject(Bitmap bitmap) {
        imageData = jpeg(bitmap);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putByteArray("imageData", imageData);
        return bundle;
    }
}
