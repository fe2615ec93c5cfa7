/*
 * Supplies React Native with the app's seven native modules, each built on the same
 * ReactApplicationContext, and with no view managers. MainApplication's host lists it beside
 * MainReactPackage, and the tests build it directly to look the modules up by name.
 */
package com.galriRa;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galriRa.alipay.AlipayModule;
import com.galriRa.douyinapi.DySdkModule;
import com.galriRa.jrvesdk.JrveSdkModule;
import com.galriRa.kuaishou.KsSdkModule;
import com.galriRa.tencent.TXCloudSDKModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native modules with React Native; it has no view managers.
 */
public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new instance of every module is made on each call. Arrays.asList gives a fixed-size
        // list, so callers can read entries but not add or remove them.
        return Arrays.asList(
                new RNManagerModule(reactContext),
                new RNUniMPManagerModule(reactContext),
                new AlipayModule(reactContext),
                new DySdkModule(reactContext),
                new JrveSdkModule(reactContext),
                new KsSdkModule(reactContext),
                new TXCloudSDKModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
