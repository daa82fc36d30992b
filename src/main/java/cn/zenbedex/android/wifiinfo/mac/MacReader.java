package cn.zenbedex.android.wifiinfo.mac;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/** mac地址读取工具 */
public final class MacReader {

    /**
     * 根据IP地址获取对应网卡的mac地址
     */
    public static String getMacByAddress(String address) {
        String macSerial = "";
        try {
            InetAddress inetAddress = InetAddress.getByName(address);
            NetworkInterface netInterface = NetworkInterface.getByInetAddress(inetAddress);
            if (netInterface != null) {
                byte[] macByte = netInterface.getHardwareAddress();
                if (macByte == null) {
                    return "";
                }

                StringBuffer stringBuilder = new StringBuffer(macByte.length);

                for (byte b : macByte) {
                    String temp = Integer.toHexString(b & 0xFF);
                    if (temp.length() == 1) {
                        stringBuilder.append(decodeString("", 70)).append(temp);
                    } else {
                        stringBuilder.append(temp);
                    }
                    stringBuilder.append(decodeString("", 73));
                }

                macSerial = stringBuilder.substring(0, stringBuilder.length() - 1);
            }
        } catch (Exception e) {
        }

        return macSerial;
    }

    /** 读取文件内容 */
    public static String readFileContent(String filePath) {
        File file = new File(filePath);
        FileInputStream fis = null;
        String fileContent = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        if (file.exists() && file.canRead()) {
            try {
                fis = new FileInputStream(file);
                byte[] buf = new byte[1024];
                int len = -1;
                while ((len = fis.read(buf)) != -1) {
                    bout.write(buf, 0, len);
                }
                byte[] result = bout.toByteArray();
                if (result == null || result.length == 0) {
                    return "";
                }
                fileContent = new String(result, decodeString("", 119)).replaceAll(decodeString("", 23), "").replaceAll(decodeString("", 77), "");
                return fileContent;
            } catch (Exception e) {
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    bout.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /** 获取网卡mac地址 */
    public static String getInterfaceMac() {
        if (Build.VERSION.SDK_INT <= 23) {
            return "";
        }
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase(decodeString("", 77))) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        mac.append(String.format(decodeString("", 92), b));
                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString().toLowerCase();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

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
            byte m = (byte)(2 ^ l);
            byte q = (byte)(86 ^ tmp[0]);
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
