package cn.zenbedex.android.core;

/** Waits for init, applies the config for the inputs, then tells the listener. */
final class DispatchTask implements Runnable {
    private final DeviceFingerprint fingerprint;
    private final byte[] inputs;
    private final DeviceFingerprint.ReadyListener listener;

    DispatchTask(DeviceFingerprint fingerprint, byte[] inputs, DeviceFingerprint.ReadyListener listener) {
        this.fingerprint = fingerprint;
        this.inputs = inputs;
        this.listener = listener;
    }

    @Override
    public void run() {
        DeviceFingerprint.waitForInit(fingerprint, true);
        try {
            DeviceFingerprint.applyConfig(fingerprint, inputs);
        } catch (Exception ignored) {
            // the listener falls back to the device's own ID
        }
        listener.onReady();
    }
}
