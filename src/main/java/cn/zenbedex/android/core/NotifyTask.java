/*
 * Delivers one device ID to one FMCallback, on whichever thread runs this task.
 */
package cn.zenbedex.android.core;

import cn.zenbedex.android.shell.inter.FMCallback;

/** Hands a device ID to a waiting callback. */
final class NotifyTask implements Runnable {
    private final FMCallback callback;
    private final String deviceId;

    NotifyTask(DeviceFingerprint fingerprint, FMCallback callback, String deviceId) {
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        callback.onEvent(deviceId);
    }
}
