/*
 * Implements the React Native module that JavaScript reaches as "RNManager". It binds vendor push
 * accounts and switches push on or off, using the device brand to pick the vendor SDK, and it
 * initialises app SDKs, plays a ringtone and forwards native events to JavaScript. State lives in
 * static fields: the React context captured by the constructor, and activity and application
 * references that MainActivity/MainApplication code must set through the setters before the
 * methods that use them run. Push tokens reach JavaScript only as "PushToken" events, from the
 * token thread, from the OPPO register callback or from the static pushToken, and push payloads
 * arrive as "PushNotificationData".
 */
package com.galriRa;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.galriRa.utils.DeviceUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.util.ArrayList;
import java.util.List;

public class RNManagerModule extends ReactContextBaseJavaModule {

    /**
     * Written only by setHWToken and read only for logging in registerHUAWEI, so it starts empty
     * until a setter call.
     */
    private static String HWToken = "";
    /**
     * Like HWToken, this is set from outside and read only for logging in registerOPPO.
     */
    private static String OppoRegID = "";
    /**
     * Static so the static pushToken and sendPushData can reach JavaScript; each new module
     * instance overwrites it, and it stays null until the first one is built, which those two
     * methods check.
     */
    private static ReactApplicationContext mReactContext;
    /**
     * Holds only the player from the most recent playGlcCustomerPushVoice call; each call replaces
     * it.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Null until setMainActivity runs; playGlcCustomerPushVoice and emitGotoRNPageWithUrlQuery
     * dereference it and would throw NullPointerException before then.
     */
    private static MainActivity sMainActivity;
    /**
     * Null until setMainApplication runs; both SDK init methods pass or call it.
     */
    private static MainApplication sMainApplication;

    public RNManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNManager";
    }

    public static void setHWToken(String token) {
        HWToken = token;
    }

    public static void setOppoRegID(String registerID) {
        OppoRegID = registerID;
    }

    public static void setMainActivity(MainActivity mainActivity) {
        sMainActivity = mainActivity;
    }

    public static void setMainApplication(MainApplication mainApplication) {
        sMainApplication = mainApplication;
    }

    @ReactMethod
    public void registerXiaoMi(String alias) {

        Log.e("RNManagerModule", alias);
        MiPushClient.setAlias(mReactContext, alias, null);
    }

    @ReactMethod
    public void registerHUAWEI() {
        // The cached token is only logged; the result JavaScript gets is a fresh token from
        // getHWToken, which arrives later as a "PushToken" event, not as a return value.
        Log.i("RNManagerModule", HWToken);
        getHWToken();
    }

    @ReactMethod
    public void registerOPPO() {
        // Registration is asynchronous; the registration ID comes back through the "PushToken"
        // event in oppoPushRegister's callback.
        Log.i("RNManagerModule", OppoRegID);
        oppoPushRegister();
    }

    @ReactMethod
    public void registerVIVO(String alias) {
        Log.i("get token:", "---alias:" + alias);
        // The bind outcome is only logged through the state code; JavaScript receives no result.
        PushClient.getInstance(mReactContext).bindAlias(alias, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Log.i("RNManagerModule", "registerVIVO bindAlias state:" + state);
            }
        });
    }

    @ReactMethod
    public void pushSwitch(Boolean isPush) {
        // Brands are matched case-sensitively against "Xiaomi", "OPPO", "vivo", "HUAWEI" and
        // "HONOR", and any other brand makes this a no-op; a null isPush would throw on unboxing.
        if (DeviceUtils.getPhoneBrand().equals("Xiaomi")) {
            if (isPush) {
                MiPushClient.enablePush(mReactContext);
            } else {
                MiPushClient.disablePush(mReactContext);
            }
        } else if (DeviceUtils.getPhoneBrand().equals("OPPO")) {
            if (isPush) {
                // The result callbacks here and for vivo are empty, so JavaScript is never told
                // whether the switch took effect.
                HeytapPushManager.enableAppNotificationSwitch(set -> {

                });
            } else {
                HeytapPushManager.disableAppNotificationSwitch(set -> {

                });
            }
        } else if (DeviceUtils.getPhoneBrand().equals("vivo")) {
            if (isPush) {
                PushClient.getInstance(mReactContext).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {

                    }
                });
            } else {
                PushClient.getInstance(mReactContext).turnOffPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {

                    }
                });
            }
        } else if (DeviceUtils.getPhoneBrand().equals("HUAWEI") || DeviceUtils.getPhoneBrand().equals("HONOR")) {
            if (isPush) {
                HmsMessaging.getInstance(mReactContext).turnOnPush();
            } else {
                HmsMessaging.getInstance(mReactContext).turnOffPush();
            }
        }
    }

    private void getHWToken() {
        // getToken is a blocking call, so it runs on a new thread, and every call starts another
        // one.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HMS_APP_ID";
                    String tokenScope = "HCM";
                    final String token = HmsInstanceId.getInstance(mReactContext).getToken(appId, tokenScope);
                    // A null or empty token emits nothing, and an ApiException is only logged, so
                    // on failure JavaScript simply never gets a "PushToken" event.
                    if (!TextUtils.isEmpty(token)) {
                        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("PushToken", token);
                    }
                } catch (ApiException e) {
                    Log.e("RNManagerModule", "get token failed, " + e);
                }

            }
        }.start();
    }

    private void oppoPushRegister() {
        // On devices where push is not supported nothing is registered and no event is sent.
        if (HeytapPushManager.isSupportPush(mReactContext)) {
            String appKey = "YOUR_OPPO_APP_KEY";
            String appSecret = "YOUR_OPPO_APP_SECRET";
            HeytapPushManager.register(mReactContext, appKey, appSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerid) {
                    Log.d("RNManagerModule", "code:" + responseCode + " registerID:" + registerid);//此处的registerid是推送的唯一标识
                    // Only response code 0 forwards the registration ID; every other code and all
                    // the other callbacks below are ignored.
                    if (responseCode == 0) {
                        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("PushToken", registerid);
                    }
                }

                @Override
                public void onUnRegister(int i) {

                }

                @Override
                public void onGetPushStatus(int i, int i1) {

                }

                @Override
                public void onGetNotificationStatus(int i, int i1) {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSetPushTime(int i, String s) {

                }
            });
        }
    }

    @ReactMethod
    public void applyNotificationPermission() {
        if (DeviceUtils.getPhoneBrand().equals("OPPO")) {
            // Other brands get no permission request from this method.
            HeytapPushManager.requestNotificationPermission();
        }
    }

    @ReactMethod
    public void initAndroidAppSdk() {
        sMainApplication.initAppSdk();
    }

    @ReactMethod
    public void initUniAppSdk() {
        // The SDK is initialised on the UI thread; the JavaScript call returns before that
        // happens.
        UiThreadUtil.runOnUiThread(
                () -> {
                    MenuActionSheetItem item = new MenuActionSheetItem("关于", "gy");
                    List<MenuActionSheetItem> items = new ArrayList<>();
                    items.add(item);

                    // The config turns the capsule and NJS on, turns background running off,
                    // styles the menu text and supplies the single "gy" menu item.
                    DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                            .setCapsule(true)
                            .setNJS(true)
                            .setEnableBackground(false)
                            .setMenuDefFontSize("16px")
                            .setMenuDefFontColor("#ff00ff")
                            .setMenuDefFontWeight("normal")
                            .setMenuActionSheetItems(items)
                            .build();

                    DCUniMPSDK.getInstance().initialize(sMainApplication, config);
                }

        );
    }

    /**
     * Static entry point for native code; if no module has been built yet the token is dropped
     * silently.
     */
    public static void pushToken(String token) {
        if (mReactContext != null) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("PushToken", token);

        }
    }

    /**
     * Both a null payload and a missing context drop the data without any error.
     */
    public static void sendPushData(String data) {
        if (data != null) {
            if (mReactContext != null) {
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("PushNotificationData", data);
            }
        }
    }

    @ReactMethod
    public void playGlcCustomerPushVoice() {
        // A new player is built from the raw resource on each call, and the completion listener
        // releases it once playback ends.
        mMediaPlayer = MediaPlayer.create(sMainActivity, R.raw.glp_ringtone);
        mMediaPlayer.setOnCompletionListener(player -> player.release());
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @ReactMethod
    public void emitGotoRNPageWithUrlQuery() {
        // An empty query means there is nothing to forward; after a send the field is cleared, so
        // each query reaches JavaScript once. The emit uses the other module's static context.
        if ("".equals(sMainActivity.intentQueryString)) {
            return;
        }
        RNUniMPManagerModule.mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("gotoRNPage", sMainActivity.intentQueryString);
        sMainActivity.intentQueryString = "";
    }
}
