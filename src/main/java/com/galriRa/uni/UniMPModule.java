/*
 * Bridges calls from a uni-app mini program to the host Android app. Most JS methods send a
 * broadcast with action "android.action.app" whose "type" extra names the request, and the host
 * replies on "android.action.uni". The inner receiver routes each reply to the callback that the
 * matching request stored. WeChat payment and mini-program sharing go straight through a static
 * WeChat API handle, which setMainApplication must create first. Share thumbnails are fetched
 * through Fresco and compressed to a size limit. The receiver is registered lazily on first use
 * and unregistered when the activity is destroyed.
 */
package com.galriRa.uni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ImageUtils;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galriRa.Config;
import com.galriRa.MainApplication;
import com.galriRa.jrvesdk.JrveSdkModule;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniMPModule extends UniModule {
    /**
     * Log tag shared by every log call in this module and its receiver.
     */
    private final String TAG = "chh";
    /**
     * Static, so it is shared by all module instances; it stays null until setMainApplication
     * runs.
     */
    private static MainApplication sMainApplication;
    /**
     * Null until setMainApplication runs; the pay and share methods check it and report false
     * while it is null.
     */
    private static IWXAPI wxApi;
    /**
     * Null means the receiver has not been registered yet; each JS method checks this before
     * registering, so one module registers at most one receiver.
     */
    private MyBroadcastReceiver myBroadcastReceiver = null;
    /**
     * Holds only the latest UniAppgetToken callback, and a new call replaces it; the receiver
     * answers it on a "token" reply.
     */
    private UniJSCallback callbackToken = null;
    /**
     * Set by loginApp and answered by the receiver on a "loginToToken" reply.
     */
    private UniJSCallback loginCallback = null;
    /**
     * Set by getRNExtroProps and answered by the receiver on a "gjExtraProps" reply.
     */
    private UniJSCallback callbackExtra = null;

    /**
     * Uses the application context and the configured WeChat app id, with signature checking
     * turned on by the final true argument.
     */
    public static void setMainApplication(MainApplication application) {
        String appId = Config.getWxAppId();
        sMainApplication = application;
        wxApi = WXAPIFactory.createWXAPI(sMainApplication, appId, true);
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Listens only for "android.action.uni", the action the host uses for its replies;
        // requests go out on "android.action.app".
        IntentFilter rnFilter = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        rnFilter.addAction("android.action.uni");
        // 注册广播接收
        myBroadcastReceiver = new MyBroadcastReceiver();
        Context context = mWXSDKInstance.getContext();
        // From API 33 a receiver for non-system broadcasts must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myBroadcastReceiver, rnFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, rnFilter);
        }
    }

    /**
     * setPackage limits delivery to receivers in this app's own package, so the request never
     * leaves the app.
     */
    private void sendAppBroadcast(Intent intent) {
        Context context = mWXSDKInstance.getContext();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @UniJSMethod(uiThread = true)
    public void closeUniApp(String uniID, String type) {
        // The type argument is only logged; the broadcast always carries "closeGjUniMP".
        Log.d(TAG, "closeUniApp uniID:" + uniID + "  type:" + type);
        try {
            Intent intent = new Intent("android.action.app");
            intent.putExtra("uniID", uniID);
            intent.putExtra("type", "closeGjUniMP");
            sendAppBroadcast(intent);
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void loginApp(String uniID, UniJSCallback loginCallback) {
        Log.d(TAG, "loginApp uniID:" + uniID);
        try {
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
            // The callback is stored before the broadcast goes out, so a reply delivered to
            // onReceive can find it.
            this.loginCallback = loginCallback;

            Intent intent = new Intent("android.action.app");
            intent.putExtra("uniID", uniID);
            intent.putExtra("type", "toLoginGj");
            sendAppBroadcast(intent);
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void UniAppgetToken(String uniID, UniJSCallback callbackToken) {
        Log.d(TAG, "UniAppgetToken uniID:" + uniID);
        try {
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
            // Stored before sending so the "token" reply has somewhere to go; an older pending
            // callback is dropped.
            this.callbackToken = callbackToken;

            Intent intent = new Intent("android.action.app");
            intent.putExtra("uniID", uniID);
            intent.putExtra("type", "getGjToken");
            sendAppBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void getAppEnvironment(UniJSCallback callback) {
        Log.d(TAG, "getAppEnvironment");
        try {
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
            if (callback != null) {
                // Always answers "0" without asking the host; keep-alive leaves the JS callback
                // usable for later invokes.
                callback.invokeAndKeepAlive("0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void gotoRNPageUniApp(String uniID, String params) {
        Log.d(TAG, "gotoRNPageUniApp uniID: " + uniID + " params:" + params);
        try {
            Intent intent = new Intent("android.action.app");
            intent.putExtra("uniID", uniID);
            intent.putExtra("type", "gotoGjRNPage");
            // params goes to the host as a raw string and is not parsed or checked here.
            intent.putExtra("params", params);
            sendAppBroadcast(intent);
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 跟新RN数据
     */
    @UniJSMethod(uiThread = true)
    public void undataAppWithParam(String params) {
        Log.d(TAG, "undataAppWithParam: " + params);
        try {
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
            Intent intent = new Intent("android.action.app");
            // An empty uniID is sent and no callback is stored, so nothing waits for an answer.
            intent.putExtra("uniID", "");
            intent.putExtra("type", "UNDATEGJAPP");
            intent.putExtra("params", params);
            sendAppBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void getUniAppMethodList(UniJSCallback callback) {
        Log.d(TAG, "getUniAppMethodList");
        try {
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
            if (callback != null) {
                // Hard-coded names returned as they are; the list is not built from the annotated
                // methods, so it must be edited by hand when methods change.
                List<String> list = new ArrayList<>();
                list.add("getUniAppMethodList");
                list.add("UniAppgetToken");
                list.add("loginApp");
                list.add("closeUniApp");
                list.add("getAppEnvironment");
                list.add("gotoRNPageUniApp");
                list.add("undataAppWithParam");
                list.add("UniAppLaunchWechatPay");
                list.add("UniAppShareWxMiniProgram");
                list.add("UniAppArouseJrve");
                callback.invokeAndKeepAlive(list);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void getRNExtroProps(UniJSCallback callbackExtra) {
        Log.d(TAG, "getRNExtroProps");
        try {
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
            // With a null callback nothing is stored and no request is sent.
            if (callbackExtra != null) {
                this.callbackExtra = callbackExtra;

                Intent intent = new Intent("android.action.app");
                intent.putExtra("uniID", "");
                // The request type and the reply type are the same string, "gjExtraProps", and the
                // receiver switches on it.
                intent.putExtra("type", "gjExtraProps");
                sendAppBroadcast(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void UniAppLaunchWechatPay(String uniID, JSONObject params, UniJSCallback callback) {
        Log.d(TAG, "UniAppLaunchWechatPay" + params.toString());
        // A null handle means setMainApplication has not run, so the caller gets false and no
        // request is built.
        if (wxApi == null) {
            callback.invokeAndKeepAlive(false);
            return;
        }

        String appId = Config.getWxAppId();

        // Each field is copied only when its key is present, so a missing key leaves that field at
        // its default; the JSON key "package" fills packageValue.
        PayReq req = new PayReq();
        if (params.containsKey("partnerId")) {
            req.partnerId = params.getString("partnerId");
        }
        if (params.containsKey("prepayId")) {
            req.prepayId = params.getString("prepayId");
        }
        if (params.containsKey("nonceStr")) {
            req.nonceStr = params.getString("nonceStr");
        }
        if (params.containsKey("timeStamp")) {
            req.timeStamp = params.getString("timeStamp");
        }
        if (params.containsKey("sign")) {
            req.sign = params.getString("sign");
        }
        if (params.containsKey("package")) {
            req.packageValue = params.getString("package");
        }
        if (params.containsKey("extData")) {
            req.extData = params.getString("extData");
        }
        // The app id always comes from Config and never from params, so the caller cannot override
        // it.
        req.appId = appId;
        // The callback receives the boolean that sendReq returns, not the outcome of the payment.
        Boolean result = wxApi.sendReq(req);
        if (callback != null) {
            callback.invokeAndKeepAlive(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void UniAppShareWxMiniProgram(String uniID, JSONObject data, UniJSCallback callback) {
        Log.d(TAG, "UniAppShareWxMiniProgram" + data.toString());
        if (wxApi == null) {
            callback.invokeAndKeepAlive(false);
            return;
        }

        // Absent keys leave the fields null, except miniProgramType, which falls back to 0.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = data.containsKey("webpageUrl") ? data.getString("webpageUrl") : null;
        miniProgramObj.miniprogramType = data.containsKey("miniProgramType") ? data.getInteger("miniProgramType") : 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = data.containsKey("userName") ? data.getString("userName") : null;     // 小程序原始id
        miniProgramObj.path = data.containsKey("path") ? data.getString("path") : null;            //小程序页面路径
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = data.containsKey("title") ? data.getString("title") : null;                    // 小程序消息title
        msg.description = data.containsKey("description") ? data.getString("description") : null;               // 小程序消息desc
        // 分享封面图
        String imgUrl = null;
        // hdImageUrl wins when both keys are given; thumbImageUrl is used only without it.
        if (data.containsKey("hdImageUrl")) {
            imgUrl = data.getString("hdImageUrl");
        } else if (data.containsKey("thumbImageUrl")) {
            imgUrl = data.getString("thumbImageUrl");
        }
        final SendMessageToWX.Req packData = new SendMessageToWX.Req();
        // A missing or empty URL skips the download and sends at once without a thumbnail.
        if (imgUrl != null && !imgUrl.equals("")) {
            Uri imageUri = Uri.parse(imgUrl);
            // The fetch is asynchronous: this method returns first, and sendReq runs later on the
            // UI thread when Fresco delivers a bitmap or a failure.
            _getImage(imageUri, null, new ImageCallback() {
                @Override
                public void invoke(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The limit is 128 KB; when the bitmap is null the share still goes out,
                        // just without thumbData.
                        msg.thumbData = bitmapResizeGetBytes(bitmap, 128);
                    }
                    packData.transaction = "miniProgram";
                    packData.message = msg;
                    // scene defaults to 0 when the key is absent; both branches fill the request
                    // the same way.
                    packData.scene = data.containsKey("scene") ? data.getInteger("scene") : 0;

                    Boolean result = wxApi.sendReq(packData);
                    if (callback != null) {
                        callback.invokeAndKeepAlive(result);
                    }
                }
            });
        } else {
            // Same request fields as the download branch, set synchronously because no image is
            // needed.
            packData.transaction = "miniProgram";
            packData.message = msg;
            packData.scene = data.containsKey("scene") ? data.getInteger("scene") : 0;

            Boolean result = wxApi.sendReq(packData);
            if (callback != null) {
                callback.invokeAndKeepAlive(result);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void UniAppArouseJrve(String uniID, String params, UniJSCallback callback) {
        // 安卓判断是否有app
        if (JrveSdkModule.isAppInstalled() == false) {
            callback.invokeAndKeepAlive(false);
            return;
        }
        try {
            // 注册广播
            if (myBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
            Log.d(TAG, "学院小程序跳转剪辑" + params);
            Intent intent = new Intent("android.action.app");
            intent.putExtra("uniID", "");
            intent.putExtra("type", "UniAppArouseJrve");
            intent.putExtra("params", params);
            sendAppBroadcast(intent);
            // true only means the broadcast was sent; whether the host opened the other app is not
            // reported.
            callback.invokeAndKeepAlive(true);
        } catch (Exception ex) {
            // Any exception while registering or sending is reported to the caller as false.
            callback.invokeAndKeepAlive(false);
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        Log.d(TAG, "onActivityCreate: ");
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        Log.d(TAG, "onActivityStart: ");
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        Log.d(TAG, "onActivityPause: ");
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        Log.d(TAG, "onActivityStop: ");
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Log.d(TAG, "onActivityDestroy: ");
        // Unregisters only when this module registered a receiver; the field keeps its reference
        // afterwards.
        if (myBroadcastReceiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        Log.d(TAG, "onActivityResume: ");
    }

    @Override
    public boolean onActivityBack() {
        Log.d(TAG, "onActivityBack: ");
        return super.onActivityBack();
    }

    /**
     * Runs off the UI thread because getBitMBitmap opens a network connection and blocks until the
     * image is read.
     */
    @UniJSMethod(uiThread = false)
    public void saveImage(String url, UniJSCallback callback) {
        Log.d(TAG, "saveImage");
        try {
            if (callback != null) {
                // Answers "1" only when the saved file exists; any exception is caught below and
                // answered with "0".
                File file = ImageUtils.save2Album(getBitMBitmap(url), Bitmap.CompressFormat.JPEG);
                if (file.exists()) {
                    callback.invokeAndKeepAlive("1");
                } else {
                    callback.invokeAndKeepAlive("0");
                }
            } else {
                callback.invokeAndKeepAlive("0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.invokeAndKeepAlive("0");
            }
        }
    }

    /**
     * 根据网络图片地址获取Bitmap
     */
    public static Bitmap getBitMBitmap(String urlString) {
        // Returns null on an I/O failure or when the stream cannot be decoded.
        Bitmap bitmap = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it also yields
            // null.
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A null resizeOptions requests the image at full decoded size; the callback receives either a
     * bitmap copy or null.
     */
    private void _getImage(Uri uri, ResizeOptions resizeOptions, final ImageCallback imageCallback) {
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    //这里需要拷贝出一个新的Bitmap，否则当这次请求结束时，模块内部会由于Fresco的内存管理机制将这次请求回收，会导致imageCallback拿不到数据
                    if (bitmap.getConfig() != null) {
                        // The copy keeps the source config and is mutable, so it stays usable
                        // after Fresco releases its own bitmap.
                        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
                        imageCallback.invoke(newBitmap);
                    } else {
                        // When the source reports no config, the copy is made as ARGB_8888, which
                        // every copy accepts.
                        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        imageCallback.invoke(newBitmap);
                    }
                } else {
                    //这里应当需要返回null，如果出现了这种情况，由imageCallback对其进行处理。
                    imageCallback.invoke(null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed fetch also passes null, so the share still goes out without a
                // thumbnail.
                imageCallback.invoke(null);
            }
        };

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (resizeOptions != null) {
            imageRequestBuilder.setResizeOptions(resizeOptions);
        }
        ImageRequest imageRequest = imageRequestBuilder.build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The second argument is the caller context, passed as null here.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);
        // The immediate UI-thread executor runs the subscriber on the main thread, where the share
        // callback then calls sendReq.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Turns a name into Android drawable form, lowercased with '-' replaced by '_', so
     * "Share-Icon" becomes "share_icon". A null or empty name, or a resource id of 0 (not found),
     * returns null.
     */
    private static Uri getResourceDrawableUri(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        name = name.toLowerCase().replace("-", "_");
        int resId = context.getResources().getIdentifier(
                name,
                "drawable",
                context.getPackageName());

        if (resId == 0) {
            return null;
        } else {
            // The resulting URI has scheme "res" and the numeric resource id as its path.
            return new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(resId))
                    .build();
        }
    }

    /**
     * A single-method callback for _getImage, where null means no image was obtained.
     */
    private interface ImageCallback {
        void invoke(Bitmap bitmap);
    }

    /**
     * 微信分享小程序 压缩图片大小到limit(kb)以内
     */
    private static byte[] bitmapResizeGetBytes(Bitmap picBitmap, int limit) {
        // 首先压缩图片大小
        ByteArrayOutputStream sharePicByteArray = new ByteArrayOutputStream();
        // Starts at full quality; the first encoding is kept if it already fits.
        int quality = 100;
        picBitmap.compress(Bitmap.CompressFormat.JPEG, quality, sharePicByteArray);  //质量压缩方法，100表示不压缩
        // Integer division drops the remainder: 130 KB gives 130 > 128 and loops again, while
        // 128.9 KB gives 128 and stops, so the result may exceed limit*1024 bytes by up to 1023.
        while (sharePicByteArray.toByteArray().length / 1024 > limit) {
            // Reset before each new encoding, so the stream holds only the latest attempt instead
            // of several appended ones.
            sharePicByteArray.reset();
            // Quality steps through 100, 92, 84 and on down to 12 and 4; only when a size check
            // still fails at 4 does it switch to rescaling, after 13 encodings.
            if (quality <= 10) {
                // The fallback rescales to a fixed width of 280 and keeps the aspect ratio, then
                // recurses at quality 100. A 1000x500 image gives scale 2.0 and becomes 280x140.
                // An image already 280 wide or less is halved instead, so each recursion shrinks it.
                int width = picBitmap.getWidth();
                int height = picBitmap.getHeight();
                float scale = (float) width / height;
                int w = width > 280 ? 280 : width / 2;
                int h = (int) (w / scale);
                Bitmap bitmap = Bitmap.createScaledBitmap(picBitmap, w, h, true);
                return bitmapResizeGetBytes(bitmap, limit);
            }
            // Lowers quality by 8 per pass, and the next loop check tests the new encoding.
            quality -= 8;
            picBitmap.compress(Bitmap.CompressFormat.JPEG, quality, sharePicByteArray);
        }
        return sharePicByteArray.toByteArray();
    }

    /**
     * Inner (non-static) class, so it reads the module's current callback fields when a reply
     * arrives.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String uniID = intent.getStringExtra("uniID");
                    String type = intent.getStringExtra("type");
                    Log.d(TAG, "onReceive type:" + type);
                    // A null type makes the switch throw, which the catch below absorbs; unknown
                    // types match no case and are ignored.
                    switch (type) {
                        case "token":
                            String token = intent.getStringExtra("token");
                            if (callbackToken != null) {
                                // Replies reach JS shaped as {data: {token: ...}}; the token may
                                // be null if the extra was absent.
                                Map<String, Object> result = new HashMap<>();
                                Map<String, Object> value = new HashMap<>();
                                value.put("token", token);
                                result.put("data", value);
                                callbackToken.invokeAndKeepAlive(result);
                            }
                            break;
                        case "loginToToken":
                            String token1 = intent.getStringExtra("token");
                            // Answered only when loginApp stored a callback first; otherwise the
                            // reply is dropped.
                            if (loginCallback != null) {
                                Map<String, Object> result = new HashMap<>();
                                Map<String, Object> value = new HashMap<>();
                                value.put("token", token1);
                                result.put("data", value);
                                loginCallback.invokeAndKeepAlive(result);
                            }
                            break;

                        case "gjExtraProps":
                            if (callbackExtra != null) {
                                String extraProps = intent.getStringExtra("extraProps");
                                Map<String, Object> result = new HashMap<>();
                                Map<String, Object> value = new HashMap<>();
                                // JS reads the key "extraPros", not "extraProps"; a missing extra
                                // becomes an empty string instead of null.
                                value.put("extraPros", extraProps == null ? "" : extraProps);
                                result.put("data", value);
                                callbackExtra.invokeAndKeepAlive(result);
                            }
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
