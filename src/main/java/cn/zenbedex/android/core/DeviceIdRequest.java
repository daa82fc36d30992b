package cn.zenbedex.android.core;

import android.content.Context;

import cn.zenbedex.android.shell.inter.FMCallback;

/** A requestDeviceId on the main thread: waits for init, then the callback waits in line for the device ID. */
final class DeviceIdRequest implements Runnable {
    private final DeviceFingerprint fingerprint;
    private final FMCallback callback;
    private final Context context;

    DeviceIdRequest(DeviceFingerprint fingerprint, FMCallback callback, Context context) {
        this.fingerprint = fingerprint;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        DeviceFingerprint.addCallback(callback);
        DeviceFingerprint.waitForInit(fingerprint, true);
        DeviceFingerprint.requestInternal(fingerprint, context, callback);
    }
}
