package cn.zenbedex.android.base;

/** Values resolved when the options are applied: the server URL, the partner code, the channel. */
public final class RuntimeConfig {
    public static String partnerCode;
    public static String channel;
    public static String serverUrl;
}
