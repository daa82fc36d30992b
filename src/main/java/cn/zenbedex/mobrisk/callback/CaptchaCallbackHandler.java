package cn.zenbedex.mobrisk.callback;

import cn.zenbedex.mobrisk.TDRiskCaptchaCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** Forwards each call of the proxied listener to the app's callback method of the same name and types. */
public class CaptchaCallbackHandler implements InvocationHandler {
    private final Object callback;

    public CaptchaCallbackHandler(TDRiskCaptchaCallback callback) {
        this((Object) callback);
    }

    CaptchaCallbackHandler(Object callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (callback == null) {
            return null;
        }
        return callback.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(callback, args);
    }
}
