/*
 * Answers two questions about the running app: whether its own process holds one permission, whose
 * name is decoded at call time, and whether the device runs API level 23 or higher. Loading the
 * class runs the private decoder twice and discards both results.
 */
package cn.zenbedex.android.readphone.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionChecker {

    static {
        decodeString("", 126);
        decodeString("", 3);
    }

    /**
     * Checks against this process's own pid and uid, so the answer describes the calling app, and
     * returns true only for PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context) {
        int res = context.checkPermission(decodeString("", 62),
                android.os.Process.myPid(), android.os.Process.myUid());
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isAtLeastApi23(int apiLevel) {
        return Build.VERSION.SDK_INT >= 23;
    }

    // Decodes a hex encoded, xor chained string; returns "" on failure
    private static String decodeString(String str, int seed) {
        try {
            // Every two input characters make one byte: the first character's position in the
            // lookup string gives the high four bits and the second gives the low four bits.
            int len = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[len];
            String enStrMap = "";
            for (int i = 0; i < len; i++) {
                int pos = i << 1;
                int high = enStrMap.indexOf(chars[pos]) << 4;
                bytes[i] = (byte) (enStrMap.indexOf(chars[pos + 1]) | high);
            }
            // Each byte after the first is XORed with the previously decoded byte and with a
            // seed-derived key, so decoding must run strictly left to right.
            byte key = (byte) (seed ^ 0x13);
            byte last = (byte) (bytes[0] ^ 0x56);
            bytes[0] = last;
            for (int i = 1; i < len; i++) {
                last = (byte) (last ^ bytes[i] ^ key);
                bytes[i] = last;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
