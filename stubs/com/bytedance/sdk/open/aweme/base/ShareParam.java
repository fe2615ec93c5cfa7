// Stand-in for Douyin's open SDK (not served): extra share settings.
package com.bytedance.sdk.open.aweme.base;

public class ShareParam {
    public TitleObject titleObject;
}
