/*
 * A single shared instance reads three global settings (ADB, developer options and automatic time)
 * into JSON text keyed by setting name. A setting the device lacks is given -1.
 */
package cn.zenbedex.android.device;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

/** The device's global settings that the fingerprint records. */
public final class DeviceSettings {
    private static final DeviceSettings INSTANCE = new DeviceSettings();
    private static final String[] NAMES = {
            Settings.Global.ADB_ENABLED,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
            Settings.Global.AUTO_TIME
    };

    public static DeviceSettings getInstance() {
        return INSTANCE;
    }

    public String read(Context context) {
        JSONObject json = new JSONObject();
        for (String name : NAMES) {
            try {
                json.put(name, Settings.Global.getInt(context.getContentResolver(), name, -1));
            } catch (Exception ignored) {
            }
        }
        return json.toString();
    }
}
