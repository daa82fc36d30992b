package cn.zenbedex.mobrisk.util;

import android.content.Context;

/** The app's package and version, sent with an error report. */
public final class ContextInfo {
    public static String get(Context context) {
        try {
            return context.getPackageName() + "/"
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return context == null ? "" : context.getPackageName();
        }
    }
}
