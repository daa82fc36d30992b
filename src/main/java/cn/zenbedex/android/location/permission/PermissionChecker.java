package cn.zenbedex.android.location.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        int granted = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return granted == PackageManager.PERMISSION_GRANTED;
    }
}
