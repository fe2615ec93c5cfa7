// Stand-in for DCloud's uni-app runtime (not served): base of a native plug-in, with its page's lifecycle.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResume() {
    }

    public boolean onActivityBack() {
        return false;
    }
}
