package cn.zenbedex.android.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AppContextHelper {

    /** The application, from ActivityThread: init and the static loader are given no Context. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isDebugEnabled(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
