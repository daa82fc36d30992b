package cn.zenbedex.mobrisk.callback;

import cn.zenbedex.mobrisk.TDRiskLivenessCallback;

/** Forwards each call of the proxied liveness listener to the app's callback. */
public class LivenessCallbackHandler extends CaptchaCallbackHandler {
    public LivenessCallbackHandler(TDRiskLivenessCallback callback) {
        super((Object) callback);
    }
}
