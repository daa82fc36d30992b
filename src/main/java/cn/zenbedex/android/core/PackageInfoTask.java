/*
 * Supplies the app's own PackageInfo as an ExecutableTask, the kind that SettingsReader runs under
 * a timeout.
 */
package cn.zenbedex.android.core;

import android.content.Context;

import cn.zenbedex.android.sensor.executor.ExecutableTask;

/** Reads the app's PackageInfo. */
final class PackageInfoTask implements ExecutableTask {
    private final Context context;

    PackageInfoTask(DeviceFingerprint fingerprint, Context context) {
        this.context = context;
    }

    @Override
    public Object executeTask() throws Throwable {
        // Flags 0 requests only the basic PackageInfo fields.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
