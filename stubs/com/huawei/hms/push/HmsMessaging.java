// Stand-in for Huawei's HMS push SDK (not served): the push switches the app sets, kept in its preferences.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enabled) {
        put("autoInit", enabled);
    }

    public void turnOnPush() {
        put("push", true);
    }

    public void turnOffPush() {
        put("push", false);
    }

    private void put(String key, boolean value) {
        context.getSharedPreferences("hms_push", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
