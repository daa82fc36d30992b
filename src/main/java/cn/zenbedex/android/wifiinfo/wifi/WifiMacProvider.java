package cn.zenbedex.android.wifiinfo.wifi;

import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.zenbedex.android.wifiinfo.mac.MacReader;

/**
 * wifi mac地址获取
 */

public final class WifiMacProvider {

    /** 简单解混逻辑 */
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
            byte m = (byte)(53 ^ l);
            byte q = (byte)(87 ^ tmp[0]);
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

    /**
     * 1.有权限时，API 23以下使用{@link WifiInfo#getMacAddress()}获取，否则根据IP地址获取
     * 2.若失败，依次读取两个文件获取
     * 3.若仍失败，读取网卡的mac地址
     */
    public static String getMacAddress(WifiInfo info, String ipAddress, boolean hasPermission) {
        String macAddress = "";
        if (hasPermission) {
            if (Build.VERSION.SDK_INT < 23) {
                macAddress = info != null ? info.getMacAddress() : "";
            } else {
                if (!TextUtils.isEmpty(ipAddress)) {
                    macAddress = MacReader.getMacByAddress(ipAddress);
                }
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            final String MAC_ADDRESS_PATH = decodeString("", 90);
            final String MAC_ADDRESS_PATH_BAK = decodeString("", 97);

            macAddress = MacReader.readFileContent(MAC_ADDRESS_PATH);
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = MacReader.readFileContent(MAC_ADDRESS_PATH_BAK);
            }
        }

        return TextUtils.isEmpty(macAddress)?MacReader.getInterfaceMac(): macAddress;
    }
}
