package cn.zenbedex.android.shell.common;

import cn.zenbedex.android.core.model.BlackBoxResult;
import cn.zenbedex.android.shell.FMAgent;

/** Hands codes to the app's FMAgent callback. */
public final class CodeReporter {

    public static void reportResult(int code, String message) {
        FMAgent.FMGetBlackBoxCodeCallback callback = FMAgent.mFMGetBlackBoxCodeCallback;
        if (callback != null) {
            callback.onResult(code, message);
        }
    }

    /** Hands on the codes recorded since the last report; its one caller gives no code of its own. */
    public static void reportBlackBoxCodes(String code, String message) {
        for (BlackBoxResult result : BlackBoxKeys.drain()) {
            reportResult(result.code, result.message);
        }
    }

    /** The result for the message of a missing server URL or partner code, else null. */
    public static BlackBoxResult mapAltKeyToResult(String message) {
        if (BlackBoxKeys.Main.KEY.getValue().equals(message)) {
            return new BlackBoxResult(BlackBoxKeys.Key.MAIN_CHECK_FAILED.code, message);
        }
        if (BlackBoxKeys.Alt.KEY.getValue().equals(message)) {
            return new BlackBoxResult(BlackBoxKeys.Key.ALT_CHECK_FAILED.code, message);
        }
        return null;
    }
}
