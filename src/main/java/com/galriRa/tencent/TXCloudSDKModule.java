/*
 * Uploads a local video through TXUGCPublish for React Native under the name TXCloudSDKManager.
 * upload creates a publisher bound to the activity stored by setMainActivity, attaches a listener
 * that resolves the promise with the publish result, fills a publish parameter with signature,
 * path and file name, then starts publishing. The result arrives only through the listener.
 */
package com.galriRa.tencent;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.galriRa.MainActivity;
import com.galriRa.video.videoupload.TXUGCPublish;
import com.galriRa.video.videoupload.TXUGCPublishTypeDef;
import com.galriRa.video.videoupload.impl.UploadResumeDefaultController;

public class TXCloudSDKModule extends ReactContextBaseJavaModule {

    private static String TAG = "TXUPLOAD";
    private static MainActivity sMainActivity;
    private ReactApplicationContext mReactContext = null;

    public TXCloudSDKModule(ReactApplicationContext context) {
        super(context);
        mReactContext = context;
    }

    public static void setMainActivity(MainActivity activity) {
        sMainActivity = activity;
    }

    @ReactMethod
    public void upload(String signature, final String filePath, String fileName, Promise promise) {
        try {
            // Each upload gets its own publisher and listener, which hold its promise and path, so
            // overlapping uploads each resolve their own promise.
            TXUGCPublish videoPublish = new TXUGCPublish(sMainActivity, "independence_android");
            videoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long l, long l1) {
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {

                    Log.d(TAG, " ---发布成功--- ");
                    WritableMap map = Arguments.createMap();
                    // retCode is passed on as a string and the promise resolves whatever its
                    // value, so JS must check code to tell success from failure.
                    map.putString("code", String.valueOf(txPublishResult.retCode));
                    map.putString("videoId", txPublishResult.videoId);
                    map.putString("videoURL", txPublishResult.videoURL);
                    map.putString("coverURL", txPublishResult.coverURL);
                    // Echoing the input path lets JS match each result to the file it sent.
                    map.putString("filePath", filePath);
                    map.putString("message", txPublishResult.descMsg);
                    promise.resolve(map);
                }
            });
            // 发布视频
            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
            // signature 为上传凭证，用于上传鉴权
            param.signature = signature;
            param.videoPath = filePath;
            param.fileName = fileName;

            /*
             * 临时秘钥过期续传接口
             * 取值填 UploadResumeDefaultController
             */
            param.uploadResumeController = new UploadResumeDefaultController(sMainActivity);

            // Starts the upload; completion is reported through the listener set above, not by
            // this call.
            videoPublish.publishVideo(param);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        // The name JS uses to reach this module.
        return "TXCloudSDKManager";
    }
}
