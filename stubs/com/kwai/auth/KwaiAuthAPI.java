// Stand-in for Kuaishou's sign-in SDK (not served). sendRequest hands the request to the first
// installed Kuaishou app of the request's platforms as an intent; that app's answer comes back to
// handleResponse (extras "cancel", "errorCode", "errorMsg", "code", "state", "command"), which tells
// the listener.
package com.kwai.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.AppUtils;
import com.kwai.auth.common.InternalResponse;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;

public class KwaiAuthAPI {
    public static final String ACTION_AUTH = "com.kwai.auth.action.AUTH";
    private static final KwaiAuthAPI INSTANCE = new KwaiAuthAPI();
    private static Application sApplication;
    private ILoginListener pending;

    public static void init(Application application) {
        sApplication = application;
    }

    public static KwaiAuthAPI getInstance() {
        return INSTANCE;
    }

    public boolean sendRequest(Activity activity, KwaiAuthRequest request, ILoginListener listener) {
        for (String platform : request.platforms) {
            String target = "kwai_app".equals(platform) ? "com.smile.gifmaker"
                    : "nebula_app".equals(platform) ? "com.kuaishou.nebula" : null;
            if (sApplication != null && target != null && AppUtils.isAppInstalled(target)) {
                pending = listener;
                activity.startActivity(new Intent(ACTION_AUTH).setPackage(target)
                        .putExtra("appPackage", sApplication.getPackageName())
                        .putExtra("state", request.state)
                        .putExtra("authMode", request.authMode)
                        .putExtra("loginType", request.loginType));
                return true;
            }
        }
        listener.onFailed(request.state, -1, sApplication == null ? "SDK not initialized" : "Kuaishou is not installed");
        return false;
    }

    public void handleResponse(Intent answer) {
        ILoginListener listener = pending;
        pending = null;
        if (listener == null) {
            return;
        }
        InternalResponse response = new InternalResponse(answer);
        if (answer.getBooleanExtra("cancel", false)) {
            listener.onCancel();
        } else if (response.isSuccess()) {
            listener.onSuccess(response);
        } else {
            listener.onFailed(response.getState(), response.getErrorCode(), response.getErrorMsg());
        }
    }
}
