package cn.zenbedex.android.shell.util;

import android.content.Context;

import cn.zenbedex.android.base.util.ConfigStore;
import cn.zenbedex.android.core.model.ShellBridge;

public final class ConfigReader {

    public static String readDefaultConfig(Context context) {
        if (context == null) {
            return null;
        }
        ShellBridge.prepare(context, decodeString("", 10));

        return readConfigValue(context, ShellBridge.resolveKey(decodeString("", 12)));
    }

    private static String readConfigValue(Context context, String name) {
        String string = ConfigStore.getString(context, name, "");
        return "".equals(string)? null: string;
    }

    public static String readAltConfig(Context context) {
        if (context == null) {
            return null;
        }
        ShellBridge.prepare(context, decodeString("", 72));

        return readConfigValue(context, ShellBridge.resolveKey(decodeString("", 115)));
    }

    public static String readConfig(Context context, String key) {
        return readConfigValue(context, key);
    }

    /** 简单的解混逻辑 */
    private static String decodeString(String realString, int l) {
        try {
            int len = realString.length() / 2;
            char[] chars = realString.toCharArray();
            String base = "";
            byte[] tmp = new byte[len];
            int n = 0;
            while (n < len) {
                tmp[n] = (byte)("".indexOf(chars[1 + (n << 1)]) | ("".indexOf(chars[n << 1]) << 4));
                n++;
            }
            byte m = (byte)(34 ^ l);
            byte q = (byte)(31 ^ tmp[0]);
            tmp[0] = q;
            for (int i = 1; i < len; i++) {
                q = (byte)(q ^ tmp[i] ^ m);
                tmp[i] = q;
            }
            return new String(tmp, base);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
