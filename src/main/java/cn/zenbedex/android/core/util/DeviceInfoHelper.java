/*
 * Static readers that turn platform values into short strings, numbers or JSON text. The sources
 * are build constants, system properties, secure and global settings, files under /proc and /sys,
 * and the telephony, Wi-Fi, connectivity, location, sensor and activity services. Readers that
 * depend on a service or a permission check for a null manager or a missing grant first. In that
 * case they give an empty string, 0, -1 or null instead of calling through. Several readers get
 * their TelephonyManager or context from AppContextHelper's application context rather than from
 * an argument.
 */
package cn.zenbedex.android.core.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.zenbedex.android.base.util.AppContextHelper;
import cn.zenbedex.android.device.DeviceSettings;
import cn.zenbedex.android.location.gps.LocationHelper;
import cn.zenbedex.android.readphone.permission.PermissionChecker;
import cn.zenbedex.android.readphone.telephony.TelephonyInfoCollector;
import cn.zenbedex.android.sensor.collector.SensorCollector;
import cn.zenbedex.android.wifiinfo.mac.MacReader;
import cn.zenbedex.android.wifiinfo.wifi.WifiMacProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/** Reads the platform's values for DeviceCollector, each what its name says. */
public final class DeviceInfoHelper {

    /**
     * Calls the hidden android.os.SystemProperties.get through reflection. Any failure, such as a
     * missing class or method or a denied call, gives an empty string.
     */
    public static String systemProperty(String name) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, name);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Built from AppContextHelper's application context, not from a caller's context.
     */
    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContextHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Looks up this app's own package with no extra flags. A failed lookup is thrown to
     * readInstallTime and readPackageInfo, which turn it into an empty string.
     */
    private static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    static String readBuildProperty() {
        return systemProperty("ro.build.description");
    }

    static String readCpuAbi() {
        // Joins every supported ABI in the platform's preference order, e.g.
        // arm64-v8a,armeabi-v7a,armeabi.
        return String.join(",", Build.SUPPORTED_ABIS);
    }

    static String readSerial(Context context) {
        // Build.getSerial can throw when the phone-state permission is not held. Any such failure
        // gives Build.UNKNOWN.
        try {
            return Build.getSerial();
        } catch (Throwable e) {
            return Build.UNKNOWN;
        }
    }

    static String readKernelVersion() {
        return MacReader.readFileContent("/proc/version");
    }

    static String readImei(Context context, TelephonyManager telephonyManager) {
        // Both a telephony manager and a passed permission check are needed before asking for the
        // IMEI. If either is missing, or getImei throws, the result is an empty string.
        if (telephonyManager == null || !PermissionChecker.hasPermission(context)) {
            return "";
        }
        try {
            return telephonyManager.getImei();
        } catch (Throwable e) {
            return "";
        }
    }

    static String readMacAddress(Context context, WifiManager wifiManager) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // getIpAddress packs IPv4 with the first octet in the low byte. A value of 0 means no
        // address, and the dotted string is then null.
        int ip = info == null ? 0 : info.getIpAddress();
        // Example: ip 0x0100A8C0 gives 192.168.0.1. The top octet uses an unsigned shift so it
        // stays positive even when the high bit is set.
        String address = ip == 0 ? null : (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
        // WifiMacProvider receives the connection info and the dotted IP, either of which may be
        // null. It also receives whether ACCESS_WIFI_STATE is granted, as checked by the location
        // package's PermissionChecker.
        return WifiMacProvider.getMacAddress(info, address,
                cn.zenbedex.android.location.permission.PermissionChecker.hasPermission(
                        context, Manifest.permission.ACCESS_WIFI_STATE));
    }

    static String readAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String readNetworkState(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // The active network's type name or NONE, then whether Wi-Fi is on, e.g. WIFI,true. A null
        // Wi-Fi manager counts as off.
        return (info == null ? "NONE" : info.getTypeName()) + ","
                + (wifiManager != null && wifiManager.isWifiEnabled());
    }

    static String readWifiSsid(Context context, WifiManager wifiManager) {
        // A null Wi-Fi manager gives an empty string. Otherwise LocationHelper.getSsid receives
        // the current connection info.
        return wifiManager == null ? "" : LocationHelper.getSsid(wifiManager.getConnectionInfo());
    }

    static String readBluetoothName(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
    }

    static String readDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width by height of the app's display metrics, then the density scale, e.g.
        // 1080x2340,2.75.
        return metrics.widthPixels + "x" + metrics.heightPixels + "," + metrics.density;
    }

    static String readConnectivity(Context context, ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // The active network's state name, such as CONNECTED. It is empty with no manager or no
        // active network.
        return info == null ? "" : info.getState().name();
    }

    static String readCpuModel() {
        return systemProperty("ro.board.platform");
    }

    static String readBootTime(Context context) {
        // Boot time in wall-clock milliseconds, found as the current wall time minus the time
        // since boot. It moves if the user changes the clock.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    static String readUptime(Context context) {
        // Milliseconds since boot, including time spent in deep sleep.
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    static String readScreenInfo() {
        // Read from the system resources rather than from a Context's resources.
        return String.valueOf(Resources.getSystem().getDisplayMetrics().densityDpi);
    }

    static int readCoreCount(Context context) {
        // Counts entries in /sys/devices/system/cpu whose whole name is cpu followed by digits, so
        // names like cpufreq are left out. An unreadable directory gives 0. Example: cpu0 through
        // cpu7 gives 8.
        String[] cpus = new File("/sys/devices/system/cpu").list((dir, name) -> name.matches("cpu[0-9]+"));
        return cpus == null ? 0 : cpus.length;
    }

    static String readTimezone() {
        return TimeZone.getDefault().getID();
    }

    static String readLocale() {
        return Locale.getDefault().toString();
    }

    static long readTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Total RAM in bytes as reported by the activity service.
        return info.totalMem;
    }

    /** Where su is, as a program that looks for it answers. */
    static String readRootStatus() {
        // The cast expects invoke to return a String or null. Any other type throws
        // ClassCastException to the caller.
        return (String) new ArgsInvoker(new String[]{"su"}).invoke();
    }

    static String readBootId() throws Throwable {
        // Declares Throwable, so the caller must deal with a failed read itself, as
        // ConfigCollectTask does with its own catch.
        return MacReader.readFileContent("/proc/sys/kernel/random/boot_id");
    }

    static int readProcessorCount() {
        // Processors the runtime can use right now, which may be fewer than the cpu entries that
        // readCoreCount counts.
        return Runtime.getRuntime().availableProcessors();
    }

    static String readKernelRelease() {
        return System.getProperty("os.version");
    }

    static String readHostname() {
        return systemProperty("net.hostname");
    }

    static String readSensorList() {
        // Builds a JSON array of sensor names, e.g. ["accelerometer","gyroscope"]. With no sensor
        // service the array stays empty and the result is [].
        JSONArray names = new JSONArray();
        SensorManager manager = (SensorManager) AppContextHelper.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            // getSensorList yields plain Objects, and each one is cast to Sensor here.
            for (Object sensor : SensorCollector.getSensorList(manager)) {
                names.put(((Sensor) sensor).getName());
            }
        }
        return names.toString();
    }

    static String readNetworkOperator() {
        return telephony().getNetworkOperator();
    }

    static String readCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Wraps what TelephonyInfoCollector.collect returns in a JSONObject and gives its text.
        // With no telephony manager the result is an empty string.
        return manager == null ? "" : new JSONObject(TelephonyInfoCollector.collect(context, manager)).toString();
    }

    static Integer readSimState() {
        return telephony().getSimState();
    }

    static String readNetworkType(Context context) {
        // The permission is checked before the call. A missing grant, or any throw from
        // getDataNetworkType, gives an empty string; otherwise the result is the numeric
        // network-type code as text.
        if (!PermissionChecker.hasPermission(context)) {
            return "";
        }
        try {
            return String.valueOf(telephony().getDataNetworkType());
        } catch (Throwable e) {
            return "";
        }
    }

    static String readLanguage(Context context) {
        // Language of the first locale in the app's configuration, e.g. en. LocaleList needs API
        // 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** The light readings that SensorCollector recorded, and the display's rotation. */
    static String readSensorDisplay(SensorManager sensorManager, WindowManager windowManager) {
        String light = sensorManager == null ? "[]" : SensorCollector.getLightData();
        // Example: light data [12.5] with rotation 1 gives [12.5],1. A null window manager gives
        // rotation -1, and a null sensor manager gives [] for the light part.
        return light + "," + (windowManager == null ? -1 : windowManager.getDefaultDisplay().getRotation());
    }

    static String readInstallTime(Context context) {
        try {
            // First install time in milliseconds since the epoch. Any lookup failure gives an
            // empty string.
            return String.valueOf(packageInfo(context).firstInstallTime);
        } catch (Exception e) {
            return "";
        }
    }

    static String readOperatorCode() {
        return telephony().getSimOperator();
    }

    static String readCountry() {
        return telephony().getSimCountryIso();
    }

    static String readProcessCount(ActivityManager activityManager) {
        // A null manager or a null process list gives 0. Otherwise the list is asked for again to
        // take its size.
        if (activityManager == null || activityManager.getRunningAppProcesses() == null) {
            return "0";
        }
        return String.valueOf(activityManager.getRunningAppProcesses().size());
    }

    static String readUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String readIdentifier(Context context) {
        return context.getPackageName();
    }

    static String readLocation(Context context, LocationManager locationManager) {
        // Passes whether the GPS provider is enabled, and a fixed 0, to
        // LocationHelper.getLocationJson. With no location manager the result is an empty string.
        return locationManager == null ? "" : LocationHelper.getLocationJson(context, locationManager,
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER), 0);
    }

    static String readPackageInfo(Context context) {
        try {
            PackageInfo info = packageInfo(context);
            // Package name and version name joined by a comma, e.g. com.example.app,1.2.0. Any
            // failure gives an empty string.
            return info.packageName + "," + info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    static String readOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static boolean readIsEmulator(Context context) {
        // True when the fingerprint starts with generic or the hardware name contains goldfish or
        // ranchu, the names used by the stock emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    static String readRuntimeInfo(Context context) {
        return System.getProperty("java.vm.version");
    }

    static String readFirmware() {
        return Build.getRadioVersion();
    }

    static String readDeviceModel() {
        return Build.MODEL;
    }

    static String readBrandName(Context context) {
        return Build.BRAND;
    }

    static String readDeviceBrand() {
        return systemProperty("ro.product.vendor.brand");
    }

    static Integer readWifiRssi(Context context, WifiManager wifiManager) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Signal strength in dBm. It is null, not 0, with no manager or no connection info.
        return info == null ? null : info.getRssi();
    }

    static String readProductName(Context context) {
        return Build.PRODUCT;
    }

    static String readCodename() {
        return Build.VERSION.CODENAME;
    }

    /** The Wi-Fi networks in range. */
    static String readNetworkBundle(Context context, WifiManager wifiManager,
        ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        // A null Wi-Fi manager gives null here rather than an empty string.
        return wifiManager == null ? null : LocationHelper.getWifiScanJson(wifiManager);
    }

    static Integer readSdkInt(Context context) {
        return Build.VERSION.SDK_INT;
    }

    static String readBoardName() {
        return Build.BOARD;
    }

    static String readManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    static boolean readIsRooted(Context context) {
        // True if an su file exists in /system/bin or /system/xbin. No other path is checked.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    static String readHardwareId() {
        return Build.HARDWARE;
    }

    static int readGpsEnabled(Context context, LocationManager locationManager) {
        // -1 means there is no location manager. Otherwise LocationHelper.getProviderFlags decides
        // the value, given whether GPS is enabled.
        if (locationManager == null) {
            return -1;
        }
        return LocationHelper.getProviderFlags(context, locationManager,
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    static String readBuildTags(Context context) {
        return Build.TAGS;
    }

    static String readBuildTime(Context context) {
        return String.valueOf(Build.TIME);
    }

    static String readBuildType(Context context) {
        return Build.TYPE;
    }

    static String readBootloader(Context context) {
        return Build.BOOTLOADER;
    }

    static String readSettingsSnapshot(DeviceSettings settings) {
        // Reads through AppContextHelper's application context, not a caller's context.
        return settings.read(AppContextHelper.getContext());
    }

    public static Object readDeviceObject(Context context) {
        return Build.DEVICE;
    }

    public static String readFingerprint(Context context) {
        return Build.FINGERPRINT;
    }

    static Object readBuildDetail(Context context) {
        return Build.ID;
    }

    public static int readApiLevel(Context context) {
        // The app's target SDK level, which can differ from the device level given by readSdkInt.
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static String readSerialNumber() {
        // Empty if the reflective property read fails. readSerial obtains its value through
        // Build.getSerial instead.
        return systemProperty("ro.serialno");
    }
}
