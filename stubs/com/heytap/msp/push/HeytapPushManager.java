// Stand-in for OPPO's HeytapPush SDK (not served): registration and switches, kept in the app's preferences.
// Push is supported where OPPO's push service app is installed.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.UUID;

public class HeytapPushManager {
    private static Context sContext;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
    }

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        return AppUtils.isAppInstalled("com.heytap.mcs") || AppUtils.isAppInstalled("com.coloros.mcs");
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(-1, null);
            return;
        }
        SharedPreferences prefs = prefs(context);
        // The registerId is a random UUID kept across calls and given back at once; OPPO's push
        // servers issue the real one asynchronously.
        String registerId = prefs.getString("registerId", UUID.randomUUID().toString());
        prefs.edit().putString("appKey", appKey).putString("registerId", registerId).apply();
        callback.onRegister(0, registerId);
    }

    public static void enableAppNotificationSwitch(ISetAppNotificationCallBackService callback) {
        prefs(sContext).edit().putBoolean("notification", true).apply();
        callback.onSetAppNotificationSwitch(0);
    }

    public static void disableAppNotificationSwitch(ISetAppNotificationCallBackService callback) {
        prefs(sContext).edit().putBoolean("notification", false).apply();
        callback.onSetAppNotificationSwitch(0);
    }

    /**
     * This stub only records a flag; the real SDK asks the user for notification permission.
     */
    public static void requestNotificationPermission() {
        prefs(sContext).edit().putBoolean("permissionRequested", true).apply();
    }
}
