package cn.zenbedex.android.core.model;

import android.content.Context;

import cn.zenbedex.android.base.util.ConfigStore;

/**
 * After a config load the server may ask for a quiet time (its retry count, in minutes) in which
 * the partner's config isn't asked for again.
 */
public final class LoadTracker {
    private static final String KEY = "load:";

    public static void track(Context context, String partner, long time, int retryCount) {
        ConfigStore.save(context, KEY + partner, time + ":" + retryCount);
    }

    /** Whether the partner is in its quiet time. */
    public static boolean check(Context context, String partner) {
        String stored = ConfigStore.getString(context, KEY + partner, null);
        if (stored == null) {
            return false;
        }
        String[] parts = stored.split(":");
        return System.currentTimeMillis() < Long.parseLong(parts[0]) + Integer.parseInt(parts[1]) * 60000L;
    }
}
