/*
 * Reads string values from the app's manifest meta-data. Both public getters pass a fixed key to
 * metaData, which asks the package manager for the application info with GET_META_DATA.
 */
package cn.zenbedex.android.shell.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Values that the app gives in its manifest's meta-data. */
public final class DeviceInfo {
    static final String PARTNER_CODE = "ZENBEDEX_PARTNER_CODE";
    static final String APP_NAME = "ZENBEDEX_APP_NAME";

    /** The partner code. */
    public static String getMetaDataValue(Context context) {
        return metaData(context, PARTNER_CODE);
    }

    /** The app name. */
    public static String getMetaDataString(Context context) {
        return metaData(context, APP_NAME);
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle gives null, as does a key that is absent or not a string; any
            // exception also becomes null.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (Exception e) {
            return null;
        }
    }
}
