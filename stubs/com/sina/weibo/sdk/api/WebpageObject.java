/* Stand-in for the old Weibo SDK (3.x API), which no registry serves: only what this project calls. */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
