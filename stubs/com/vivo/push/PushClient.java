// Stand-in for vivo's push SDK (not served): initialization, alias and switch, kept in the app's
// preferences; calls before initialize() fail with state 1.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushClient {
    private final SharedPreferences prefs;

    private PushClient(Context context) {
        prefs = context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
        prefs.edit().putBoolean("initialized", true).apply();
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        answer(prefs.edit().putString("alias", alias), listener);
    }

    public void turnOnPush(IPushActionListener listener) {
        answer(prefs.edit().putBoolean("push", true), listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        answer(prefs.edit().putBoolean("push", false), listener);
    }

    /**
     * Answers come at once from local preferences, unlike vivo's SDK, which reports after reaching
     * its server.
     */
    private void answer(SharedPreferences.Editor change, IPushActionListener listener) {
        if (!prefs.getBoolean("initialized", false)) {
            listener.onStateChanged(1);
            return;
        }
        change.apply();
        listener.onStateChanged(0);
    }
}
