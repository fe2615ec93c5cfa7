// Stand-in for DCloud's uni-MP SDK (not served): how a mini program is opened.
package io.dcloud.feature.unimp.config;

import com.alibaba.fastjson.JSONObject;

public class UniMPOpenConfiguration {
    public JSONObject extraData = new JSONObject();
    public String redirectPath;
}
