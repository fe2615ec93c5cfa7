// Stand-in for Douyin's open SDK (not served): a request to Douyin; callerLocalEntry is the activity that gets the answer.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public String callerLocalEntry;
}
