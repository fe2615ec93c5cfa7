/*
 * Implements the React Native module "RNUniMPManager", which manages uni mini-program packages
 * stored as "<uniID>.wgt" under the app's external "UniApp" directory. It checks, downloads and
 * deletes those files, and it releases a package into the SDK's run path. It also opens or
 * re-shows mini programs, caching each IUniMP handle in MainActivity.mUniMPCaches keyed by app ID.
 * A package runs only after it is downloaded to that path, released by checkUniMPResource, and
 * found by isExistsApp inside openUniMP, which does nothing otherwise. The static token and
 * extraPros are shared state that getToken, postToken and the open methods overwrite, and several
 * methods also send broadcast intents for receivers elsewhere in the app.
 */
package com.galriRa;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class RNUniMPManagerModule extends ReactContextBaseJavaModule {

    private final String TAG = "RNUniMPManagerModule";
    /**
     * Public static so RNManagerModule can emit "gotoRNPage" through it; it holds the context of
     * the most recently built instance.
     */
    public static ReactApplicationContext mReactContext;
    private static MainActivity sMainActivity;
    /**
     * Overwritten only when open params carry an "extraPros" key; otherwise it keeps its previous
     * value.
     */
    public static String extraPros = "";
    /**
     * Holds the latest token from getToken, postToken or open params carrying "token".
     */
    public static String token = "";

    public RNUniMPManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNUniMPManager";
    }

    public static void setMainActivity(MainActivity mainActivity) {
        sMainActivity = mainActivity;
    }

    /**
     * Only stores the given token; nothing is returned to JavaScript.
     */
    @ReactMethod
    public void getToken(String token) {
        Log.e(TAG, "getGjToken");
        try {
            RNUniMPManagerModule.token = token;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void postToken(String uniID, String token) {
        Log.e(TAG, "postToken uniID:" + uniID);
        try {
            RNUniMPManagerModule.token = token;
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            configuration.extraData.put("token", token);
            // Opens unconditionally with the token in extraData, replacing any cached handle for
            // uniID.
            IUniMP uniMP = DCUniMPSDK.getInstance().openUniMP(mReactContext, uniID, configuration);
            MainActivity.mUniMPCaches.put(uniID, uniMP);

            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            json.put("data", jsonObject);
            // The running mini program also gets an "APPTOKEN" event with payload
            // {"data":{"token":token}}.
            uniMP.sendUniMPEvent("APPTOKEN", json);

            // The broadcast is limited to this app's package, carries type "loginToToken" and an
            // empty uniID, and any exception along the way is printed and swallowed.
            Intent intent = new Intent("android.action.uni");
            intent.putExtra("uniID", "");
            intent.putExtra("type", "loginToToken");
            intent.putExtra("token", token);
            intent.setPackage(mReactContext.getPackageName());
            mReactContext.sendBroadcast(intent);// 发送广播

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void closeUniMP(String uniID) {
        try {
            // Asks broadcast receivers for "android.action.app" to close the given mini program
            // through type "closeGjUniMP"; no closing happens here.
            Intent intent = new Intent("android.action.app");
            intent.putExtra("uniID", uniID);
            intent.putExtra("type", "closeGjUniMP");
            mReactContext.sendBroadcast(intent);// 发送广播
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void tokenChangeStatus() {
        try {
            // Sends type "gjTokenChangeStatus" with an empty uniID to receivers of
            // "android.action.app".
            Intent intent = new Intent("android.action.app");
            intent.putExtra("uniID", "");
            intent.putExtra("type", "gjTokenChangeStatus");
            mReactContext.sendBroadcast(intent);// 发送广播
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void checkUniMPResource(String uniID, Callback callback) {
        File absolutePath = mReactContext.getExternalFilesDir("UniApp");
        Log.d(TAG, "absolutePath:" + absolutePath.getPath());
        // For uniID "__UNI__A1" the path becomes ".../UniApp/__UNI__A1.wgt"; existence is not
        // checked here, and runUniMP reports the outcome through the callback.
        String filePath = absolutePath + "/" + uniID + ".wgt";
        runUniMP(new File(filePath).getPath(), uniID, callback);
    }

    @ReactMethod
    public void openUniAppAgain(String appID) {
        Log.d(TAG, "appID:" + appID);
        // With null params, a cached running instance is just shown again; otherwise the app opens
        // with a default configuration.
        openUniMP(appID, null);
    }

    @ReactMethod
    public void openUniMP(String appID, ReadableMap params) {
        Log.e(TAG, "openUniMP:" + appID);
        // All the work runs on the UI thread, and the JavaScript caller gets no result or error
        // back.
        UiThreadUtil.runOnUiThread(() -> {
            try {
                if (DCUniMPSDK.getInstance().isExistsApp(appID)) {
                    if (null != appID) {
                        // A fresh open happens when there is no cache entry or the cached instance
                        // is no longer running.
                        if (!MainActivity.mUniMPCaches.containsKey(appID) || !MainActivity.mUniMPCaches.get(appID).isRuning()) {
                            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
                            if (null != params) {
                                if (params.hasKey("token")) {
                                    token = params.getString("token");
                                    configuration.extraData.put("token", token);
                                }
                                if (params.hasKey("path")) {
                                    String path = params.getString("path");
                                    // An empty or null path is ignored, so the mini program opens
                                    // at its default page.
                                    if(null != path && !path.isEmpty()){
                                        configuration.redirectPath = path;
                                    }
                                }
                                if(params.hasKey("extraPros")){
                                    extraPros = params.getString("extraPros");
                                }

                            }
                            IUniMP uniMP = DCUniMPSDK.getInstance().openUniMP(mReactContext, appID, configuration);
                            MainActivity.mUniMPCaches.put(appID, uniMP);
                        } else {
                            if (null == params) {
                                MainActivity.mUniMPCaches.get(appID).showUniMP();
                            } else {
                                if (params.hasKey("path")) {
                                    String path = params.getString("path");
                                    // A null current page URL is compared as "", for example
                                    // current "pages/a" with path "pages/a" just shows the
                                    // instance, while path "pages/b" closes and reopens it.
                                    if (null != path && !path.isEmpty() && (MainActivity.mUniMPCaches.get(appID).getCurrentPageUrl() == null ? "" : MainActivity.mUniMPCaches.get(appID).getCurrentPageUrl()).equals(path)) {
                                        MainActivity.mUniMPCaches.get(appID).showUniMP();
                                    } else {
                                        MainActivity.mUniMPCaches.get(appID).closeUniMP();
                                        MainActivity.mUniMPCaches.remove(appID);
                                        // Removing the cache entry first makes the recursive call
                                        // take the fresh-open branch, so the recursion stops after
                                        // one level.
                                        openUniMP(appID, params);
                                    }
                                } else {
                                    MainActivity.mUniMPCaches.get(appID).showUniMP();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * This mirrors openUniMP for native callers that pass a HashMap and is not exposed to
     * JavaScript, so changes to either branch logic need to be made in both.
     */
    public void miniAppOpenUniMP(String appID, HashMap<String, String> params) {
        Log.e(TAG, "miniAppOpenUniMP:" + appID);
        UiThreadUtil.runOnUiThread(() -> {
            try {
                if (DCUniMPSDK.getInstance().isExistsApp(appID)) {
                    if (null != appID) {
                        if (!MainActivity.mUniMPCaches.containsKey(appID) || !MainActivity.mUniMPCaches.get(appID).isRuning()) {
                            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
                            if (null != params) {
                                if (params.containsKey("token")) {
                                    token = params.get("token");
                                    configuration.extraData.put("token", token);
                                }
                                if (params.containsKey("path")) {
                                    String path = params.get("path");
                                    if(null != path && !path.isEmpty()){
                                        configuration.redirectPath = path;
                                    }
                                }
                                if(params.containsKey("extraPros")){
                                    extraPros = params.get("extraPros");
                                }

                            }
                            IUniMP uniMP = DCUniMPSDK.getInstance().openUniMP(mReactContext, appID, configuration);
                            MainActivity.mUniMPCaches.put(appID, uniMP);
                        } else {
                            if (null == params) {
                                MainActivity.mUniMPCaches.get(appID).showUniMP();
                            } else {
                                if (params.containsKey("path")) {
                                    String path = params.get("path");
                                    if (null != path && !path.isEmpty() && (MainActivity.mUniMPCaches.get(appID).getCurrentPageUrl() == null ? "" : MainActivity.mUniMPCaches.get(appID).getCurrentPageUrl()).equals(path)) {
                                        MainActivity.mUniMPCaches.get(appID).showUniMP();
                                    } else {
                                        MainActivity.mUniMPCaches.get(appID).closeUniMP();
                                        MainActivity.mUniMPCaches.remove(appID);
                                        // As in openUniMP, the cache entry is removed before
                                        // recursing, so the second call opens fresh.
                                        miniAppOpenUniMP(appID, params);
                                    }
                                } else {
                                    MainActivity.mUniMPCaches.get(appID).showUniMP();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ReactMethod
    public void isExistUniMP(String uniID, ReadableMap params, Callback callback) {
        Log.d(TAG, "isExistUniMP");
        try {

            File absolutePath = mReactContext.getExternalFilesDir("UniApp");
            Log.d(TAG, "absolutePath:" + absolutePath.getPath());
            String filePath = absolutePath + "/" + uniID + ".wgt";

            File file = new File(filePath);
            // Reports only whether the .wgt file exists; if an exception occurs the callback is
            // never invoked.
            callback.invoke(file.exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void downLoadAndOpenUniMP(String uniID, ReadableMap params, Callback callback) {
        Log.d(TAG, "uniID:" + uniID);
        try {
            File absolutePath = mReactContext.getExternalFilesDir("UniApp");
            Log.d(TAG, "absolutePath:" + absolutePath.getPath());
            String filePath = absolutePath + "/" + uniID + ".wgt";

            File file = new File(filePath);
            Log.d(TAG, "不存在");
            if (null != params && params.hasKey("url")) {
                String downloadUrl = params.getString("url");
                // The download runs on its own thread because downloadFile does blocking network
                // and file I/O.
                new Thread(() -> {
                    downloadFile(downloadUrl, file.getPath(), uniID, callback);
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void removeFileOfURL(String uniID, Callback callback) {
        try {
            File absolutePath = mReactContext.getExternalFilesDir("UniApp");
            Log.d(TAG, "absolutePath:" + absolutePath.getPath());
            String filePath = absolutePath + "/" + uniID + ".wgt";

            File file = new File(filePath);
            if (file.exists()) {
                // The callback gets true only when the file existed and delete succeeded; a
                // missing file or a failed delete gives false.
                boolean isDelete = file.delete();
                callback.invoke(isDelete);
            } else {
                callback.invoke(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the response in 1024-byte chunks with a 30000 ms connect timeout, and each outcome
     * shows a toast and invokes the callback once on the UI thread.
     */
    private void downloadFile(String url, String filePath, String uniID, Callback callback) {
        try {
            final URL mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            int CONNECT_TIME_OUT = 30000;
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            InputStream inputStream = conn.getInputStream();
            // Written beside the wgt and renamed once complete, so a cut download leaves no wgt.
            File mFile = new File(filePath + ".part");
            FileOutputStream outputStream = null;
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            outputStream = new FileOutputStream(mFile);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = bufferedInputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
            if (null != bufferedInputStream) {
                bufferedInputStream.close();
            }
            inputStream.close();
            outputStream.close();
            mFile.renameTo(new File(filePath));
            UiThreadUtil.runOnUiThread(() -> {
                Toast.makeText(mReactContext, "下载成功", Toast.LENGTH_LONG).show();
                callback.invoke(true);
            });
        } catch (Exception e) {
            // Any exception removes the partial file before false is reported, so isExistUniMP
            // will not see a half-written package.
            new File(filePath + ".part").delete();
            UiThreadUtil.runOnUiThread(() -> {
                callback.invoke(false);
                Toast.makeText(mReactContext, "下载失败", Toast.LENGTH_LONG).show();
            });
            e.printStackTrace();
        }
    }

    private void runUniMP(String path, String uniID, Callback callback) {
        try {
            // The result code 1 maps to true, and every other code maps to false; an exception
            // thrown synchronously is only printed, and then the callback is never invoked.
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(uniID, path, (code, pArgs) -> {
                if (code == 1) {
                    callback.invoke(true);
                } else {
                    callback.invoke(false);
                }
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
