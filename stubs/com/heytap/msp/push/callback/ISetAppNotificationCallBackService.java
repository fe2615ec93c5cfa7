// Stand-in for OPPO's HeytapPush SDK (not served): answer to the notification switch.
package com.heytap.msp.push.callback;

public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int responseCode);
}
