/*
 * Logs to Logcat under one tag, at info or error level.
 */
package cn.zenbedex.android.base.util;

import android.util.Log;

public final class EventLogger {
    private static final String TAG = "DeviceFingerprint";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
