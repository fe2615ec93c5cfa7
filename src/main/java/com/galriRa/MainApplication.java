/*
 * Starts the app process. It gives React Native a host with developer support off, the JS entry
 * "index", and the core packages plus AppPackage. It then shares itself with RNManagerModule and
 * UniMPModule and registers UniMPModule with the uni-app engine under the name "UniMPModule". The
 * push and partner-login SDKs are set up later in initAppSdk rather than in onCreate.
 */
package com.galriRa;

import android.app.Application;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.galriRa.uni.UniMPModule;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.push.HmsMessaging;
import com.kwai.auth.KwaiAuthAPI;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.dcloud.feature.uniapp.UniSDKEngine;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native uses the bundled JS and not a development
            // server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new MainReactPackage(), new AppPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RNManagerModule.setMainApplication(this);
        UniMPModule.setMainApplication(this);
        // The registration happens in onCreate, before any mini program runs, so mini programs can
        // call UniMPModule by this name.
        UniSDKEngine.registerUniModule("UniMPModule", UniMPModule.class);
    }

    /**
     * Called from JS through RNManager.initAndroidAppSdk once the user has agreed to the privacy
     * policy; sets up the SDKs that need it before their first use.
     */
    public void initAppSdk() {
        // Each push SDK and the Kuaishou API receive this application as their context. The Douyin
        // factory gets its config here, which is why the Douyin and Kuaishou auth tests call
        // initAndroidAppSdk before auth.
        MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        HeytapPushManager.init(this, false);
        HmsMessaging.getInstance(this).setAutoInitEnabled(true);
        PushClient.getInstance(this).initialize();
        DouYinOpenApiFactory.init(new DouYinOpenConfig("YOUR_DY_CLIENT_KEY"));
        KwaiAuthAPI.init(this);
    }
}
