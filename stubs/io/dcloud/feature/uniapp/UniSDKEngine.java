// Stand-in for DCloud's uni-app runtime (not served): the registry of native plug-ins by name.
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class UniSDKEngine {
    public static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();

    public static void registerUniModule(String name, Class<? extends UniModule> moduleClass) {
        modules.put(name, moduleClass);
    }
}
