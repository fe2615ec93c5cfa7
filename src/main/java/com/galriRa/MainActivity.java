package com.galriRa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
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

    @Override
    protected String getMainComponentName() {
        return "galriRa";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readQuery(getIntent());
        RNManagerModule.setMainActivity(this);
        RNUniMPManagerModule.setMainActivity(this);
        DySdkModule.setMainActivity(this);
        JrveSdkModule.setMainActivity(this);
        KsSdkModule.setMainActivity(this);
        TXCloudSDKModule.setMainActivity(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readQuery(intent);
    }

    private void readQuery(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.getEncodedQuery() != null) {
            intentQueryString = data.getEncodedQuery();
        }
    }
}
