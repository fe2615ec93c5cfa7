// Stand-in for Douyin's open SDK (not served): the share's title.
package com.bytedance.sdk.open.aweme.base;

public class TitleObject {
    public String title;
}
