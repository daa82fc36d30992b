package cn.zenbedex.android.core;

/** Sends the collected inputs for the config, in the background. */
final class ConfigTask implements Runnable {
    private final DeviceFingerprint fingerprint;
    private final byte[] inputs;

    ConfigTask(DeviceFingerprint fingerprint, byte[] inputs) {
        this.fingerprint = fingerprint;
        this.inputs = inputs;
    }

    @Override
    public void run() {
        DeviceFingerprint.processConfig(fingerprint, inputs);
    }
}
