/*
 * Holds the settings an app passes for a captcha or liveness launch as plain fields with getters
 * and setters. Nothing is validated or derived here: each setter stores its argument as given, and
 * each getter returns it unchanged.
 */
package cn.zenbedex.mobrisk;

/** The app's options for a captcha or liveness launch; a negative timeout leaves the SDK's own. */
public class TDRiskOption {
    private String partnerCode;
    private String partnerKey;
    private String appName;
    private String env;
    private String language;
    /**
     * This is the only string with a non-null default; an unset partner code, key, app name, env,
     * language or mfaId reads as null.
     */
    private String country = "";
    private String mfaId;
    /**
     * Every boolean starts false, so any flag the app never sets reads as off.
     */
    private boolean openLog;
    private boolean noFMDevice;
    private boolean needSeqid;
    private boolean tapToClose;
    private boolean hideLoadHud;
    private boolean hideWebCloseButton;
    private boolean skipCaptcha;
    private boolean showReadyPage;
    private boolean playAudio;
    private boolean showSuccessResultPage;
    private boolean showFailResultPage;
    /**
     * Unlike the timeouts below, this starts at 0 rather than -1. This class therefore cannot tell
     * an unset threshold from an explicit 0.
     */
    private int livenessDetectionThreshold;
    /**
     * All four timeouts start at -1. A setter accepts any int, including other negative values and
     * 0, without a check.
     */
    private int livenessHttpTimeOut = -1;
    private int faceMissingInterval = -1;
    private int prepareStageTimeout = -1;
    private int actionStageTimeout = -1;

    /**
     * The setters do not check for null, empty or out-of-range values. For example,
     * setCountry(null) replaces the "" default with null.
     */
    public String getPartnerCode() { return partnerCode; }
    public void setPartnerCode(String partnerCode) { this.partnerCode = partnerCode; }
    public String getPartnerKey() { return partnerKey; }
    public void setPartnerKey(String partnerKey) { this.partnerKey = partnerKey; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getEnv() { return env; }
    public void setEnv(String env) { this.env = env; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getMfaId() { return mfaId; }
    public void setMfaId(String mfaId) { this.mfaId = mfaId; }
    public boolean getOpenLog() { return openLog; }
    public void setOpenLog(boolean openLog) { this.openLog = openLog; }
    public boolean getNoFMDevice() { return noFMDevice; }
    public void setNoFMDevice(boolean noFMDevice) { this.noFMDevice = noFMDevice; }
    public boolean getNeedSeqid() { return needSeqid; }
    public void setNeedSeqid(boolean needSeqid) { this.needSeqid = needSeqid; }
    public boolean getTapToClose() { return tapToClose; }
    public void setTapToClose(boolean tapToClose) { this.tapToClose = tapToClose; }
    public boolean getHideLoadHud() { return hideLoadHud; }
    public void setHideLoadHud(boolean hideLoadHud) { this.hideLoadHud = hideLoadHud; }
    public boolean getHideWebCloseButton() { return hideWebCloseButton; }
    public void setHideWebCloseButton(boolean hideWebCloseButton) { this.hideWebCloseButton = hideWebCloseButton; }
    public boolean getSkipCaptcha() { return skipCaptcha; }
    public void setSkipCaptcha(boolean skipCaptcha) { this.skipCaptcha = skipCaptcha; }
    /**
     * The four flags from here use is- getters, while the earlier ones use get-. Code that finds
     * them by name has to use each one's own prefix.
     */
    public boolean isShowReadyPage() { return showReadyPage; }
    public void setShowReadyPage(boolean showReadyPage) { this.showReadyPage = showReadyPage; }
    public boolean isPlayAudio() { return playAudio; }
    public void setPlayAudio(boolean playAudio) { this.playAudio = playAudio; }
    public boolean isShowSuccessResultPage() { return showSuccessResultPage; }
    public void setShowSuccessResultPage(boolean showSuccessResultPage) { this.showSuccessResultPage = showSuccessResultPage; }
    public boolean isShowFailResultPage() { return showFailResultPage; }
    public void setShowFailResultPage(boolean showFailResultPage) { this.showFailResultPage = showFailResultPage; }
    public int getlivenessDetectionThreshold() { return livenessDetectionThreshold; }
    public void setLivenessDetectionThreshold(int livenessDetectionThreshold) { this.livenessDetectionThreshold = livenessDetectionThreshold; }
    public int getLivenessHttpTimeOut() { return livenessHttpTimeOut; }
    public void setLivenessHttpTimeOut(int livenessHttpTimeOut) { this.livenessHttpTimeOut = livenessHttpTimeOut; }
    public int getFaceMissingInterval() { return faceMissingInterval; }
    public void setFaceMissingInterval(int faceMissingInterval) { this.faceMissingInterval = faceMissingInterval; }
    public int getPrepareStageTimeout() { return prepareStageTimeout; }
    public void setPrepareStageTimeout(int prepareStageTimeout) { this.prepareStageTimeout = prepareStageTimeout; }
    public int getActionStageTimeout() { return actionStageTimeout; }
    public void setActionStageTimeout(int actionStageTimeout) { this.actionStageTimeout = actionStageTimeout; }
}
