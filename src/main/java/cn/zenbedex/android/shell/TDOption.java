/*
 * Mutable holder for options, one field per option, each with a matching getter and setter and no
 * checks. Null strings and any int are kept exactly as given. Every field starts at the Java
 * default of null or 0, except waitTime, which starts at 3000. Among the collect tasks,
 * OptionCollectTask reads the app name, the channel and the custom message.
 */
package cn.zenbedex.android.shell;

/** The app's options for DeviceFingerprint.init. */
public class TDOption {
    private String platform;
    private String partnerCode;
    /**
     * May stay null or empty, in which case OptionCollectTask stores SdkSettings.appName instead.
     */
    private String appName;
    private String environment;
    /**
     * The only field with a non-zero default, so a fresh TDOption reports 3000 until setWaitTime
     * changes it.
     */
    private int waitTime = 3000;
    private int blackBoxMaxSize;
    private String domain;
    private String country;
    private String customProcessName;
    private String enterpriseUrl;
    private String customFilePath;
    private String apkSignedSHA256;
    private String applicationIdSHA256;
    private String collectLevel;
    private int httpTimeout;
    /**
     * Read through getTDChannel and stored as-is, null included, under the channel key.
     */
    private String tdChannel;
    private String appKey;
    /**
     * Stored unchanged under the customMessage key, even when null.
     */
    private String customMessage;
    private int mask;

    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getPartnerCode() { return partnerCode; }
    public void setPartnerCode(String partnerCode) { this.partnerCode = partnerCode; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getEnvironment() { return environment; }
    public void setEnvironment(String environment) { this.environment = environment; }
    public int getWaitTime() { return waitTime; }
    /**
     * No range check, so zero or negative values are kept as given.
     */
    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }
    public int getBlackBoxMaxSize() { return blackBoxMaxSize; }
    public void setBlackBoxMaxSize(int blackBoxMaxSize) { this.blackBoxMaxSize = blackBoxMaxSize; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCustomProcessName() { return customProcessName; }
    public void setCustomProcessName(String customProcessName) { this.customProcessName = customProcessName; }
    public String getEnterpriseUrl() { return enterpriseUrl; }
    public void setEnterpriseUrl(String enterpriseUrl) { this.enterpriseUrl = enterpriseUrl; }
    public String getCustomFilePath() { return customFilePath; }
    public void setCustomFilePath(String customFilePath) { this.customFilePath = customFilePath; }
    public String getApkSignedSHA256() { return apkSignedSHA256; }
    public void setApkSignedSHA256(String apkSignedSHA256) { this.apkSignedSHA256 = apkSignedSHA256; }
    public String getApplicationIdSHA256() { return applicationIdSHA256; }
    public void setApplicationIdSHA256(String applicationIdSHA256) { this.applicationIdSHA256 = applicationIdSHA256; }
    public String getCollectLevel() { return collectLevel; }
    public void setCollectLevel(String collectLevel) { this.collectLevel = collectLevel; }
    public int getHttpTimeout() { return httpTimeout; }
    /**
     * No range check here either; 0 is the starting value until set.
     */
    public void setHttpTimeout(int httpTimeout) { this.httpTimeout = httpTimeout; }
    public String getTDChannel() { return tdChannel; }
    public void setTDChannel(String tdChannel) { this.tdChannel = tdChannel; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getCustomMessage() { return customMessage; }
    public void setCustomMessage(String customMessage) { this.customMessage = customMessage; }
    public int getMask() { return mask; }
    public void setMask(int mask) { this.mask = mask; }
}
