package cn.zenbedex.android.core;

import cn.zenbedex.android.core.fetch.FetchMonitor;
import cn.zenbedex.android.core.state.ProbeHandle;

/** When the network is back, sends the collected inputs for the config. */
final class ConfigFetchListener implements FetchMonitor.FetchListener {
    private final DeviceFingerprint fingerprint;

    ConfigFetchListener(DeviceFingerprint fingerprint) {
        this.fingerprint = fingerprint;
    }

    @Override
    public void onAvailable() {
        DeviceFingerprint.dispatchAsync(fingerprint, ProbeHandle.getInstance().getInputs());
    }
}
