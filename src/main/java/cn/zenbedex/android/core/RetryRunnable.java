package cn.zenbedex.android.core;

/** Sends the inputs for the config again, after a failed try. */
final class RetryRunnable implements Runnable {
    private final DeviceFingerprint fingerprint;
    private final byte[] inputs;

    RetryRunnable(DeviceFingerprint fingerprint, byte[] inputs) {
        this.fingerprint = fingerprint;
        this.inputs = inputs;
    }

    @Override
    public void run() {
        DeviceFingerprint.dispatchAsync(fingerprint, inputs);
    }
}
