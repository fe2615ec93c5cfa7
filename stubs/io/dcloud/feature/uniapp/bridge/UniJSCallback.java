// Stand-in for DCloud's uni-app runtime (not served): the mini program's callback, which the runtime hands in.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invokeAndKeepAlive(Object data);
}
