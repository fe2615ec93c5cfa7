// Stand-in for OPPO's HeytapPush SDK (not served): the variant the older push service starts.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
