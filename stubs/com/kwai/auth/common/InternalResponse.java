// Stand-in for Kuaishou's sign-in SDK (not served): Kuaishou's answer, read from its intent; errorCode 0 is success.
package com.kwai.auth.common;

import android.content.Intent;

public class InternalResponse {
    private final int errorCode;
    private final String errorMsg;
    private final String code;
    private final String state;
    private final String command;

    public InternalResponse(Intent answer) {
        errorCode = answer.getIntExtra("errorCode", -1);
        errorMsg = answer.getStringExtra("errorMsg");
        code = answer.getStringExtra("code");
        state = answer.getStringExtra("state");
        command = answer.getStringExtra("command");
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getCommand() {
        return command;
    }
}
