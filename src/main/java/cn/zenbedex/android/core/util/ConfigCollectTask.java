/*
 * Runnable that fills a DeviceCollector's shared DataSource with system-state values, each stored
 * under a fixed key. The values are display, battery, GPU, memory, kernel, clock, locale, sensors
 * and a set of probes, each read through DeviceCollector's static readers. The context, data
 * source and system managers are read from the collector's fields when run starts, not when the
 * task is built. However run ends, it counts its latch down once, so a thread waiting on that
 * latch can go on even if a reader throws.
 */
package cn.zenbedex.android.core.util;

import android.content.Context;

import cn.zenbedex.android.core.data.DataSource;
import cn.zenbedex.android.device.DeviceSettings;
import cn.zenbedex.android.shell.TDOption;

import java.util.concurrent.CountDownLatch;

/** Collects the system's state: display, memory, kernel, time, locale and sensors. */
final class ConfigCollectTask implements Runnable {
    private final DeviceCollector collector;
    private final CountDownLatch latch;
    /**
     * Taken when the task object is built, not when run begins, so collectMillis also counts any
     * time the task waited before it started running.
     */
    private final long startTime = System.currentTimeMillis();

    ConfigCollectTask(DeviceCollector collector, String partner, TDOption option, DeviceSettings settings,
        CountDownLatch latch) {
        this.collector = collector;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            Context context = collector.mContext;
            DataSource data = collector.mDataSource;
            data.put("display", DeviceCollector.readDisplayInfo(context));
            data.put("screen", DeviceCollector.readScreenInfo());
            data.put("battery", DeviceCollector.readBatteryInfo(context));
            data.put("gpu", DeviceCollector.readGpuInfo());
            data.put("memory", DeviceCollector.readMemoryInfo(context, collector.activityManager));
            data.put("totalMemory", DeviceCollector.readTotalMemory(context));
            data.put("cores", DeviceCollector.readCoreCount(context));
            data.put("processors", DeviceCollector.readProcessorCount());
            data.put("processes", DeviceCollector.readProcessCount(context, collector.activityManager));
            data.put("kernelVersion", DeviceCollector.readKernelVersion(context));
            data.put("kernelRelease", DeviceCollector.readKernelRelease());
            data.put("runtime", DeviceCollector.readRuntimeInfo(context));
            data.put("bootTime", DeviceCollector.readBootTime(context));
            data.put("uptime", DeviceCollector.readUptime(context));
            data.put("timezone", DeviceCollector.readTimezone());
            data.put("locale", DeviceCollector.readLocale());
            data.put("language", DeviceCollector.readLanguage(context));
            data.put("sensors", DeviceCollector.readSensorList());
            data.put("sensorDisplay", DeviceCollector.readSensorDisplay(collector.sensorManager,
                collector.windowManager));
            data.put("probeA", DeviceCollector.readProbeA());
            data.put("probeB", DeviceCollector.readProbeB());
            data.put("probeC", DeviceCollector.readProbeC());
            data.put("probeD", DeviceCollector.readProbeD());
            // Put after every other read above it, so the elapsed time covers all of them.
            data.put("collectMillis", DeviceCollector.readElapsedMillis(startTime));
            // bootId has its own catch, so a failure here just leaves that key out. A throw from
            // any earlier reader instead ends the try block and skips every key after it.
            try {
                data.put("bootId", DeviceCollector.readBootId());
            } catch (Throwable ignored) {
            }
        } finally {
            // In finally so the latch drops by exactly one even when a reader throws. Without it,
            // a thread awaiting the latch would never be released by this task.
            latch.countDown();
        }
    }
}
