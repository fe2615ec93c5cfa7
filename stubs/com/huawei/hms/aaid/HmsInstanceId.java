// Stand-in for Huawei's HMS push SDK (not served): the push token of this install, kept in its preferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || !"HCM".equals(scope)) {
            throw new ApiException("no token for app " + appId + " and scope " + scope);
        }
        SharedPreferences prefs = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token:" + appId, null);
        if (token == null) {
            // The token is random hex made and kept locally; HMS issues the real token from its
            // servers.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token:" + appId, token).apply();
        }
        return token;
    }
}
