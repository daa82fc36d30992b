package cn.zenbedex.mobrisk;

/** The app's callback for a liveness check; the liveness SDK's listener calls are forwarded to it by name. */
public interface TDRiskLivenessCallback {
    void onSuccess(String evidenceToken);

    void onFailed(int errorCode, String errorMessage);
}
