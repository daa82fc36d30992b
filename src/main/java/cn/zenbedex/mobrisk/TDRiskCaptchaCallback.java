package cn.zenbedex.mobrisk;

/** The app's callback for a captcha; the captcha SDK's listener calls are forwarded to it by name. */
public interface TDRiskCaptchaCallback {
    void onReady();

    void onSuccess(String token);

    void onFailed(int errorCode, String errorMessage);
}
