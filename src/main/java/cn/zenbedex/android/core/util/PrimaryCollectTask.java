/*
 * Runnable that stores the device's identity and build details in the collector's DataSource.
 * These are the partner code, Android ID, serials, IMEI, model and brand, build fields, OS and API
 * levels, CPU, emulator and root checks, and a global-settings snapshot. Unlike the option and
 * config tasks, it holds two latches and counts each down once in finally. A thread waiting on
 * initLatch is therefore released by this task, provided nothing else needs to count that latch
 * down. The shared latch still tracks all tasks together.
 */
package cn.zenbedex.android.core.util;

import android.content.Context;

import cn.zenbedex.android.core.data.DataSource;
import cn.zenbedex.android.device.DeviceSettings;
import cn.zenbedex.android.shell.TDOption;

import java.util.concurrent.CountDownLatch;

/** Collects the device's identity and build; counts down the init latch too. */
final class PrimaryCollectTask implements Runnable {
    private final DeviceCollector collector;
    private final DeviceSettings settings;
    private final String partner;
    private final CountDownLatch initLatch;
    private final CountDownLatch latch;

    PrimaryCollectTask(DeviceCollector collector, DeviceSettings settings, String partner, TDOption option,
        CountDownLatch initLatch, CountDownLatch latch) {
        this.collector = collector;
        this.settings = settings;
        this.partner = partner;
        this.initLatch = initLatch;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            Context context = collector.mContext;
            DataSource data = collector.mDataSource;
            // Stored first, before any reader can throw, so the partner code is present even if a
            // later read fails.
            data.put("partner", partner);
            data.put("androidId", DeviceCollector.readAndroidId(context));
            data.put("identifier", DeviceCollector.readIdentifier(context));
            data.put("serial", DeviceCollector.readSerial(context));
            data.put("serialNumber", DeviceCollector.readSerialNumber());
            // Empty, not a throw, when there is no telephony manager or the permission check
            // fails.
            data.put("imei", DeviceCollector.readImei(context, collector.telephonyManager));
            data.put("model", DeviceCollector.readDeviceModel());
            data.put("brand", DeviceCollector.readBrandName(context));
            data.put("deviceBrand", DeviceCollector.readDeviceBrand());
            data.put("manufacturer", DeviceCollector.readManufacturer(context));
            data.put("product", DeviceCollector.readProductName(context));
            data.put("device", DeviceCollector.readDeviceObject(context));
            data.put("board", DeviceCollector.readBoardName());
            data.put("hardware", DeviceCollector.readHardwareId());
            data.put("fingerprint", DeviceCollector.readFingerprint(context));
            data.put("buildId", DeviceCollector.readBuildDetail(context));
            data.put("buildProperty", DeviceCollector.readBuildProperty());
            data.put("buildTags", DeviceCollector.readBuildTags(context));
            data.put("buildTime", DeviceCollector.readBuildTime(context));
            data.put("buildType", DeviceCollector.readBuildType(context));
            data.put("bootloader", DeviceCollector.readBootloader(context));
            data.put("firmware", DeviceCollector.readFirmware());
            data.put("osVersion", DeviceCollector.readOsVersion());
            data.put("codename", DeviceCollector.readCodename(context));
            // sdkInt is the device's platform level, while apiLevel below is the app's target
            // level.
            data.put("sdkInt", DeviceCollector.readSdkInt(context));
            data.put("apiLevel", DeviceCollector.readApiLevel(context));
            data.put("cpuAbi", DeviceCollector.readCpuAbi());
            data.put("cpuModel", DeviceCollector.readCpuModel());
            data.put("emulator", DeviceCollector.readIsEmulator(context));
            // Two root signals are kept: rooted checks for su files at two fixed paths, while
            // rootStatus holds what the su lookup returns.
            data.put("rooted", DeviceCollector.readIsRooted(context));
            data.put("rootStatus", DeviceCollector.readRootStatus());
            // Uses the DeviceSettings passed at construction, stored as a JSON string of global
            // settings.
            data.put("settings", DeviceCollector.readSettingsSnapshot(settings));
        } finally {
            // Both latches drop in finally, initLatch first. Skipping either would leave its
            // waiters blocked for as long as they wait.
            initLatch.countDown();
            latch.countDown();
        }
    }
}
