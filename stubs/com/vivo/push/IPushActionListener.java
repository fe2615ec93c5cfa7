// Stand-in for vivo's push SDK (not served): answer to a push call, 0 on success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
