/*
 * React Native module, registered under the name "Alipay", that lets JavaScript start an Alipay
 * payment or authorization. Each call builds a Runnable that hands the info string to the Alipay
 * SDK and starts it on a new thread, so the bridge thread is not held while the SDK call runs.
 * When the SDK returns, every key/value pair of its result map is copied into a WritableMap and
 * the caller's promise is resolved with it. The two methods share no state, so calls may overlap.
 */
package com.galriRa.alipay;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class AlipayModule extends ReactContextBaseJavaModule {

    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules by this string, so renaming it breaks
        // every caller.
        return "Alipay";
    }

    @ReactMethod
    public void pay(final String orderInfo, final Promise promise) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getCurrentActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                WritableMap response = Arguments.createMap();
                // Keys are passed through unchanged from the SDK's result, so JavaScript sees
                // exactly the keys payV2 returns, all as strings.
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    response.putString(entry.getKey(), entry.getValue());
                }
                promise.resolve(response);
            }
        };
        new Thread(payRunnable).start();
    }

    @ReactMethod
    public void auth(final String authInfo, final Promise promise) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(getCurrentActivity());
                Map<String, String> result = authTask.authV2(authInfo, true);

                WritableMap response = Arguments.createMap();
                // Same copy as in pay: the resolved map carries whatever keys authV2 returned.
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    response.putString(entry.getKey(), entry.getValue());
                }
                promise.resolve(response);
            }
        };
        new Thread(authRunnable).start();
    }
}
