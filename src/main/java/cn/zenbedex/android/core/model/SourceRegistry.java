package cn.zenbedex.android.core.model;

import android.content.Context;

import cn.zenbedex.android.base.RuntimeConfig;
import cn.zenbedex.android.base.util.AppContextHelper;
import cn.zenbedex.android.base.util.ConfigStore;

/** What the server's last answer made of the channel; kept per channel. */
public final class SourceRegistry {
    private static final SourceRegistry INSTANCE = new SourceRegistry();
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_SOURCE = "source:";
    private volatile Source source = Source.NORMAL;

    public enum Source { NORMAL, ALT, RESET, DENIED, RETRY }

    public static SourceRegistry getInstance() {
        return INSTANCE;
    }

    public static void saveAppKey(Context context, String appKey) {
        ConfigStore.save(context, KEY_APP_KEY, appKey);
    }

    public Source getSource(Context context, String channel) {
        return Source.valueOf(ConfigStore.getString(context, KEY_SOURCE + channel, Source.NORMAL.name()));
    }

    public void setSource(Source source) {
        this.source = source;
        ConfigStore.save(AppContextHelper.getContext(), KEY_SOURCE + RuntimeConfig.channel, source.name());
    }

    /** Back to NORMAL once the caller has dealt with another source. */
    public void resetSource(Context context) {
        setSource(Source.NORMAL);
    }

    /** A denied channel isn't asked for its config again. */
    public boolean isBlocked() {
        return source == Source.DENIED;
    }

    /** After a config came: the channel is NORMAL. */
    public static void refresh(Context context) {
        INSTANCE.resetSource(context);
    }

    /** After the server reset the partner: its key and the kept server key are gone. */
    public static void clear(Context context) {
        saveAppKey(context, null);
        EntryManager.store(null);
    }
}
