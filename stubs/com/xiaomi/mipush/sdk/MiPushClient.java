// Stand-in for Xiaomi's MiPush SDK (not served): registration, alias and switch, kept in the app's preferences.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        if (!appId.equals(prefs.getString("appId", null))) {
            // The registration id is a local random UUID here, unlike MiPush, where it comes from
            // Xiaomi's server.
            prefs.edit().putString("appId", appId).putString("regId", UUID.randomUUID().toString()).apply();
        }
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean("push", true).apply();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean("push", false).apply();
    }
}
