/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/** What every object of a share message carries; toBundle writes it into the share intent. */
public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = jpeg(bitmap);
    }

    static byte[] jpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("identify", identify);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("actionUrl", actionUrl);
        bundle.putByteArray("thumbData", thumbData);
        return bundle;
    }
}
