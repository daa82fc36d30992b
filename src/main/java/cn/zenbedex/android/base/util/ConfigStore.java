/*
 * Reads and writes string values in one private SharedPreferences file, which is looked up again
 * on each call, and forwards error logging to EventLogger.
 */
package cn.zenbedex.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored values, in the app's SharedPreferences. */
public final class ConfigStore {
    private static final String PREFERENCES = "cn.zenbedex.android.config";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply changes memory at once and writes to disk in the background, so reads in this
        // process see the value right away.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void logError(String message) {
        EventLogger.error(message);
    }
}
