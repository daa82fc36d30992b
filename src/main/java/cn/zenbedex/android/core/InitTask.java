/*
 * Runs init on a worker thread. It fetches the application by reflection, then stores the option,
 * an ID collector and a start time on the DeviceFingerprint. It then runs init and reports the
 * version. Unless the channel's source is DENIED, it hands the current config inputs to
 * dispatchAsync.
 */
package cn.zenbedex.android.core;

import android.content.Context;
import android.os.SystemClock;

import cn.zenbedex.android.base.util.AppContextHelper;
import cn.zenbedex.android.core.model.SourceRegistry;
import cn.zenbedex.android.core.state.ProbeHandle;
import cn.zenbedex.android.core.util.DeviceCollector;
import cn.zenbedex.android.shell.TDOption;

/** Runs init on the worker thread: collects the device data, then sends it for the config. */
final class InitTask implements Runnable {
    private final DeviceFingerprint fingerprint;
    private final SourceRegistry registry;
    private final TDOption option;

    InitTask(DeviceFingerprint fingerprint, SourceRegistry registry, TDOption option) {
        this.fingerprint = fingerprint;
        this.registry = registry;
        this.option = option;
    }

    @Override
    public void run() {
        Context context = AppContextHelper.getContext();
        fingerprint.option = option;
        fingerprint.idProvider = DeviceCollector.getInstance(context);
        // elapsedRealtime is monotonic and counts deep sleep, so later elapsed-time checks ignore
        // wall-clock changes.
        fingerprint.startTime = SystemClock.elapsedRealtime();
        DeviceFingerprint.runInit(fingerprint, context);
        DeviceFingerprint.reportVersion(fingerprint, context);
        if (!registry.isBlocked()) {
            DeviceFingerprint.dispatchAsync(fingerprint, ProbeHandle.getInstance().getInputs());
        }
    }
}
