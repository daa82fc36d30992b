/*
 * Maps a method name to one of five fixed strings. When one matches, it makes two static
 * reflective calls on classes loaded by name: the first gets the matched string, and the second
 * gets the app context, 0, a constant and ContextInfo for that context. A name with no match is
 * logged through EventLogger with the name appended, and nothing else happens. A null or empty
 * name does nothing.
 */
package cn.zenbedex.mobrisk.bridge;

import android.text.TextUtils;

import cn.zenbedex.android.base.util.AppContextHelper;
import cn.zenbedex.mobrisk.util.ContextInfo;
import cn.zenbedex.android.base.util.EventLogger;
import cn.zenbedex.mobrisk.util.ReflectionHelper;

public class ErrorReporter {
    // Decodes an obfuscated string constant.
    private static String decode(String str, int key) {
        // Uses the same nibble-pair and chained-XOR scheme as the launchers, but with its own
        // masks, so a constant encoded for one class does not decode the same in another.
        try {
            int len = str.length() / 2;
            char[] charArray = str.toCharArray();

            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int p = i * 2;
                bytes[i] = (byte) (("".indexOf(charArray[p]) << 4) | "".indexOf(charArray[p + 1]));
            }
            byte k = (byte) (key ^ 0x74);
            bytes[0] ^= 0x51;
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ bytes[i - 1] ^ k);
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void report(String method) {
        if (!TextUtils.isEmpty(method)) {
            // url stays null unless one of the five comparisons matches.
            String url = null;
            if (method.equals(decode("", 82))) {
                url = decode("", 109);
            } else if (method.equals(decode("", 10))) {
                url = decode("", 114);
            } else if (method.equals(decode("", 46))) {
                url = decode("", 76);
            } else if (method.equals(decode("", 70))) {
                url = decode("", 100);
            } else if (method.equals(decode("", 101))) {
                url = decode("", 45);
            }
            if (url == null) {
                EventLogger.log(decode("", 103) + method);
                return;
            }
            // Any Throwable, including a missing class, is swallowed, so reporting never reaches
            // the caller.
            try {
                ReflectionHelper.invokeByClassName(decode("", 20), null, decode("", 56), url);

                ReflectionHelper.invokeByClassName(decode("", 12), null, decode("", 69), AppContextHelper.getContext(),
                        0, decode("", 25), ContextInfo.get(AppContextHelper.getContext()));
            } catch (Throwable e) {
            }
        }
    }
}
