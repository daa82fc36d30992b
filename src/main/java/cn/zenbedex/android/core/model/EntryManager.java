package cn.zenbedex.android.core.model;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenbedex.android.base.util.ConfigStore;
import cn.zenbedex.android.entry.TimedEntry;

/**
 * The device ID's forms: one built from the collected data, one from the key that the server's
 * config gives (marked when the config was just updated), and a fallback when the SDK can't run.
 */
public final class EntryManager {
    static final String DEVICE_PREFIX = "D";
    static final String SERVER_PREFIX = "S";
    static final String UPDATED_PREFIX = "U";
    static final String FALLBACK_PREFIX = "F";
    static final long ENTRY_LIFETIME = 7L * 24 * 60 * 60 * 1000;
    private static final String KEY_ENTRY = "entry";
    private static final String KEY_LOCAL_ID = "localId";
    private static volatile String localId;

    /** The server's key for this session. */
    public static void store(String value) {
        localId = value;
    }

    public static boolean hasLocalId() {
        return localId != null;
    }

    public static String getLocalId() {
        return localId;
    }

    /** The device ID from a server key; flag 1 marks a key from a just-updated config. */
    public static String decode(String value, int flag) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return (flag == 1 ? UPDATED_PREFIX : SERVER_PREFIX) + value;
    }

    /** The device ID from the collected data. */
    public static String format(String collected) {
        return collected == null ? null : DEVICE_PREFIX + collected;
    }

    public static String fallbackId(Context context) {
        return FALLBACK_PREFIX + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void saveLocalId(Context context, String deviceId) {
        ConfigStore.save(context, KEY_LOCAL_ID, deviceId);
    }

    public static String loadLocalId(Context context) {
        return ConfigStore.getString(context, KEY_LOCAL_ID, null);
    }

    /** Keeps the server's key with the time it came. */
    public static void record(Context context, String value, long time) {
        ConfigStore.save(context, KEY_ENTRY, time + ":" + value);
    }

    public static TimedEntry getEntry(Context context) {
        String stored = ConfigStore.getString(context, KEY_ENTRY, null);
        int colon = stored == null ? -1 : stored.indexOf(':');
        if (colon < 0) {
            return null;
        }
        try {
            return new TimedEntry(stored.substring(colon + 1), Long.parseLong(stored.substring(0, colon)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether a kept key is younger than its lifetime. */
    public static boolean isAvailable(Context context) {
        TimedEntry entry = getEntry(context);
        return entry != null && System.currentTimeMillis() - entry.getTime() < ENTRY_LIFETIME;
    }
}
