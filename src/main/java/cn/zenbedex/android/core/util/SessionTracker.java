/*
 * One shared instance saves the current wall-clock time, in milliseconds as a decimal string,
 * under the session key through ConfigStore each time track is called.
 */
package cn.zenbedex.android.core.util;

import android.content.Context;

import cn.zenbedex.android.base.util.ConfigStore;

/** Keeps when the app's last session began. */
public final class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void track(Context context) {
        ConfigStore.save(context, "session", String.valueOf(System.currentTimeMillis()));
    }
}
