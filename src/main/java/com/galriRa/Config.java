package com.galriRa;

/**
 * App-wide keys. The WeChat app id is a placeholder, like the other SDK keys in the code.
 */
public class Config {

    /**
     * Returns the same fixed literal on every call, with no lookup.
     */
    public static String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }
}
