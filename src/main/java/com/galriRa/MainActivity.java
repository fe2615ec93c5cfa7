/*
 * Hosts the React Native screen "galriRa" and links it with the mini-program side. On creation it
 * records the deep-link query, hands itself to each native module through their static
 * setMainActivity, and listens for "android.action.app" broadcasts. onAppBroadcast turns each
 * broadcast, by its "type" extra, into one of three things: an "android.action.uni" reply, a JS
 * event sent through RNUniMPManagerModule's React context, or an action on the cached mini
 * programs in mUniMPCaches. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galriRa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactActivity;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.galriRa.douyinapi.DySdkModule;
import com.galriRa.jrvesdk.JrveSdkModule;
import com.galriRa.kuaishou.KsSdkModule;
import com.galriRa.tencent.TXCloudSDKModule;

import io.dcloud.feature.sdk.Interface.IUniMP;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends ReactActivity {

    /** Open mini programs by uniID; RNUniMPManagerModule fills it. */
    public static Map<String, IUniMP> mUniMPCaches = new HashMap<>();

    /** Query of the deep link that opened the app; RNManager.emitGotoRNPageWithUrlQuery reads and clears it. */
    public String intentQueryString = "";

    private final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAppBroadcast(intent);
        }
    };

    @Override
    protected String getMainComponentName() {
        return "galriRa";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readQuery keeps the earlier value when the intent has no data or no query, so a start
        // without a link leaves an unread query in place.
        readQuery(getIntent());
        // The modules keep this activity in static fields, so these calls must run before JS calls
        // into them.
        RNManagerModule.setMainActivity(this);
        RNUniMPManagerModule.setMainActivity(this);
        DySdkModule.setMainActivity(this);
        JrveSdkModule.setMainActivity(this);
        KsSdkModule.setMainActivity(this);
        TXCloudSDKModule.setMainActivity(this);

        // The mini programs (UniMPModule) and RNUniMPManagerModule ask the app on "android.action.app".
        IntentFilter filter = new IntentFilter("android.action.app");
        // The overload with an export flag exists from API 33 (TIRAMISU), and
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(appReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appReceiver, filter);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, so later reads see the link that
        // brought the running activity forward rather than the one that first created it.
        setIntent(intent);
        readQuery(intent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(appReceiver);
        super.onDestroy();
    }

    private void readQuery(Intent intent) {
        Uri data = intent.getData();
        if (data != null && data.getEncodedQuery() != null) {
            intentQueryString = data.getEncodedQuery();
        }
    }

    private void onAppBroadcast(Intent intent) {
        String type = intent.getStringExtra("type");
        String uniID = intent.getStringExtra("uniID");
        String params = intent.getStringExtra("params");
        // Broadcasts without a type are dropped. uniID and params may still be null in the cases
        // below and are passed on as they are.
        if (type == null) {
            return;
        }
        switch (type) {
            case "getGjToken":
                // Replies go out as a new broadcast rather than a return value. For example,
                // getGjToken sends type "token" with the current token under the key "token".
                answerUni("token", "token", RNUniMPManagerModule.token);
                break;
            case "gjExtraProps":
                answerUni("gjExtraProps", "extraProps", RNUniMPManagerModule.extraPros);
                break;
            case "closeGjUniMP":
                // remove takes the mini program out of the cache and returns it. A second close
                // for the same uniID, or an unknown uniID, finds null and does nothing.
                IUniMP uniMP = mUniMPCaches.remove(uniID);
                if (uniMP != null) {
                    uniMP.closeUniMP();
                }
                break;
            case "toLoginGj":
                emit("toLoginGj", uniID);
                break;
            case "gotoGjRNPage":
                emit("gotoRNPage", params);
                break;
            case "UNDATEGJAPP":
                emit("UNDATEGJAPP", params);
                break;
            case "gjTokenChangeStatus":
                // Each cached mini program gets the event with an empty JSON object as payload.
                for (IUniMP cached : mUniMPCaches.values()) {
                    cached.sendUniMPEvent("gjTokenChangeStatus", new JSONObject());
                }
                break;
            case "UniAppArouseJrve":
                JrveSdkModule.arouseJrve(params, null);
                break;
        }
    }

    private void answerUni(String type, String key, String value) {
        Intent answer = new Intent("android.action.uni");
        // The uniID extra is always empty in these replies.
        answer.putExtra("uniID", "");
        answer.putExtra("type", type);
        answer.putExtra(key, value);
        // setPackage limits delivery to receivers inside this app.
        answer.setPackage(getPackageName());
        sendBroadcast(answer);
    }

    private void emit(String event, Object data) {
        // Events go through the context RNUniMPManagerModule holds in its static mReactContext, so
        // they can reach JS only once that field is set.
        RNUniMPManagerModule.mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
    }
}
