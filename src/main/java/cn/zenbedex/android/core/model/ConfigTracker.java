/*
 * A singleton that stores the server's latest config JSON as text under the key "config",
 * replacing any earlier one.
 */
package cn.zenbedex.android.core.model;

import android.content.Context;

import cn.zenbedex.android.base.util.ConfigStore;

import org.json.JSONObject;

/** Keeps the last config that the server gave. */
public final class ConfigTracker {
    private static final ConfigTracker INSTANCE = new ConfigTracker();

    public static ConfigTracker getInstance() {
        return INSTANCE;
    }

    public void record(Context context, JSONObject config) {
        ConfigStore.save(context, "config", config.toString());
    }
}
