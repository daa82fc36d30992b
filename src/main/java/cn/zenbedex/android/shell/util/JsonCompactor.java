package cn.zenbedex.android.shell.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** json压缩 */
public final class JsonCompactor {

    /** 解混逻辑 */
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
            byte m = (byte)(46 ^ l);
            byte q = (byte)(125 ^ tmp[0]);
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
     * 估算大小达到maxSize时精简JSON
     */
    public static String trimJson(JSONObject defData, int maxSize) {
        String resultData = defData.toString();
        int size = resultData.length();
        int estSize = (size << 2) / 3;
        if (estSize >= maxSize) {
            String itemsText = defData.optString(decodeString("", 87));
            if (!TextUtils.isEmpty(itemsText)) {
                JSONArray items;
                try {
                    items = new JSONArray(itemsText);
                } catch (JSONException e) {
                    return resultData;
                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        item.remove(decodeString("", 63));
                    }
                }
                try {
                    defData.put(decodeString("", 39), items);
                } catch (JSONException e) {
                }
                estSize = (defData.toString().length() << 2) / 3;
                if (estSize > maxSize) {
                    defData.remove(decodeString("", 110));
                }
                resultData = defData.toString();
            }
        }
        return resultData;
    }
}
