/*
 * React Native module "JrveSdk" that sends a publish request to a separate editing app by deep
 * link and reports back to JavaScript. publish stores its promise, then on the UI thread checks
 * the package with isAppInstalled and starts a view intent whose params value is the caller's
 * string as given. Every failure rejects the promise with code "-1". setAuthResult and
 * setShareResult resolve the stored authPromise and publishPromise with errCode/errString maps.
 * arouseJrve builds the same kind of link through JrveSdkApi from a JSON string. Every launch uses
 * the static sMainActivity.
 */
package com.galriRa.jrvesdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.galriRa.MainActivity;

import java.io.UnsupportedEncodingException;

public class JrveSdkModule extends ReactContextBaseJavaModule {

    private final static String TAG="Jrve";

    private static MainActivity sMainActivity;

    private static Promise authPromise;

    private static Promise publishPromise;


    public JrveSdkModule(ReactApplicationContext reactContext) {
        super(reactContext); // 将ReactApplicationContext类型的上下文参数传递给ReactContextBaseJavaModule的构造函数
    }

    public static void setMainActivity(MainActivity activity) {
        sMainActivity = activity;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public static boolean isAppInstalled() {

        // Checks only this one package name; there is no SDK-based check as in the Douyin module.
        return AppUtils.isAppInstalled("com.jrzfveapp");
    }



    /**
     * Same result shape as DySdkModule.setDyAuthResult (errCode, errString, and code on success).
     * It resolves authPromise without a null check, so auth must already have stored a promise.
     */
    public static void setAuthResult(BaseResp resp) {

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
        authPromise.resolve(args);

    }

    @ReactMethod
    public void auth(Promise promise){

        authPromise = promise;

        WritableArray resultArr = Arguments.createArray();
        resultArr.pushString("a");
        authPromise.resolve(resultArr);

    }


    /**
     * Share counterpart of setAuthResult; it resolves publishPromise, so publish must have run
     * first.
     */
    public static void setShareResult(BaseResp resp){
        Share.Response response = (Share.Response) resp;
        WritableMap args = Arguments.createMap();
        args.putString("errCode", String.valueOf(response.errorCode));
        args.putString("errString", response.errorMsg);
        if (resp != null && resp.isSuccess()) {
            Log.i(TAG,"发布成功，"+  resp.errorCode);
        }else{
            Log.i(TAG,"发布失败："+resp.errorCode);
        }

        publishPromise.resolve(args);
    }

    @ReactMethod
    public void publish(String params , Promise promise){

        try{
            // Stored first so that the UI-thread lambda and setShareResult resolve the same
            // promise.
            publishPromise = promise;
            // The jump runs on the UI thread; a null params string rejects the promise.
            UiThreadUtil.runOnUiThread(()->{
                if(params!=null){
                    try{

                        if(isAppInstalled()){

                            // The platform and target are fixed, and params is appended without
                            // encoding, so the caller must pass text already fit for a URL query.
                            // getSchemeUrl in JrveSdkApi encodes its JSON instead.
                            String data = "jrzfve://beta.app-host.example/outlink?platform=jrgjApp&target=publish&params="+params;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                            // A successful launch leaves the promise pending; it is resolved only
                            // if setShareResult runs later.
                            sMainActivity.startActivity(intent);
                        }else{

                            // Unlike DySdkModule, failures here reject rather than resolve, so
                            // JavaScript receives them in catch with code "-1".
                            publishPromise.reject("-1", "发布失败，未安装JR剪辑APP");
                        }


                    }  catch (ActivityNotFoundException e) {
                        Log.i(TAG,"发布失败："+  e.getMessage());
                        publishPromise.reject("-1", "发布失败，未安装JR剪辑APP");


                    } catch (Exception e) {
                        Log.i(TAG,"发布失败："+  e.getMessage());
                        publishPromise.reject("-1", "发布失败："+  e.getMessage());

                    }
                } else {
                    publishPromise.reject("-1", "发布失败，参数为空");
                }
            });
        }catch (Exception e){
            Log.i(TAG,"发布失败1："+  e.getMessage());
            // Like publishVideo's catch, this covers only the scheduling; errors inside the lambda
            // are handled by its own try.
            e.printStackTrace();

        }
    }

    public static void arouseJrve(String params,  Promise promise){
        // The mini program's params are a JSON object string; the link carries them as params.
        try {
            // fastjson's parseObject returns a JSONObject, which is a Map, so it fits jumpJR's
            // params. The link uses JRVEAPP's scheme with JRGJAPP's code and the publish action.
            // This method is not a ReactMethod, so only Java callers reach it.
            JrveSdkApi.jumpJR(sMainActivity, JrveSdkApi.JRSDKPlatformName.JRVEAPP, JrveSdkApi.JRSDKPlatformName.JRGJAPP,
                    JrveSdkApi.JRSDKActionTarget.TARGET_PUBLISH, JSON.parseObject(params));
        } catch (UnsupportedEncodingException e) {
            Log.i(TAG,"拉起失败："+  e.getMessage());
        }

    }

    @Override
    public String getName() {
        // Name JavaScript uses to find this module in NativeModules.
        return "JrveSdk";
    }
}
