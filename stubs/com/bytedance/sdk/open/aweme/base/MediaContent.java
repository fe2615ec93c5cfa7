// Stand-in for Douyin's open SDK (not served): what is shared.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public Object mMediaObject;
}
