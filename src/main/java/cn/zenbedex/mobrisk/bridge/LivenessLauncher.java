/*
 * Starts a liveness check by loading an SDK class by name, instantiating it and pushing partner
 * credentials and options into it through ReflectionHelper. Optional values are skipped when they
 * are empty or negative. A token is then read from the configured SDK object and passed with the
 * app context to a static method of a UI class, followed by a static no-argument call on that
 * class. A dynamic proxy backed by LivenessCallbackHandler wraps the user callback. lastLaunchTime
 * throttles every call, and any exception is printed and ends the launch.
 */
package cn.zenbedex.mobrisk.bridge;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenbedex.mobrisk.TDRiskLivenessCallback;
import cn.zenbedex.mobrisk.TDRiskOption;
import cn.zenbedex.mobrisk.callback.LivenessCallbackHandler;
import cn.zenbedex.android.base.util.AppContextHelper;
import cn.zenbedex.mobrisk.util.ReflectionHelper;

import java.lang.reflect.Proxy;

public class LivenessLauncher {
    /**
     * Updated on every call that passes the throttle, even if the launch then fails.
     */
    private static long lastLaunchTime;

    // Decodes an obfuscated string constant.
    private static String decode(String str, int key) {
        // Same decoding steps as the other bridges, with key mask 0x51 and first-byte mask 0x2d.
        try {
            int len = str.length() / 2;
            char[] charArray = str.toCharArray();

            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int p = i * 2;
                bytes[i] = (byte) (("".indexOf(charArray[p]) << 4) | "".indexOf(charArray[p + 1]));
            }
            byte k = (byte) (key ^ 0x51);
            bytes[0] ^= 0x2d;
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ bytes[i - 1] ^ k);
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void launch(TDRiskOption option, String partnerScore, TDRiskLivenessCallback listener) {
        // Ignore repeated launches within one second
        if (SystemClock.elapsedRealtime() - lastLaunchTime > 1000) {
            lastLaunchTime = SystemClock.elapsedRealtime();
        } else {
            return;
        }
        try {
            Class<?> livenessSDKClass = Class.forName(decode("", 125));
            Object sdkObj = livenessSDKClass.newInstance();

            ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 18), option.getPartnerCode());
            ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 112), option.getPartnerKey());
            // env is left to the SDK default when it is null or empty.
            if (!TextUtils.isEmpty(option.getEnv())) {
                ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 83), option.getEnv());
            }
            String lang = option.getLanguage();
            // Only non-numeric language text is forwarded, as a string. For example, "en" is
            // passed, while "2" is skipped here.
            if (!TextUtils.isEmpty(lang) && !TextUtils.isDigitsOnly(lang)) {
                ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 32), option.getLanguage());
            }
            ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 52), option.getCountry());
            ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 84), option.isShowReadyPage());
            ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 15), option.isPlayAudio());
            ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 53), option.isShowSuccessResultPage());
            ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 64), option.isShowFailResultPage());
            ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 52), option.getlivenessDetectionThreshold());
            // A negative value leaves the SDK default in place, while 0 is still passed. The same
            // rule holds for the three settings below.
            if (option.getLivenessHttpTimeOut() >= 0) {
                ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 99), option.getLivenessHttpTimeOut());
            }
            if (option.getFaceMissingInterval() >= 0) {
                ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 25), option.getFaceMissingInterval());
            }
            if (option.getPrepareStageTimeout() >= 0) {
                ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 13), option.getPrepareStageTimeout());
            }
            if (option.getActionStageTimeout() >= 0) {
                ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 87), option.getActionStageTimeout());
            }
            Class<?> liveUiClass = Class.forName(decode("", 49));
            Class<?> liveDetectorClass = Class.forName(decode("", 68));
            Object liveDetector = Proxy.newProxyInstance(liveUiClass.getClassLoader(),
                    new Class[]{liveDetectorClass}, new LivenessCallbackHandler(listener));
            // Read after every setter so the token reflects the full configuration.
            Object evidenceToken = ReflectionHelper.invokeMethod(livenessSDKClass, sdkObj, decode("", 46));
            // Static call (null target) that hands the application context and the token to the UI
            // class.
            ReflectionHelper.invokeMethod(liveUiClass, null, decode("", 118), AppContextHelper.getContext(), evidenceToken);
            // The parameter types are given explicitly as an empty array, so the no-argument
            // method is requested.
            ReflectionHelper.invokeWithTypes(liveUiClass, null, decode("", 39), new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
