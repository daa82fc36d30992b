/*
 * Milliseconds since a System.currentTimeMillis value; the result is negative if the clock was set
 * back.
 */
package cn.zenbedex.android.core.util;

public final class TimeUtil {
    public static long elapsedSince(long startMillis) {
        return System.currentTimeMillis() - startMillis;
    }
}
