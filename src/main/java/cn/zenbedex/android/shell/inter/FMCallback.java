package cn.zenbedex.android.shell.inter;

/** Receives the device ID that requestDeviceId delivers. */
public interface FMCallback {
    void onEvent(String deviceId);
}
