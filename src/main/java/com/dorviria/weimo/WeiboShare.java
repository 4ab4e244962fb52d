/*
 * Builds a Weibo share from a title, text, target link and image, and sends it. shareSina wraps
 * the SDK in MyWeiboShareAPIImpl and registers the app. With the Weibo app installed, it fills a
 * multi-message on a background thread, because images may be downloaded. Without the app, it
 * sends only a webpage object through the web flow, which needs an AuthInfo and a stored token.
 * The image comes from GetLocalOrNetBitmap when flag is 0 and from convertToBitmap otherwise, and
 * handleWeiboResponse works only after shareSina has created the API object.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// 微博分享类

public class WeiboShare {
    private String title;
    private String content;
    private String targetUrl;
    private String imageUrl;
    private int flag;/* 0 是网络图片 ，1 是本地图片*/
    /**
     * Drawable resource id that is decoded as the fallback image whenever no downloaded image is
     * available.
     */
    private int id; /* 默认展示的图片*/
    /**
     * Null until shareSina runs; handleWeiboResponse checks for that and then does nothing.
     */
    private IWeiboShareAPI mIWeiboShareAPI;
    /**
     * Given to the SDK both when creating the share API and when building AuthInfo for the web
     * flow.
     */
    String app_key;
    public WeiboShare(String title, String content, String targetUrl, String imageUrl, String app_key, int id, int flag) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.flag = flag;
        this.id = id;
        this.app_key = app_key;
    }

    /**
     *
     * @param image 待裁剪bitmap
     * @return 压缩到32k 以内 输出byte[]
     */
    private byte[] bmpToByteArray(Bitmap image) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The first encode at quality 100 sets the size the loop compares against; a result
        // already within 32 KB is returned without re-encoding.
        image.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int options = 100;
        // An image over 32768 bytes is re-encoded at quality 100, 90 and so on down to 20; after
        // the quality 20 pass, options becomes 10 and the loop stops, so that last output is
        // returned even if it is still above 32 KB.
        while ( output.toByteArray().length > 32 * 1024 && options != 10 ) {
            output.reset(); //清空outputStream
            image.compress(Bitmap.CompressFormat.JPEG, options, output); //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        return output.toByteArray();
    }

    /**
     *
     * @param imgPath    本地路径图片path
     * @return 按原始宽高解码的 bitmap，失败返回 null
     */
    public static Bitmap convertToBitmap(String imgPath) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true; // Just the dimensions.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // This first decode only fills outWidth and outHeight in opts and returns no bitmap;
            // the second decode loads the pixels with the same options object.
            BitmapFactory.decodeFile(imgPath, opts);
            int origWidth = opts.outWidth;
            int origHeight = opts.outHeight;
            opts.inJustDecodeBounds = false; // The actual load.
            opts.inSampleSize = 0;
            Bitmap bmp = BitmapFactory.decodeFile(imgPath, opts);
            // Scaling to the recorded width and height keeps the original size; any exception on
            // the way, such as one from a failed decode, is caught and null is returned.
            return Bitmap.createScaledBitmap(bmp, origWidth, origHeight, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Moves the stream in 1024-byte chunks until read returns -1; neither stream is closed here,
     * because the caller does that.
     */
    private static void copy(InputStream bufferedInputStream, OutputStream out)
            throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];
        while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Each call gets a fresh GUID as identify; when flag is 0 this may open a network connection,
     * which is why shareSina calls it from a background thread.
     */
    private ImageObject getImageObj(Context context,int id) {
        ImageObject imageObject = new ImageObject();
        imageObject.identify = Utility.generateGUID(); //获取唯一的 ID
        imageObject.title = title;
        imageObject.description = content;
        imageObject.actionUrl = targetUrl;
        Bitmap weiboBitmap;
        if (flag==0){
            weiboBitmap = GetLocalOrNetBitmap(context,imageUrl, id);
        }else {
            weiboBitmap = convertToBitmap(imageUrl);
        }

        imageObject.setImageObject(weiboBitmap);
        return imageObject;
    }

    private TextObject getTextObj() {
        // Uses content as both text and description; no image or network work is involved.
        TextObject textObject = new TextObject();
        textObject.identify = Utility.generateGUID(); //获取唯一的 ID
        textObject.text = content;
        textObject.title = title;
        textObject.description = content;
        return textObject;
    }

    /**
     * With withImage false no image is loaded, so this path does no network I/O and can run on the
     * main thread.
     */
    private WebpageObject getWebpageObj(Context context,int id,boolean withImage) {
        WebpageObject webPageObject = new WebpageObject();
        webPageObject.identify = Utility.generateGUID(); //获取唯一的 ID
        webPageObject.title = title;
        webPageObject.description = webPageObject.defaultText = content;
        if (withImage) {
            Bitmap weiboBitmap;
            if (flag==0){
                weiboBitmap = GetLocalOrNetBitmap(context,imageUrl, id);
            }else {
                weiboBitmap = convertToBitmap(imageUrl);
            }
            // Only a decoded bitmap becomes the thumbnail; with flag 1 and an unreadable local
            // path, the webpage object gets no thumbnail.
            if (weiboBitmap!= null){
                // The image is shrunk to 120 by 120 pixels before encoding, so the 32 KB loop
                // works on that small copy; the scaled bitmap is kept as thumb image and its JPEG
                // bytes as thumbData.
                Bitmap bitmap = Bitmap.createScaledBitmap(weiboBitmap, 120, 120, true ) ;
                webPageObject.setThumbImage( bitmap );
                /*压缩32K以内*/
                byte[] bytes = bmpToByteArray( bitmap );
                webPageObject.thumbData = bytes;
            }

        }
        if(withImage) {
            webPageObject.actionUrl = targetUrl;
        }else {
            // Without an image, the text is folded into the action URL: content Sale and targetUrl
            // u give Sale, a newline, then u.
            webPageObject.actionUrl = content+"\n"+targetUrl;
        }

        return webPageObject;
    }

    /**
     * 下载网络图片，失败时返回默认图片
     * @param url   网络地址
     * @param default_id    默认图片资源id
     */
    public Bitmap GetLocalOrNetBitmap(Context context ,String url,int default_id) {
        // The fallback is decoded first on every call, even when the download later succeeds.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), default_id);
        // The emptiness test reads the imageUrl field, while the download below uses the url
        // argument; both callers here pass imageUrl, so the two agree.
        if (this.imageUrl != null && !this.imageUrl.equals("") && !this.imageUrl.isEmpty()) {
            Bitmap bitmap = null;
            InputStream in = null;
            BufferedOutputStream out = null;
            try {
                in = new BufferedInputStream(new URL(url).openStream(), 1024);
                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataStream, 1024);
                copy(in, out);
                out.flush();
                byte[] data = dataStream.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Data that does not decode as an image also yields the fallback; the finally
                // block still closes both streams after this return.
                return bitmap!=null? bitmap : defaultBitmap;
            } catch (Exception e) {

            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when imageUrl is null or empty, or when the download throws, since the catch
        // above does nothing.
        return defaultBitmap;
    }

    /**
     * Does nothing until shareSina has created mIWeiboShareAPI; after that, the intent goes
     * through the checks in MyWeiboShareAPIImpl, and a response that passes is broadcast by
     * WeiboResponse.
     */
    public void handleWeiboResponse(Context context, Intent data) {
        if (mIWeiboShareAPI != null) {
            mIWeiboShareAPI.handleWeiboResponse(data, new WeiboResponse(context));
        }
    }
    //微博分享
    public void shareSina(final Activity context) {
        mIWeiboShareAPI=new MyWeiboShareAPIImpl(context,app_key);
        boolean registered = mIWeiboShareAPI.registerApp();
        // A failed registration ends the share with no callback or broadcast.
        if (!registered) {
            return;
        }
        boolean isInstalledWeibo = mIWeiboShareAPI.isWeiboAppInstalled();
        if (isInstalledWeibo) {
            final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // A plain thread is used because building the image objects may download over the
            // network; the request is also sent from this thread.
            new Thread() {
                public void run() {
                    // Text and a webpage with a thumbnail are attached only for flag 0; the image
                    // object is attached for both flags.
                    if (flag==0){
                        weiboMessage.textObject = getTextObj();
                        weiboMessage.mediaObject = getWebpageObj(context, WeiboShare.this.id ,true);
                    }
                    weiboMessage.imageObject = getImageObj(context, WeiboShare.this.id);
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // 用transaction唯一标识一个请求
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    mIWeiboShareAPI.sendRequest(context, request);
                }
            }.start();


        } else { /*没有安装微博应用 只调用h5*/
            WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
            // withImage false means no bitmap is loaded, so this branch stays on the calling
            // thread.
            weiboMultiMessage.mediaObject = getWebpageObj(context,this.id,false);
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMultiMessage;
            AuthInfo authInfo = new AuthInfo(context, app_key, "http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
            // token stays an empty string when no stored token is returned.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mIWeiboShareAPI.sendRequest(context, request, authInfo, token, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // A token obtained during the web flow is written back through
                    // AccessTokenKeeper; errors and cancels are ignored.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(context, newToken);
                }

                @Override
                public void onCancel() {
                }
            });
        }


    }

}
