/*
 * React Native module "DySdk" that drives Douyin authorization and video publishing. auth and
 * publishVideo each store the caller's promise in a static field, then either resolve it at once
 * with errCode "-1" (app missing, or no data) or hand a request to the Douyin SDK. The SDK's
 * answer comes back through DouYinEntryActivity, which calls setDyAuthResult or setDyShareResult
 * to resolve the stored promise. Every SDK client here is built from the static sMainActivity, so
 * setMainActivity has to run before any bridge method is called.
 */
package com.galriRa.douyinapi;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.galriRa.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DySdkModule extends ReactContextBaseJavaModule {

    private final static String TAG="DouYin";

    /**
     * Set from outside through setMainActivity; every DouYinOpenApi instance in this class is
     * created from it.
     */
    private static MainActivity sMainActivity;


    /**
     * Each field holds only the promise of the most recent auth or publishVideo call; a newer call
     * replaces the older one before its answer arrives.
     */
    private static Promise authPromise;
    private static Promise sharePromise;


    public DySdkModule(ReactApplicationContext reactContext) {
        super(reactContext); // 将ReactApplicationContext类型的上下文参数传递给ReactContextBaseJavaModule的构造函数
    }

    public static void setMainActivity(MainActivity activity) {
        sMainActivity = activity;
    }

    /**
     * Blocking bridge method, so JavaScript gets the boolean directly. It is true if the SDK
     * detects the main app or if the second package name is installed. auth and publishVideo
     * repeat the same check.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isAppInstalled() {
        DouYinOpenApi douyinOpenApi =  DouYinOpenApiFactory.create(sMainActivity);
        return douyinOpenApi.isAppInstalled() || AppUtils.isAppInstalled("com.ss.android.ugc.aweme.lite");
    }

    /**
     * Builds the JavaScript result with errCode as a decimal string and errString; code is added
     * only on success. For example, a success with errorCode 0 resolves {errCode: "0", errString:
     * ..., code: <authCode>}. The cast needs an Authorization.Response, which DouYinEntryActivity
     * passes only for type 2.
     */
    public static void setDyAuthResult(BaseResp resp) {

        Authorization.Response response = (Authorization.Response)resp;

        WritableMap args = Arguments.createMap();
        args.putString("errCode", String.valueOf(response.errorCode));
        args.putString("errString", response.errorMsg);
        if (resp != null && resp.isSuccess()) {
            args.putString("code", response.authCode);
            Log.i(TAG,"授权成功，获得权限："+ response.authCode );
        }else{
            Log.i(TAG,"授权失败，获得权限："+resp.errorMsg);
        }
        // After a process restart no auth is waiting for this answer.
        if (authPromise != null) {
            authPromise.resolve(args);
        }

    }

    @ReactMethod
    public void auth(Promise promise){
        // Stored before the install check so that the early-failure branch below resolves this
        // same promise.
        authPromise = promise;
        DouYinOpenApi douyinOpenApi =  DouYinOpenApiFactory.create(sMainActivity);

        // When neither package is present the promise is resolved, not rejected, with errCode
        // "-1", so JavaScript must inspect errCode rather than rely on catch.
        if (!douyinOpenApi.isAppInstalled() && !AppUtils.isAppInstalled("com.ss.android.ugc.aweme.lite")) {
            WritableMap authResult = Arguments.createMap();

            authResult.putString("errCode", "-1");
            authResult.putString("errString", "授权失败，未检测到抖音APP");
            authPromise.resolve(authResult);
            return;
        }

        Authorization.Request request = new Authorization.Request();


        request.scope = "user_info,fans.check,item.comment,data.external.user,data.external.item,data.external.fans_source,data.external.fans_favourite,hotsearch,star_tops,star_top_score_display,data.external.billboard_hot_video";// 用户授权时必选权限


        // Full class name of the entry activity the SDK returns to; moving or renaming
        // DouYinEntryActivity means updating this string.
        request.callerLocalEntry = "com.galriRa.douyinapi.DouYinEntryActivity";// 授权回调页


        // The promise stays pending here and is resolved later, when setDyAuthResult runs.
        douyinOpenApi.authorize(request);



    }

    /**
     * Share counterpart of setDyAuthResult: the result holds only errCode and errString, with no
     * extra field on success.
     */
    public static void setDyShareResult(BaseResp resp){
        Share.Response response = (Share.Response) resp;
        WritableMap args = Arguments.createMap();
        args.putString("errCode", String.valueOf(response.errorCode));
        args.putString("errString", response.errorMsg);
        if (resp != null && resp.isSuccess()) {
            Log.i(TAG,"发布成功，"+  resp.errorCode);
        }else{
            Log.i(TAG,"发布失败："+resp.errorCode);
        }

        // Resolves whatever promise publishVideo stored last; none after a process restart.
        if (sharePromise != null) {
            sharePromise.resolve(args);
        }
    }

    @ReactMethod
    public void publishVideo(ReadableMap data,Promise promise){
        try{
            // Stored before the UI-thread hop so that both the lambda and the later
            // setDyShareResult resolve the same promise.
            sharePromise = promise;
            // The share call runs on the UI thread; a null data map resolves with errCode "-1".
            UiThreadUtil.runOnUiThread(()->{
                if(data!=null){

                    // Only the keys filePath, title and shareId are read, each through toString,
                    // so a numeric value arrives as its text form.
                    HashMap<String,Object> nativeMap = data.toHashMap();
                    DouYinOpenApi douyinOpenApi =  DouYinOpenApiFactory.create(sMainActivity);
                    if (!douyinOpenApi.isAppInstalled() && !AppUtils.isAppInstalled("com.ss.android.ugc.aweme.lite")) {
                        WritableMap shareResult = Arguments.createMap();

                        shareResult.putString("errCode", "-1");
                        shareResult.putString("errString", "发布失败，未检测到抖音APP");
                        sharePromise.resolve(shareResult);
                        return;
                    }

                    Share.Request request = new Share.Request();



                    ArrayList<String> mVideoPaths = new ArrayList<>();



                    // Without filePath the video list stays empty, and the request is still sent.
                    if(nativeMap.containsKey("filePath")){
                        String filePath = nativeMap.get("filePath").toString();
                        mVideoPaths.add(filePath);
                    }


                    request.newShare = true;

                    ShareParam shareParam = new ShareParam();
                    TitleObject titleObject = new TitleObject();
                    VideoObject videoObject = new VideoObject();
                    videoObject.mVideoPaths = mVideoPaths;
                    MediaContent mediaContent = new MediaContent();
                    mediaContent.mMediaObject = videoObject;
                    request.mMediaContent = mediaContent;
                    //title
                    if(nativeMap.containsKey("title")){
                        String title = nativeMap.get("title").toString();
                        titleObject.title = title;
                        shareParam.titleObject = titleObject;
                    }
                    // The publish page is requested only when the installed app reports that it
                    // supports it.
                    if (douyinOpenApi.isAppSupportShareToPublish()) {
                        request.shareToPublish = true;
                    }

                    if(nativeMap.containsKey("shareId")){
                        String shareId = nativeMap.get("shareId").toString();
                        // shareId travels as the request's mState.
                        request.mState = shareId;
                    }

                    request.shareParam = shareParam;
                    // As with auth, the promise settles later through setDyShareResult.
                    douyinOpenApi.share(request);
                } else {
                    WritableMap shareResult = Arguments.createMap();
                    shareResult.putString("errCode", "-1");
                    shareResult.putString("errString", "发布失败，参数为空");
                    sharePromise.resolve(shareResult);
                }
            });
        }catch (Exception e){
            // This catch covers only the scheduling call; exceptions thrown inside the lambda
            // happen later, on the UI thread, and do not reach it.
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "DySdk";
    }
}
