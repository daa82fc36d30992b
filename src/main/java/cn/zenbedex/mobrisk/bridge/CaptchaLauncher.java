/*
 * Starts a captcha flow entirely through reflection: an SDK class is loaded by name and
 * instantiated, and each setting from the option object is pushed into it through
 * ReflectionHelper. A value produced by the configured SDK object, the activity and a proxy
 * listener are then passed to a static method of a UI class, which returns a builder. The country
 * is applied to that builder before a final method is called on it. The user callback is reached
 * through a dynamic proxy backed by CaptchaCallbackHandler. The static fields lastLaunchTime and
 * launched throttle repeated calls, and any exception ends the launch after its stack trace is
 * printed.
 */
package cn.zenbedex.mobrisk.bridge;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenbedex.mobrisk.TDRiskCaptchaCallback;
import cn.zenbedex.mobrisk.TDRiskOption;
import cn.zenbedex.mobrisk.callback.CaptchaCallbackHandler;
import cn.zenbedex.mobrisk.util.ReflectionHelper;

import java.lang.reflect.Proxy;

public class CaptchaLauncher {
    /**
     * Elapsed-realtime milliseconds of the last attempt that passed the throttle check, whether or
     * not that attempt went on to succeed.
     */
    private static long lastLaunchTime;
    /**
     * Set only after the final builder call returns without throwing, so the one-second throttle
     * starts only after the first successful launch.
     */
    public static boolean launched;

    // Decodes an obfuscated string constant.
    private static String decode(String str, int key) {
        // Each pair of characters becomes one byte, using their positions in a lookup string as
        // the high and low nibbles. The first byte is XORed with a fixed mask. Each later byte is
        // XORed with the already restored previous byte and with a key derived from the argument.
        // Any exception is printed and gives an empty string.
        try {
            // An odd trailing character is dropped because the length is halved with integer
            // division.
            int len = str.length() / 2;
            char[] charArray = str.toCharArray();

            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int p = i * 2;
                bytes[i] = (byte) (("".indexOf(charArray[p]) << 4) | "".indexOf(charArray[p + 1]));
            }
            // Only the low 8 bits of key ^ 0x64 take part in the chain.
            byte k = (byte) (key ^ 0x64);
            bytes[0] ^= 0xb;
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ bytes[i - 1] ^ k);
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void launch(Activity activity, TDRiskOption option, TDRiskCaptchaCallback listener) {
        // Ignore repeated launches within one second of a successful one
        if (launched) {
            // Example: after a success recorded at 5000 ms, a call at 5800 ms returns here, while
            // a call at 6100 ms proceeds and resets the timestamp.
            if (SystemClock.elapsedRealtime() - lastLaunchTime > 1000) {
                lastLaunchTime = SystemClock.elapsedRealtime();
            } else {
                return;
            }
        } else {
            lastLaunchTime = SystemClock.elapsedRealtime();
        }
        try {
            Class<?> captchaSDkClass = Class.forName(decode("", 71));
            Object sdkObj = captchaSDkClass.newInstance();

            // partnerCode
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 109), option.getPartnerCode());

            // appName
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 41), option.getAppName());

            // language
            String lang = option.getLanguage();
            // Language is forwarded only as a positive integer: "3" sends 3, "0" is skipped, and
            // non-numeric text is ignored here. A digit string too large for int makes parseInt
            // throw, which aborts the whole launch in the catch below.
            if (!TextUtils.isEmpty(lang) && TextUtils.isDigitsOnly(lang)) {
                if (Integer.parseInt(lang) > 0) {
                    ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 2), Integer.parseInt(lang));
                }
            }

            // openLog
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 19), option.getOpenLog());

            // noFMDevice
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 20), option.getNoFMDevice());

            // needSeqid
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 85), option.getNeedSeqid());

            // tapToClose
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 106), option.getTapToClose());

            // hideLoadHud
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 4), option.getHideLoadHud());

            //hideWebCloseButton
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 39), option.getHideWebCloseButton());

            //skipCaptcha
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 26), option.getSkipCaptcha());

            // mfaId
            ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 101), option.getMfaId());

            Class<?> captchaUiClass = Class.forName(decode("", 61));
            Class<?> captchaListenerClass = Class.forName(decode("", 101));
            // The proxy uses the UI class's class loader and implements the runtime-loaded
            // listener interface. Every listener call is routed to CaptchaCallbackHandler, which
            // holds the caller's callback.
            Object captchaListener = Proxy.newProxyInstance(captchaUiClass.getClassLoader(),
                    new Class[]{captchaListenerClass}, new CaptchaCallbackHandler(listener));
            // This no-argument call runs after all setters, so its result reflects the full
            // configuration.
            Object jsonSdk = ReflectionHelper.invokeMethod(captchaSDkClass, sdkObj, decode("", 25));

            // A static call (null target) that takes the activity, the SDK result and the proxy
            // listener, and yields the builder used in the next two steps.
            Object builder = ReflectionHelper.invokeMethod(captchaUiClass, null, decode("", 23),
                    activity, jsonSdk, captchaListener);

            // The country must be set on the builder before the final call.
            applyCountry(builder, option.getCountry());

            ReflectionHelper.invokeMethod(captchaUiClass, builder, decode("", 10));
            launched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the country string onto one of four value and method-name pairs, and any string
     * matching none of the three checks takes the last pair. It then makes a single reflective
     * call on the builder through a class named at runtime, passing the value, the method name and
     * 1. A null country throws at equals, and the catch in launch absorbs it.
     */
    private static void applyCountry(Object builder, String country) {
        String setMethod;
        Object countryObj;
        if (country.equals(decode("", 2))) {
            countryObj = decode("", 7);
            setMethod = decode("", 60);
        } else if (country.equals(decode("", 4))) {
            countryObj = decode("", 78);
            setMethod = decode("", 69);
        } else if (country.equals(decode("", 119))) {
            countryObj = decode("", 29);
            setMethod = decode("", 15);
        } else {
            countryObj = decode("", 39);
            setMethod = decode("", 102);
        }
        ReflectionHelper.invokeByClassName(decode("", 32), builder, decode("", 33),
                countryObj, setMethod, 1);
    }
}
