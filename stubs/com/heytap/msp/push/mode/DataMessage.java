// Stand-in for OPPO's HeytapPush SDK (not served): a data message from the push service.
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
