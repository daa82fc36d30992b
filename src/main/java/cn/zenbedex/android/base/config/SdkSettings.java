/*
 * Keeps the SDK's settings as plain static fields shared across the process, with no locking or
 * volatile. Each field keeps its Java default (null, 0 or false) until set, except sensorsEnabled,
 * which starts true.
 */
package cn.zenbedex.android.base.config;

/** The SDK's settings, applied from the app's TDOption by SdkConfig.applyOptions. */
public final class SdkSettings {
    public static String platform;
    public static String partnerCode;
    public static String appName;
    public static String environment;
    public static int waitTime;
    /**
     * FingerprintWriter passes this cap to JsonCompactor.trimJson when it trims the collected
     * JSON.
     */
    public static int blackBoxMaxSize;
    public static String domain;
    public static String country;
    public static String customProcessName;
    public static String enterpriseUrl;
    public static String customFilePath;
    public static String apkSignedSha256;
    public static String applicationIdSha256;
    public static int collectLevel;
    /**
     * ProbeRetryTask's socket connect and ConfigRequester's connect and read timeouts use this in
     * milliseconds, and at 0 those waits have no limit.
     */
    public static int httpTimeout;
    public static String appKey;
    public static String customMessage;

    public static boolean maskFlag1;
    public static boolean maskFlag2;
    public static boolean maskFlag8;
    public static boolean maskFlag10;
    public static boolean maskFlag20;
    public static boolean maskFlag40;
    public static boolean maskFlag100;
    public static boolean maskFlag200;
    public static boolean maskFlag800;
    public static boolean maskFlag1000;
    public static boolean maskFlag2000;
    public static boolean maskFlag4000;
    public static boolean maskFlag8000;
    public static boolean maskFlag10000;
    public static boolean maskFlag20000;

    public static boolean cacheDisabled;
    public static boolean localIdDisabled;
    public static String customUrl;
    public static boolean customUrlMode;
    public static String configUrl;
    public static boolean sensorsEnabled = true;
}
