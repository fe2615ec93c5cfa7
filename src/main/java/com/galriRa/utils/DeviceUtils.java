package com.galriRa.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * The phone's brand as the maker reports it, e.g. "Xiaomi", "OPPO", "vivo", "HUAWEI", "HONOR".
     */
    public static String getPhoneBrand() {
        // This is Build.BRAND unchanged, including its case, so callers compare against the
        // maker's own spelling ("vivo" but "OPPO").
        return Build.BRAND;
    }
}
