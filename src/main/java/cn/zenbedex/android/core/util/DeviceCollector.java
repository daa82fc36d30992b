/*
 * Builds a device fingerprint: one shared collector gets Android system services once, then
 * collect starts three background tasks, and collectComplete or collectDemotion later turn the
 * DataSource into bytes through FingerprintWriter and a native helper call. collect must run
 * first, because it records the start time that reportElapsed uses and resets CollectState and
 * SettingsReader before any task begins. fetchBytes serialises output on a private lock so that
 * each write stays paired with its read-back. The many static read methods pass straight through
 * to DeviceInfoHelper, SystemInfo or ProbeRegistry.
 */
package cn.zenbedex.android.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import cn.zenbedex.android.base.config.SdkSettings;
import cn.zenbedex.android.base.thread.TaskRejectedHandler;
import cn.zenbedex.android.core.data.DataSource;
import cn.zenbedex.android.core.probe.ProbeResult;
import cn.zenbedex.android.core.probe.registry.ProbeRegistry;
import cn.zenbedex.android.core.setup.CollectState;
import cn.zenbedex.android.core.setup.FingerprintWriter;
import cn.zenbedex.android.core.model.SettingsReader;
import cn.zenbedex.android.device.DeviceSettings;
import cn.zenbedex.android.device.SystemInfo;
import cn.zenbedex.android.shell.TDOption;
import cn.zenbedex.android.shell.common.BlackBoxKeys;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 设备指纹采集：获取系统服务并分派采集任务。
 */

public class DeviceCollector {

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly built collector.
     */
    private static volatile DeviceCollector instance;

    /**
     * Set in the constructor, handed to FingerprintWriter in fetchBytes and given the elapsed time
     * in reportElapsed; collect starts no tasks while it is null.
     */
    DataSource mDataSource = null;
    /**
     * Wall-clock start of the last collect call. It stays 0 until collect runs, so an earlier
     * reportElapsed measures from 0.
     */
    private long mSdkLaunchStartTime = 0;

    /**
     * All managers are fetched in one try block in a fixed order. If one lookup throws, INIT_ERROR
     * is reported, and that manager and every later one stay null, so anything reading these
     * fields must cope with null.
     */
    private DeviceCollector(Context context) {
        this.mContext = context;
        mDataSource = new DataSource();
        new SensorCollector();
        try {
            telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
            wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
            activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
            windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
            connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
            // When SdkSettings.sensorsEnabled is false, the sensor service is not requested and
            // sensorManager stays null.
            if (SdkSettings.sensorsEnabled) {
                sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            }

        } catch (Exception e) {
            BlackBoxKeys
                .reportMessage(BlackBoxKeys.ErrorCode.INIT_ERROR, "");
        }
    }

    /**
     * Only the first caller's context is stored. Later calls return the same instance and ignore
     * their argument. The second null check inside the lock stops two threads that both saw null
     * from each building a collector.
     */
    public static DeviceCollector getInstance(Context context) {

        if (null == instance) { //NO-SONAR
            synchronized (DeviceCollector.class) { //NO-SONAR
                if (null == instance) {
                    instance = new DeviceCollector(context);
                }
            }
        }
        return instance;
    }

    /**
     * The system service handles below are package-private and stay null until the constructor
     * obtains them.
     */
    TelephonyManager telephonyManager = null;

    WifiManager wifiManager = null;

    ActivityManager activityManager = null;

    WindowManager windowManager = null;

    ConnectivityManager connectivityManager = null;

    SensorManager sensorManager = null;

    LocationManager locationManager = null;

    Context mContext = null;

    /**
     * 使用线程池采集指纹
     */
    public final void collect(TDOption option, CountDownLatch countDown,
        CountDownLatch superLatch) {

        // With no data source, superLatch is counted down here in place of the tasks, and collect
        // returns without creating the pool.
        if (mDataSource == null) {

            for (int i = 0; i < superLatch.getCount(); i++) {
                superLatch.countDown();
            }
            return;
        }
        // Recorded before any task is queued, so reportElapsed measures the whole collection run.
        mSdkLaunchStartTime = System.currentTimeMillis();
        // A non-empty partner code on the option wins. For example, "" or null falls back to
        // SdkSettings.partnerCode.
        String partner = TextUtils.isEmpty(option.getPartnerCode()) ? SdkSettings.partnerCode
            : option.getPartnerCode();

        // These three setup calls run on the caller's thread before any task is submitted, so
        // every task starts from a prepared CollectState and a reset SettingsReader.
        HelperJNI.o0o0Oo0(7, null);
        CollectState.prepare();
        SettingsReader.reset();

        // Two threads with a queue of one fit exactly three tasks. Task 1 and task 2 each start a
        // core thread, and task 3 takes the single queue slot. A fourth submission would go to
        // TaskRejectedHandler.
        final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(1),
            new TaskRejectedHandler());

        final DeviceSettings settings = DeviceSettings.getInstance();

        // Only the primary task receives countDown; all three tasks receive superLatch.
        threadPool.execute(new PrimaryCollectTask(this, settings, partner, option,
            countDown, superLatch));
        threadPool.execute(new OptionCollectTask(this, partner, option, superLatch));
        threadPool.execute(new ConfigCollectTask(this, partner, option, settings, superLatch));

        // shutdown lets the running and queued tasks finish but accepts no more work. collect
        // returns at once without waiting; callers wait on the latches instead.
        threadPool.shutdown();
    }

    /**
     * Reads the field into a local once, so the null check and the call use the same reference.
     */
    public final void reportElapsed() {
        DataSource source = mDataSource;
        if (source != null) {
            source.setElapsed(TimeUtil.elapsedSince(mSdkLaunchStartTime));
        }
    }

    /**
     * complete fp.
     *
     * @return complete fp
     */
    public final byte[] collectComplete() {
        // Returns raw bytes, or null when fetchBytes returns null or throws. A throw is first
        // reported as COLLECT_ERROR.
        try {
            return fetchBytes(mDataSource, "complete");
        } catch (Throwable e) {
            JSONObject json = BlackBoxKeys.toJson(e);
            BlackBoxKeys
                .reportError(BlackBoxKeys.ErrorCode.COLLECT_ERROR, json);
            return null;
        }
    }

    /**
     * The demotion bytes are already Base64 text from fetchBytes, so decoding them as UTF-8 gives
     * an ASCII string. Returns null for missing data or after reporting a failure.
     */
    public final String collectDemotion() {
        try {
            byte[] data = fetchBytes(mDataSource, "demotion");
            if (data != null) {
                return new String(data, "utf-8");
            }
        } catch (Throwable e) {
            JSONObject json = BlackBoxKeys.toJson(e);
            BlackBoxKeys
                .reportError(BlackBoxKeys.ErrorCode.COLLECT_ERROR, json);
        }
        return null;
    }

    /**
     * Private monitor used only by fetchBytes, shared by the complete and demotion paths.
     */
    private final Object lock = new Object();

    /**
     * 采集fp.
     *
     * @param dataSource  数据源
     * @param fpType      完整OR降级
     * @return fp binary/
     */
    private byte[] fetchBytes(DataSource dataSource, String fpType)
        throws Throwable {
        // The lock keeps FingerprintWriter.write and the following native read together. Without
        // it, a concurrent complete and demotion request could read back each other's output.
        synchronized (lock) {
            FingerprintWriter.write(dataSource, fpType, null);
            byte[] data = (byte[]) HelperJNI
                .o0o0Oo0(12, new Object[]{});
            // The "complete" type returns the native bytes unchanged. Any other type string takes
            // the Base64 path below.
            if (data != null && "complete".equals(fpType)) {
                return data;
            } else {

                if (data == null) {
                    return null;
                }
                // Base64 编码

                data = Base64.encode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            }
            return data;
        }
    }

    /**
     * From here down, the static readers hold no collector state. The caller passes in the
     * managers, and each reader returns whatever the helper returns.
     */
    static String readBuildProperty() {
        return DeviceInfoHelper.readBuildProperty();
    }

    static String readCpuAbi() {
        return DeviceInfoHelper.readCpuAbi();
    }

    static String readSerial(Context context) {
        return DeviceInfoHelper.readSerial(context);
    }

    /**
     * The context argument is not passed on; readKernelVersion takes no arguments.
     */
    static String readKernelVersion(Context context) {
        return DeviceInfoHelper.readKernelVersion();
    }

    static String readImei(Context context, TelephonyManager telephonyManager) {
        return DeviceInfoHelper.readImei(context, telephonyManager);
    }

    static String readMacAddress(Context context, WifiManager wifiManager) {
        return DeviceInfoHelper.readMacAddress(context, wifiManager);
    }

    static String readAndroidId(Context context) {
        return DeviceInfoHelper.readAndroidId(context);
    }

    static String readNetworkState(Context context, ConnectivityManager connectivityManager,
        WifiManager wifiManager) {
        return DeviceInfoHelper.readNetworkState(context, connectivityManager, wifiManager);
    }

    static String readWifiSsid(Context context, WifiManager wifiManager) {
        return DeviceInfoHelper.readWifiSsid(context, wifiManager);
    }

    static String readBluetoothName(Context context) {
        return DeviceInfoHelper.readBluetoothName(context);
    }

    static String readDisplayInfo(Context context) {
        return DeviceInfoHelper.readDisplayInfo(context);
    }

    static String readConnectivity(Context context, ConnectivityManager connectivityManager) {
        return DeviceInfoHelper.readConnectivity(context, connectivityManager);
    }

    static String readCpuModel() {
        return DeviceInfoHelper.readCpuModel();
    }

    static String readBootTime(Context context) {
        return DeviceInfoHelper.readBootTime(context);
    }

    static String readUptime(Context context) {
        return DeviceInfoHelper.readUptime(context);
    }

    static String readBatteryInfo(Context context) {
        return SystemInfo.readBatteryInfo(context);
    }

    static String readGpuInfo() {
        return SystemInfo.readGpuInfo();
    }

    static String readScreenInfo() {
        return DeviceInfoHelper.readScreenInfo();
    }

    static int readCoreCount(Context context) {
        return DeviceInfoHelper.readCoreCount(context);
    }

    static String readTimezone() {
        return DeviceInfoHelper.readTimezone();
    }

    static String readLocale() {
        return DeviceInfoHelper.readLocale();
    }

    static String readMemoryInfo(Context context, ActivityManager activityManager) {
        return SystemInfo.readMemoryInfo(context, activityManager);
    }

    static long readTotalMemory(Context context) {
        return DeviceInfoHelper.readTotalMemory(context);
    }

    static String readRootStatus() {
        return DeviceInfoHelper.readRootStatus();
    }

    /**
     * The only reader that declares Throwable, so its callers must catch it.
     */
    static String readBootId() throws Throwable {
        return DeviceInfoHelper.readBootId();
    }

    static int readProcessorCount() {
        return DeviceInfoHelper.readProcessorCount();
    }

    static String readKernelRelease() {
        return DeviceInfoHelper.readKernelRelease();
    }

    static String readHostname() {
        return DeviceInfoHelper.readHostname();
    }

    static String readSensorList() {
        return DeviceInfoHelper.readSensorList();
    }

    static String readNetworkOperator() {
        return DeviceInfoHelper.readNetworkOperator();
    }

    static String readCarrier(Context context) {
        return DeviceInfoHelper.readCarrier(context);
    }

    static Integer readSimState() {
        return DeviceInfoHelper.readSimState();
    }

    static String readNetworkType(Context context) {
        return DeviceInfoHelper.readNetworkType(context);
    }

    static String readLanguage(Context context) {
        return DeviceInfoHelper.readLanguage(context);
    }

    static String readSensorDisplay(SensorManager sensorManager, WindowManager windowManager) {
        return DeviceInfoHelper.readSensorDisplay(sensorManager, windowManager);
    }

    static String readInstallTime(Context context) {
        return DeviceInfoHelper.readInstallTime(context);
    }

    static String readOperatorCode() {
        return DeviceInfoHelper.readOperatorCode();
    }

    static String readCountry() {
        return DeviceInfoHelper.readCountry();
    }

    /**
     * Only activityManager is forwarded; the context is not used.
     */
    static String readProcessCount(Context context, ActivityManager activityManager) {
        return DeviceInfoHelper.readProcessCount(activityManager);
    }

    static String readUserAgent() {
        return DeviceInfoHelper.readUserAgent();
    }

    /**
     * One of the few public readers; most others are package-private.
     */
    public static String readIdentifier(Context context) {
        return DeviceInfoHelper.readIdentifier(context);
    }

    static String readLocation(Context context, LocationManager locationManager) {
        return DeviceInfoHelper.readLocation(context, locationManager);
    }

    static String readPackageInfo(Context context) {
        return DeviceInfoHelper.readPackageInfo(context);
    }

    static String readOsVersion() {
        return DeviceInfoHelper.readOsVersion();
    }

    static boolean readIsEmulator(Context context) {
        return DeviceInfoHelper.readIsEmulator(context);
    }

    /**
     * readProbeA to readProbeD each do the same registry lookup and pick a different JSON part. If
     * there is no entry, each returns "[]", an empty JSON array. A registry value of another type
     * would throw ClassCastException on the cast.
     */
    static String readProbeA() {
        ProbeResult data = (ProbeResult) ProbeRegistry.get("");
        if (null != data) {
            return data.firstJson();
        }
        return "[]";
    }

    static String readProbeB() {
        ProbeResult data = (ProbeResult) ProbeRegistry.get("");
        if (null != data) {
            return data.secondJson();
        }
        return "[]";
    }

    static String readRuntimeInfo(Context context) {
        return DeviceInfoHelper.readRuntimeInfo(context);
    }

    static String readProbeC() {
        ProbeResult data = (ProbeResult) ProbeRegistry.get("");
        if (null != data) {
            return data.thirdJson();
        }
        return "[]";
    }

    static String readProbeD() {
        ProbeResult data = (ProbeResult) ProbeRegistry.get("");
        if (null != data) {
            return data.fourthJson();
        }
        return "[]";
    }

    static String readFirmware() {
        return DeviceInfoHelper.readFirmware();
    }

    /**
     * Computed locally, not through TimeUtil. A negative difference, such as start 1000 and now
     * 900 giving -100, is clamped to 1; a difference of exactly 0 stays 0.
     */
    static Long readElapsedMillis(long sdkLaunchStartTime) {
        long elapsed = System.currentTimeMillis() - sdkLaunchStartTime;
        if (elapsed < 0) {
            elapsed = 1;
        }
        return elapsed;
    }

    static String readDeviceModel() {
        return DeviceInfoHelper.readDeviceModel();
    }

    static String readBrandName(Context context) {
        return DeviceInfoHelper.readBrandName(context);
    }

    static String readDeviceBrand() {
        return DeviceInfoHelper.readDeviceBrand();
    }

    static Integer readWifiRssi(Context context, WifiManager wifiManager) {
        return DeviceInfoHelper.readWifiRssi(context, wifiManager);
    }

    static String readProductName(Context context) {
        return DeviceInfoHelper.readProductName(context);
    }

    /**
     * The context argument is ignored; readCodename takes no parameters.
     */
    static String readCodename(Context context) {
        return DeviceInfoHelper.readCodename();
    }

    /**
     * Forwards all three network managers, any of which may be null if the constructor failed
     * early.
     */
    static String readNetworkBundle(Context context, WifiManager wifiManager,
        ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        return DeviceInfoHelper.readNetworkBundle(context, wifiManager, connectivityManager,
            telephonyManager);
    }

    static Integer readSdkInt(Context context) {
        return DeviceInfoHelper.readSdkInt(context);
    }

    static String readBoardName() {
        return DeviceInfoHelper.readBoardName();
    }

    static String readManufacturer(Context context) {
        return DeviceInfoHelper.readManufacturer(context);
    }

    static boolean readIsRooted(Context context) {
        return DeviceInfoHelper.readIsRooted(context);
    }

    static String readHardwareId() {
        return DeviceInfoHelper.readHardwareId();
    }

    static int readGpsEnabled(Context context, LocationManager locationManager) {
        return DeviceInfoHelper.readGpsEnabled(context, locationManager);
    }

    static String readBuildTags(Context context) {
        return DeviceInfoHelper.readBuildTags(context);
    }

    static String readBuildTime(Context context) {
        return DeviceInfoHelper.readBuildTime(context);
    }

    static String readBuildType(Context context) {
        return DeviceInfoHelper.readBuildType(context);
    }

    static String readBootloader(Context context) {
        return DeviceInfoHelper.readBootloader(context);
    }

    static String readSettingsSnapshot(DeviceSettings settings) {
        return DeviceInfoHelper.readSettingsSnapshot(settings);
    }

    /**
     * Public, and returns an untyped Object; callers must know the runtime type DeviceInfoHelper
     * produces.
     */
    public static Object readDeviceObject(Context context) {
        return DeviceInfoHelper.readDeviceObject(context);
    }

    public static String readFingerprint(Context context) {
        return DeviceInfoHelper.readFingerprint(context);
    }

    static Object readBuildDetail(Context context) {
        return DeviceInfoHelper.readBuildDetail(context);
    }

    public static int readApiLevel(Context context) {
        return DeviceInfoHelper.readApiLevel(context);
    }

    /**
     * Public and context-free, unlike readSerial above, which forwards a context.
     */
    public static String readSerialNumber() {
        return DeviceInfoHelper.readSerialNumber();
    }
}
