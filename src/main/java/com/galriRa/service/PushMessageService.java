/*
 * Receives data push messages through the compatible HeyTap callback service, lets the base class
 * process each with the application context, then forwards its content to JS.
 */
package com.galriRa.service;

import android.content.Context;

import com.galriRa.RNManagerModule;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class PushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        // The message's content goes to JS as the PushNotificationData event.
        RNManagerModule.sendPushData(dataMessage.getContent());
    }
}
