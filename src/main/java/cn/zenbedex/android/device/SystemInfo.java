/*
 * Static readers that return battery, GPU-driver and memory details as short comma-joined strings.
 * They return an empty string when the needed source is missing.
 */
package cn.zenbedex.android.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import cn.zenbedex.android.core.util.DeviceInfoHelper;

public final class SystemInfo {

    /** Level, scale and status of the battery. */
    public static String readBatteryInfo(Context context) {
        // Passing a null receiver returns the current sticky battery intent right away without
        // keeping a receiver registered. Each missing extra reads as -1, e.g. 85,100,2.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + ","
                + battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1) + ","
                + battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    /** The GPU driver that the device names. */
    public static String readGpuInfo() {
        return DeviceInfoHelper.systemProperty("ro.hardware.egl");
    }

    /** Available and total memory, in bytes. */
    public static String readMemoryInfo(Context context, ActivityManager activityManager) {
        if (activityManager == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Example: 2147483648 bytes available of 6000000000 gives 2147483648,6000000000.
        return info.availMem + "," + info.totalMem;
    }
}
