/*
 * Bridges Kuaishou login authorization to React Native under the name KsSdk. auth keeps the
 * caller's promise in a static field, builds a code-mode request and hands it to the Kuaishou SDK
 * together with the activity stored by setMainActivity, so that setter must run first. The SDK
 * reports back through the shared loginListener, which resolves the stored promise with a map of
 * errorCode and errorMsg, plus code and state where known. Failure and cancellation resolve too
 * instead of rejecting, so JS must check errorCode.
 */
package com.galriRa.kuaishou;

import android.util.Log;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.galriRa.MainActivity;
import com.kwai.auth.ILoginListener;
import com.kwai.auth.KwaiAuthAPI;
import com.kwai.auth.common.InternalResponse;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;

import java.util.ArrayList;

public class KsSdkModule extends ReactContextBaseJavaModule {
    private static final String TAG = "KuaiShou";

    private static final String APP_ID = "YOUR_KS_APP_ID"; // 公司申请的appid
    /**
     * Sent as the request state and echoed back by the SDK, then returned to JS under "state".
     */
    private static final String STATE = "1234";                  //请尽量填写能验证请求有效性的参数

    private static String mOpenId;
    private static TextView mOpenIdTv;
    private static MainActivity sMainActivity;
    private static final int NETWORK_MAX_RETRY_TIMES = 5;

    private static final ArrayList<String> platformList = new ArrayList<String>(2);
    /**
     * Static and single-slot: it holds only the promise of the latest auth call, and each listener
     * callback resolves whatever is stored here.
     */
    private static Promise ksAuthPromise;

    public KsSdkModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    /**
     * auth and h5Auth pass this activity to the SDK, so it must be set before JS calls auth.
     */
    public static void setMainActivity(MainActivity activity) {
        sMainActivity = activity;
    }

    //检查是否已安装快手
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isAppInstalled() {
        // True if either of the two package names is installed; being synchronous, JS receives the
        // boolean directly rather than a promise.
        return (AppUtils.isAppInstalled("com.kuaishou.nebula") || AppUtils.isAppInstalled("com.smile.gifmaker"));
    }

    // 授权获取code 接口
    @ReactMethod
    public void auth(Promise promise) {
        // Stored before sending so the listener can find it later; a second auth before the first
        // callback replaces the earlier promise.
        ksAuthPromise = promise;
        KwaiAuthRequest request = new KwaiAuthRequest.Builder()
                // 必须
                .setState(STATE)
                // 授权模式，当前只支持评定为code模式
                .setAuthMode("code")
                // 授权方式
                .setLoginType(1)
                // 快手SDK参数，App授权时要保持一致
                .setPlatformArray(new String[]{"kwai_app", "nebula_app"})
                .build();
        // The result does not come back here but through loginListener's onSuccess, onFailed or
        // onCancel.
        KwaiAuthAPI.getInstance().sendRequest(sMainActivity, request, loginListener);
    }

    public void h5Auth() {
        // 授权获取h5 code
        KwaiAuthRequest request = new KwaiAuthRequest.Builder()
                // 必须
                .setState(STATE)
                // 授权模式，当前只支持评定为code模式
                .setAuthMode("code")
                // 授权方式
                .setLoginType(2)
                // 快手SDK参数，App授权时要保持一致
                .setPlatformArray(platformList.toArray(new String[platformList.size()]))
                .build();
        KwaiAuthAPI.getInstance().sendRequest(sMainActivity, request, loginListener);
    }

    /**
     * Shared by both request kinds; each callback builds a fresh map and resolves ksAuthPromise.
     */
    final ILoginListener loginListener = new ILoginListener() {

        @Override
        public void onSuccess(final InternalResponse response) {
            // Builds and resolves the map on a newly started thread rather than on the calling
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "授权成功：" + response.getCode());
                    WritableMap data = Arguments.createMap();
                    // A response that reports no success still resolves, with errorCode "-1" and
                    // no code or state keys.
                    if (response.isSuccess()) {
                        data.putString("errorCode", String.valueOf(response.getErrorCode())); // 错误码
                        data.putString("errorMsg", response.getErrorMsg());      // 授权错误提示
                        data.putString("code", response.getCode());           // 授权通过之后取验证code
                        data.putString("state", response.getState());           // 请求授权时传入的state
                        data.putString("command", response.getCommand());        // 授权链接的地址
                    } else {
                        data.putString("errorCode", "-1");            // 错误码
                        data.putString("errorMsg", "授权失败");           // 授权错误提示
                    }
                    ksAuthPromise.resolve(data);
                }
            }).start();
        }

        @Override
        public void onFailed(String state, int errorCode, String errorMsg) {
            Log.i(TAG, "授权失败：" + state + " : " + errorCode + " : " + errorMsg);
            WritableMap data = Arguments.createMap();
            data.putString("errorCode", String.valueOf(errorCode)); // 错误码
            data.putString("errorMsg", errorMsg);  // 授权错误提示
            // An empty code keeps the same keys as a success map, so JS can read code without
            // checking for its absence.
            data.putString("code", "");
            data.putString("state", state);
            ksAuthPromise.resolve(data);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "授权已取消：");
            // 取消授权处理
            WritableMap data = Arguments.createMap();
            // Cancellation is marked by "-2" in both errorCode and state.
            data.putString("errorCode", "-2"); // 错误码
            data.putString("errorMsg", "授权已取消");  // 授权错误提示
            data.putString("code", "");
            data.putString("state", "-2");
            ksAuthPromise.resolve(data);
        }
    };

    @Override
    public String getName() {
        // The name JS uses to reach this module.
        return "KsSdk";
    }
}
