// Stand-in for Douyin's open SDK (not served). Requests go to the installed Douyin app as an intent
// (extras "type", "clientKey", "callerPackage", "callerLocalEntry" and the request's fields); Douyin
// answers by starting the caller's entry activity with "type" (2 auth, 4 share), "errorCode",
// "errorMsg" and "authCode", which handleIntent turns into the response.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.AppUtils;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_REQUEST = "com.bytedance.sdk.open.action.REQUEST";

    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean isAppInstalled() {
        return AppUtils.isAppInstalled(DOUYIN_PACKAGE);
    }

    /**
     * This stub answers just as isAppInstalled does; Douyin's SDK also checks that the installed
     * version supports sharing to the publish page.
     */
    public boolean isAppSupportShareToPublish() {
        return isAppInstalled();
    }

    public boolean authorize(Authorization.Request request) {
        Intent intent = newRequest(1, request);
        intent.putExtra("scope", request.scope);
        return send(intent);
    }

    public boolean share(Share.Request request) {
        Intent intent = newRequest(3, request);
        if (request.mMediaContent != null && request.mMediaContent.mMediaObject instanceof VideoObject) {
            intent.putStringArrayListExtra("videoPaths", ((VideoObject) request.mMediaContent.mMediaObject).mVideoPaths);
        }
        if (request.shareParam != null && request.shareParam.titleObject != null) {
            intent.putExtra("title", request.shareParam.titleObject.title);
        }
        intent.putExtra("newShare", request.newShare);
        intent.putExtra("shareToPublish", request.shareToPublish);
        intent.putExtra("state", request.mState);
        return send(intent);
    }

    private Intent newRequest(int type, BaseReq request) {
        String entry = request.callerLocalEntry != null ? request.callerLocalEntry
                : activity.getPackageName() + ".douyinapi.DouYinEntryActivity";
        return new Intent(ACTION_REQUEST)
                .putExtra("type", type)
                .putExtra("clientKey", clientKey)
                .putExtra("callerPackage", activity.getPackageName())
                .putExtra("callerLocalEntry", entry);
    }

    private boolean send(Intent intent) {
        String target = isAppInstalled() ? DOUYIN_PACKAGE : DOUYIN_PACKAGE + ".lite";
        if (clientKey == null || !AppUtils.isAppInstalled(target)) {
            return false;
        }
        activity.startActivity(intent.setPackage(target));
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        BaseResp resp;
        if (type == 2) {
            Authorization.Response auth = new Authorization.Response();
            auth.authCode = intent.getStringExtra("authCode");
            resp = auth;
        } else if (type == 4) {
            resp = new Share.Response();
        } else {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.errorCode = intent.getIntExtra("errorCode", -1);
        resp.errorMsg = intent.getStringExtra("errorMsg");
        handler.onResp(resp);
        return true;
    }
}
