/*
 * Pairs an int code with its message as an immutable value and offers a static connectivity check.
 */
package cn.zenbedex.android.core.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** A code and its message for FMAgent's callback. */
public final class BlackBoxResult {
    public final int code;
    public final String message;

    public BlackBoxResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Whether a network is connected. */
    public static boolean check(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network both give false, and isConnected requires a
        // connected state, not a connecting one.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
