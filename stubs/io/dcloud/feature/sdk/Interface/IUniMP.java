// Stand-in for DCloud's uni-MP SDK (not served): an opened mini program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    boolean isRuning();

    void showUniMP();

    void closeUniMP();

    String getCurrentPageUrl();

    void sendUniMPEvent(String event, Object data);
}
