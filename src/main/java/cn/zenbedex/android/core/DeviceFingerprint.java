/*
 * Acts as the process-wide entry point that starts device data collection, sends the collected
 * bytes to a configuration endpoint and hands out a device id either directly or through queued
 * callbacks. init creates initLatch and posts InitTask to a private worker thread, and runInit
 * collects bytes through idProvider and counts that latch down, while getDeviceId and the request
 * paths wait on it through setReady. handleConfig posts the bytes and records the outcome in
 * state, lastConfig and the source registry. processConfig schedules a retry on the worker thread
 * 3000 ms later when that outcome or an exception calls for one. Device ids come from the stored
 * local id when there is one, otherwise from idProvider.collectDemotion, and notifyCallbacks hands
 * them to each non-null queued FMCallback.
 */
package cn.zenbedex.android.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenbedex.android.base.RuntimeConfig;
import cn.zenbedex.android.base.TaskRunner;
import cn.zenbedex.android.base.config.SdkSettings;
import cn.zenbedex.android.base.util.AppContextHelper;
import cn.zenbedex.android.base.util.ConfigStore;
import cn.zenbedex.android.base.util.EventLogger;
import cn.zenbedex.android.core.error.ConfigException;
import cn.zenbedex.android.core.fetch.FetchMonitor;
import cn.zenbedex.android.loader.SdkConfig;
import cn.zenbedex.android.core.net.ConfigRequester;
import cn.zenbedex.android.core.probe.ProbeChannel;
import cn.zenbedex.android.core.probe.SensorListener;
import cn.zenbedex.android.core.probe.registry.ProbeRegistry;
import cn.zenbedex.android.core.state.ProbeHandle;
import cn.zenbedex.android.entry.TimedEntry;
import cn.zenbedex.android.core.util.SessionTracker;
import cn.zenbedex.android.core.util.DeviceCollector;
import cn.zenbedex.android.core.util.ActivityLifecycleListener;
import cn.zenbedex.android.core.model.BlackBoxResult;
import cn.zenbedex.android.core.model.EntryManager;
import cn.zenbedex.android.core.model.LoadTracker;
import cn.zenbedex.android.core.model.ConfigTracker;
import cn.zenbedex.android.core.model.SettingsReader;
import cn.zenbedex.android.core.model.SourceRegistry;
import cn.zenbedex.android.shell.TDOption;
import cn.zenbedex.android.shell.common.BlackBoxKeys;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.common.CodeReporter;
import cn.zenbedex.android.shell.inter.FMCallback;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 端上核心SDK类，作为调用入口进行初始化和请求deviceId
 */
public class DeviceFingerprint {
    /**
     * Static FIFO of FMCallback objects waiting for a device id; addCallback and notifyCallbacks
     * both lock on DeviceFingerprint.class, so filling and draining it never interleave.
     */
    private static final ArrayDeque pendingCallbacks = new ArrayDeque();
    /**
     * Set by handleConfig when LoadTracker.check returns true, and cleared before a real request
     * is made; while it is set, processConfig does not schedule a retry.
     */
    static boolean fallbackMode = false;
    /**
     * Supplies the collected input bytes (collect, collectComplete) and the fallback raw id
     * (collectDemotion) that every fallback path formats through EntryManager.
     */
    DeviceCollector idProvider;
    /**
     * When true, init only logs and returns, so started stays false and no latch is created.
     */
    volatile boolean disabled;

    /**
     * Keeps runInit from registering the activity lifecycle callbacks more than once on this
     * instance.
     */
    boolean lifecycleRegistered = false;
    public TDOption option;
    /**
     * Set by init before InitTask runs; getDeviceId returns the fallback id unless it is true, and
     * setReady waits briefly for it.
     */
    volatile boolean started = false;
    /**
     * Status of the last configuration request.
     */
    public String state = decryptString("", 64);
    /**
     * Maps URL prefixes to route labels for reportRoute, which uses the first entry whose key is a
     * prefix of the URL.
     */
    final Map routeMap = new ProbeRouteMap(this);
    /**
     * Bound to workerThread's looper; InitTask and the delayed RetryRunnable run on that thread.
     */
    private Handler workerHandler;
    /**
     * Base for the elapsed-time check in scheduleRefresh, which re-initialises once a full day of
     * elapsedRealtime has passed since this value.
     */
    long startTime = 0;
    /**
     * Guards the three early-exit checks in handleConfig so that two concurrent calls see a
     * consistent state and lastConfig.
     */
    private final Object lock = new Object();
    /**
     * Bytes from the last request the server accepted; an identical array passed to handleConfig
     * again is answered without a network call.
     */
    volatile private byte[] lastConfig;
    /**
     * Created by init with a count of 2; runInit counts it down once and releaseLatches twice, and
     * setReady waits on it with a timeout.
     */
    CountDownLatch initLatch = null;
    /**
     * Created only by setReady on a non-main thread and released by releaseLatches, so its wait
     * can end before the 200 ms timeout.
     */
    CountDownLatch readyLatch = null;
    private HandlerThread workerThread;

    static {
        try {
            SdkConfig.startCollection(
                AppContextHelper.getContext(),
                decryptString("", 34),
                decryptString("", 103),
                null);

            loadSucceeded = true;
        } catch (Throwable error) {
            // Any Throwable, including linkage errors, is caught so that class loading itself
            // never fails; the failure is reported to the black box and as code 400.
            loadSucceeded = false;
            BlackBoxKeys.report(BlackBoxKeys.Key.STATE_OK, error.getMessage());
            CodeReporter.reportResult(400, decryptString("", 96));
        }

    }

    /**
     * Each instance owns a dedicated HandlerThread that is started here and never quit in this
     * class, so queued init and retry work stays off the caller's thread.
     */
    public DeviceFingerprint() {
        this.workerThread = new HandlerThread(decryptString("", 63));
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }
    /**
     * Registered with FetchMonitor by processConfig when BlackBoxResult.check fails, at most once
     * per process because of callbackRegistered.
     */
    final FetchMonitor.FetchListener fetchCallback = new ConfigFetchListener(this);
    /**
     * Posts the collected bytes to the configuration endpoint and turns the JSON reply into the
     * new state, persisted keys and a source setting; an empty reply throws, and processConfig and
     * applyConfig pass such failures on to their callers' handling.
     */
    private void handleConfig(byte[] inputs) throws Exception {
        ProbeHandle handle = ProbeHandle.getInstance();
        synchronized (lock) {
            // With no input there is nothing to send, so code 0 is reported and state is left as
            // it was.
            if (inputs == null) {
                handle.reportCode(0);
                return;
            }
            if (decryptString("", 81).equals(state)) {
                return;
            }
            // Compares contents rather than references, so a fresh array with the same bytes as
            // the last accepted one also skips the request.
            if (lastConfig != null && Arrays.equals(lastConfig, inputs)) {
                handle.reportCode(0);
                return;
            }
        }
        // When the load tracker says this partner is already covered, the request is skipped,
        // fallbackMode is set and code 1 is reported.
        if (LoadTracker.check(AppContextHelper.getContext(), SdkSettings.partnerCode)) {
            fallbackMode = true;
            state = decryptString("", 1);
            handle.reportCode(1);
            return;
        }
        fallbackMode = false;
        state = decryptString("", 44);
        String configUrl = SdkSettings.configUrl;
        // Request parameters are the partner code, a fixed value and the runtime channel.
        Map<String, String> config = new HashMap();
        config.put(decryptString("", 33),
            SdkSettings.partnerCode);
        config.put(decryptString("", 43),
            decryptString("", 37));
        config.put(decryptString("", 71),
            RuntimeConfig.channel);
        String defaultUrl = RuntimeConfig.serverUrl;
        String responseBody;
        // A non-empty custom URL takes priority and is posted with mode 1, or with mode 0 when
        // customUrlMode is set; otherwise the runtime server URL is used with mode 2.
        if (!TextUtils.isEmpty(SdkSettings.customUrl)) {
            if (!SdkSettings.customUrlMode) {
                responseBody = ConfigRequester.post(SdkSettings.customUrl, config, inputs, 1);
            } else {
                responseBody = ConfigRequester.post(SdkSettings.customUrl, config, inputs, 0);
            }
        } else {
            responseBody = ConfigRequester.post(defaultUrl, config, inputs, 2);
        }

        if (TextUtils.isEmpty(responseBody)) {
            throw new Exception(decryptString("", 98));
        } else {
            JSONObject response = new JSONObject(responseBody);
            String errno = response.optString(decryptString("", 76));
            String strErrmsg = response.optString(decryptString("", 29));
            SourceRegistry sources = SourceRegistry.getInstance();
            ConfigTracker tracker = ConfigTracker.getInstance();
            // Only this reply code counts as success; lastConfig and state are updated before the
            // result object is read, so a later identical call is short-circuited even if that
            // object is absent.
            if (decryptString("", 35).equals(errno)) {
                lastConfig = inputs;
                state = decryptString("", 81);
                JSONObject configResult = response.optJSONObject(decryptString("", 1));
                if (configResult != null) {
                    handle.reset();
                    String strAppKey = configResult.optString(decryptString("", 33));
                    String strHashValue = configResult.optString(decryptString("", 38));
                    // Retry settings default to a count of 0, an interval of -1 and port 443; an
                    // interval of -1 means no probe task, and a task also needs a non-empty host
                    // taken from the server URL.
                    JSONObject retry = configResult.optJSONObject(decryptString("", 116));
                    int retryCount = 0;
                    if (retry != null) {
                        retryCount = retry.optInt(decryptString("", 48), 0);
                        int retryInterval = retry.optInt(decryptString("", 100), -1);
                        int retryPort = retry.optInt(decryptString("", 3), 443);
                        if (retryInterval != -1) {
                            String host = SdkConfig.extractFirstGroup(RuntimeConfig.serverUrl);
                            if (!TextUtils.isEmpty(host)) {
                                TaskRunner.runDetached(new ProbeRetryTask(this, host, retryPort, strAppKey));
                            }
                        }
                    }

                    // The app key and hash value are stored before the tracker records the result,
                    // so readers of EntryManager and ConfigStore see the new values first.
                    EntryManager.store(strAppKey);
                    ConfigStore.save(AppContextHelper.getContext(), decryptString("", 60), strHashValue);
                    tracker.record(AppContextHelper.getContext(), configResult);
                    // With caching enabled the same end time is written both to the entry store
                    // and to the load tracker, together with the retry count; LoadTracker.check
                    // reads that tracker before later requests.
                    if (!SdkSettings.cacheDisabled) {
                        long endTime = System.currentTimeMillis();
                        EntryManager.record(AppContextHelper.getContext(), strAppKey, endTime);
                        LoadTracker.track(AppContextHelper.getContext(), SdkSettings.partnerCode, endTime, retryCount);
                    }
                }

                // Session tracking and the source refresh run on every successful reply, whether
                // or not it carried a result object.
                SessionTracker sessionTracker = SessionTracker.getInstance();
                sessionTracker.track(AppContextHelper.getContext());
                SourceRegistry.refresh(AppContextHelper.getContext());
            } else {
                // Each known error code maps to its own state label, source and black-box key and
                // reports code 1; the reset code also clears the stored sources, and an unknown
                // code logs the whole response body instead of the message.
                if (decryptString("", 64).equals(errno)) {
                    state = decryptString("", 103);
                    sources.setSource(SourceRegistry.Source.ALT);
                    handle.reportCode(1);
                    BlackBoxKeys.report(BlackBoxKeys.Key.STATE_PENDING, strErrmsg);
                } else if (decryptString("", 122).equals(errno)) {
                    state = decryptString("", 87);
                    sources.setSource(SourceRegistry.Source.RESET);
                    handle.reportCode(1);
                    BlackBoxKeys.report(BlackBoxKeys.Key.CONFIG_RESET, strErrmsg);
                    SourceRegistry.clear(AppContextHelper.getContext());
                } else if (decryptString("", 62).equals(errno)) {
                    state = decryptString("", 118);
                    sources.setSource(SourceRegistry.Source.DENIED);
                    handle.reportCode(1);
                    BlackBoxKeys.report(BlackBoxKeys.Key.CONFIG_DENIED, strErrmsg);
                } else if (decryptString("", 114).equals(errno)) {
                    state = decryptString("", 45);
                    sources.setSource(SourceRegistry.Source.RETRY);
                    handle.reportCode(1);
                    BlackBoxKeys.report(BlackBoxKeys.Key.CONFIG_RETRY, strErrmsg);
                } else {
                    state = decryptString("", 70);
                    handle.reportCode(1);
                    BlackBoxKeys.report(BlackBoxKeys.Key.CONFIG_UNKNOWN, responseBody);
                }
            }

            // The trace mark is set after any parsed reply, success or error, but not when the
            // reply was empty and the method threw.
            BlackBoxKeys.mark(BlackBoxKeys.Key.TRACE);
        }
    }

    /**
     * Reports which route a URL belongs to: an empty URL gets a fixed value, a URL with no
     * matching prefix gets an empty string, and nothing happens if no probe channel is registered
     * under this key.
     */
    static void reportRoute(DeviceFingerprint fingerprint, String url) {
        ProbeChannel channel = (ProbeChannel) ProbeRegistry.get(decryptString("", 99));
        if (channel != null) {
            if (TextUtils.isEmpty(url)) {
                channel.setValue(decryptString("", 17));
                return;
            }
            Iterator iterator = fingerprint.routeMap.entrySet().iterator();
            String route = "";
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (url.startsWith((String) entry.getKey())) {
                    route = (String) entry.getValue();
                    break;
                }
            }
            channel.setValue(route);
        }
    }

    /**
     * Reads the PackageInfo through SettingsReader using the first key and a PackageInfoTask, and
     * reports its versionName, or null when no info comes back, on the probe channel.
     */
    static void reportVersion(DeviceFingerprint fingerprint, Context context) {
        ProbeChannel channel = (ProbeChannel) ProbeRegistry.get(decryptString("", 60));
        if (channel != null) {
            PackageInfo info = (PackageInfo) SettingsReader.read(SettingsReader.KEYS[0],
                    new PackageInfoTask(fingerprint, context));
            String versionName = info != null ? info.versionName : null;
            channel.report(context, 1, decryptString("", 92), versionName);
        }
    }

    /**
     * Runs on the worker thread after init: it registers lifecycle callbacks once, prepares the
     * native helper, optionally listens to sensors, then blocks in fetchConfigBytes and stores the
     * collected bytes on the ProbeHandle. On every exit path initLatch is counted down once and
     * the sensor listener is unregistered, so waiters in setReady are released whether collection
     * worked or not.
     */
    static void runInit(DeviceFingerprint fingerprint, Context context) {
        ProbeHandle handle = ProbeHandle.getInstance();
        BlackBoxKeys.mark(BlackBoxKeys.Key.INIT_START);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null && !fingerprint.lifecycleRegistered) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
            fingerprint.lifecycleRegistered = true;
        }
        if (context != null) {
            // The first call can fail when the native library is not loaded yet; the library is
            // then loaded and the call repeated once, with any second failure ignored.
            try {
                HelperJNI.o0o0Oo0(21, new Object[]{});
            } catch (Throwable error) {
                // the native library may not be loaded yet
                try {
                    System.loadLibrary(decryptString("", 32));
                    HelperJNI.o0o0Oo0(21, new Object[]{});
                } catch (Throwable ignored) {
                }
            }
        }
        EventLogger.log(decryptString("", 60));
        SensorManager manager = null;
        SensorListener sensorListener;
        try {
            // Sensors are only touched when enabled, and manager stays null otherwise, which is
            // what lets the cleanup below skip unregistering.
            if (SdkSettings.sensorsEnabled) {
                manager = (SensorManager) context.getSystemService(decryptString("", 66));
                SensorListener listener = (SensorListener) ProbeRegistry.get(decryptString("", 70));
                if (listener != null) {
                    listener.register(manager);
                }
            }
            fingerprint.state = decryptString("", 58);
            byte[] inputs = fingerprint.fetchConfigBytes();
            // Success sets sdkAvailable, the inputs go to the ProbeHandle and code 1 marks them as
            // ready for the request paths.
            sdkAvailable = true;
            handle.setInputs(inputs);
            handle.reportCode(1);
        } catch (Throwable error) {
            try {
                // Only a ConfigException, the null-result case of fetchConfigBytes, marks the SDK
                // as unavailable; other errors just report code 0.
                if (error instanceof ConfigException) {
                    sdkAvailable = false;
                }
                handle.reportCode(0);
            } catch (Throwable nested) {
                // If reporting itself fails, the latch and sensors are still released before the
                // nested error is rethrown.
                CountDownLatch latch = fingerprint.initLatch;
                if (latch != null) {
                    latch.countDown();
                }
                if (SdkSettings.sensorsEnabled && manager != null) {
                    SensorListener listener = (SensorListener) ProbeRegistry.get(decryptString("", 117));
                    if (listener != null) {
                        listener.unregister(manager);
                    }
                }
                throw nested;
            }
            CountDownLatch latch = fingerprint.initLatch;
            if (latch != null) {
                latch.countDown();
            }
            if (SdkSettings.sensorsEnabled && manager != null) {
                sensorListener = (SensorListener) ProbeRegistry.get(decryptString("", 38));
                if (sensorListener != null) {
                    sensorListener.unregister(manager);
                    return;
                }
            }
            return;
        }
        CountDownLatch latch = fingerprint.initLatch;
        if (latch != null) {
            latch.countDown();
        }
        if (!SdkSettings.sensorsEnabled || manager == null) {
            return;
        }
        sensorListener = (SensorListener) ProbeRegistry.get(decryptString("", 89));
        if (sensorListener == null) {
            return;
        }
        sensorListener.unregister(manager);
    }

    /**
     * Delivers a device id to the queued callbacks once the two required checks pass, falling back
     * to the formatted demotion id when either fails. With the normal source, scheduleRefresh may
     * take over; otherwise ready inputs of kind 1 or 2 are sent through dispatchConfig and
     * DeviceIdTask, and an already ready handle is answered at once. When neither holds, nothing
     * is delivered here and the callbacks stay queued.
     */
    static void requestInternal(DeviceFingerprint fingerprint, Context context, FMCallback callback) {
        BlackBoxKeys.Key key;
        String detail;
        String result;
        if (!SdkConfig.checkRequired(context,
                RuntimeConfig.serverUrl,
                BlackBoxKeys.Main.KEY.getValue())) {
            key = BlackBoxKeys.Key.MAIN_CHECK_FAILED;
            detail = BlackBoxKeys.Main.KEY.getValue();
            BlackBoxKeys.report(key, detail);
            result = EntryManager.format(fingerprint.idProvider.collectDemotion());
        } else if (SdkConfig.checkRequired(context,
                SdkSettings.partnerCode,
                BlackBoxKeys.Alt.KEY.getValue())) {
            try {
                SourceRegistry sources = SourceRegistry.getInstance();
                SourceRegistry.Source source = sources.getSource(context, RuntimeConfig.channel);
                sources.setSource(source);
                String deviceId;
                String rawId;
                if (source.equals(SourceRegistry.Source.NORMAL)) {
                    ProbeHandle handle = ProbeHandle.getInstance();
                    // True only when a daily refresh was started with a callback, in which case
                    // DeviceIdTask delivers the id later.
                    if (fingerprint.scheduleRefresh(context, callback)) {
                        return;
                    }
                    if (!SdkSettings.localIdDisabled) {
                        if (handle.matches(1, 2)) {
                            BlackBoxKeys.report(BlackBoxKeys.Key.TRACE, decryptString("", 71));
                            fingerprint.dispatchConfig(handle.getInputs(), fingerprint.new DeviceIdTask(context));
                        } else if (handle.isReady()) {
                            deviceId = fingerprint.getDeviceIdInternal(context);
                            fingerprint.notifyCallbacks(deviceId);
                        }
                    } else {
                        BlackBoxKeys.report(BlackBoxKeys.Key.LOCAL_ID_DISABLED, decryptString("", 4));
                        rawId = fingerprint.idProvider.collectDemotion();
                        deviceId = EntryManager.format(rawId);
                        fingerprint.notifyCallbacks(deviceId);
                    }
                } else {
                    sources.resetSource(context);
                    rawId = fingerprint.idProvider.collectDemotion();
                    deviceId = EntryManager.format(rawId);
                    fingerprint.notifyCallbacks(deviceId);
                }
                EventLogger.log(decryptString("", 83));
                return;
            } catch (Throwable error) {
                // An exception is turned into its black-box description, and that text is what the
                // callbacks receive.
                result = BlackBoxKeys.describe(error).toString();
            }
        } else {
            key = BlackBoxKeys.Key.ALT_CHECK_FAILED;
            detail = BlackBoxKeys.Alt.KEY.getValue();
            BlackBoxKeys.report(key, detail);
            result = EntryManager.format(fingerprint.idProvider.collectDemotion());
        }
        fingerprint.notifyCallbacks(result);
    }

    /**
     * Queues a ConfigTask for the bytes on TaskRunner; errors from queuing are swallowed, so
     * callers get no signal that it failed.
     */
    static void dispatchAsync(DeviceFingerprint fingerprint, byte[] inputs) {
        try {
            TaskRunner.run(new ConfigTask(fingerprint, inputs));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sends the inputs if BlackBoxResult.check passes; otherwise it registers the fetch listener
     * once, reports code 1 and waits for that listener. After handleConfig, a matching state with
     * no fallback, a provider and no block, or any exception, schedules a retry with freshly
     * collected bytes 3000 ms later on the worker thread.
     */
    static void processConfig(DeviceFingerprint fingerprint, byte[] inputs) {
        if (!BlackBoxResult.check(AppContextHelper.getContext())) {
            if (!callbackRegistered) {
                callbackRegistered = true;
                FetchMonitor.init(AppContextHelper.getContext());
                FetchMonitor.addListener(fingerprint.fetchCallback);
            }
            ProbeHandle.getInstance().reportCode(1);
            return;
        }
        SourceRegistry sources = SourceRegistry.getInstance();
        try {
            fingerprint.handleConfig(inputs);
            if (decryptString("", 34).equals(fingerprint.state) && !fallbackMode
                    && fingerprint.idProvider != null && !sources.isBlocked()) {
                fingerprint.retryLater(fingerprint.idProvider.collectComplete(), 3000L);
                return;
            }
        } catch (Throwable error) {
            // The state is overwritten with a fixed label before the retry is scheduled, so a
            // failed request never leaves the success label in place.
            fingerprint.state = decryptString("", 11);
            if (fingerprint.idProvider != null && !sources.isBlocked()) {
                fingerprint.retryLater(fingerprint.idProvider.collectComplete(), 3000L);
            }
        }
    }

    /**
     * Uses the stored timed entry when EntryManager reports it available: the entry value is
     * stored again and returned decoded with flag 0; otherwise the formatted demotion id is
     * returned.
     */
    private String resolveDeviceId(Context context) {
        if (EntryManager.isAvailable(context)) {
            TimedEntry entry = EntryManager.getEntry(context);
            if (entry != null) {
                EntryManager.store(entry.getValue());
                return EntryManager.decode(entry.getValue(), 0);
            } else {
                return EntryManager.format(this.idProvider.collectDemotion());
            }
        } else {
            return EntryManager.format(this.idProvider.collectDemotion());
        }
    }

    /**
     * Starts collection with a latch of 3 and waits up to 10000 ms for it; a timeout or
     * interruption is ignored and whatever has been collected is read anyway. A null result raises
     * ConfigException, which runInit uses to mark the SDK unavailable.
     */
    final byte[] fetchConfigBytes() throws Exception {
        CountDownLatch probeLatch = new CountDownLatch(3);
        this.idProvider.collect(this.option, this.initLatch, probeLatch);
        try {
            probeLatch.await(10000L, TimeUnit.MILLISECONDS);
        } catch (Throwable ignored) {
        }

        this.idProvider.reportElapsed();
        byte[] result = this.idProvider.collectComplete();
        if (result == null) {
            throw new ConfigException(decryptString("", 50));
        } else {
            return result;
        }
    }

    /**
     * Synchronous counterpart of requestInternal that returns the id instead of notifying
     * callbacks. Because scheduleRefresh gets a null callback it never returns true here, so the
     * method goes on to the local id, then the cached timed entry, then the formatted demotion id.
     * Any exception is returned as its black-box description text.
     */
    private String queryDeviceId(Context context) {
        try {
            DeviceCollector collector;
            SourceRegistry sources = SourceRegistry.getInstance();
            if (!SdkConfig.checkRequired(context,
                RuntimeConfig.serverUrl,
                BlackBoxKeys.Main.KEY.getValue())) {
                BlackBoxKeys.report(BlackBoxKeys.Key.MAIN_CHECK_FAILED,
                    BlackBoxKeys.Main.KEY.getValue());
                collector = idProvider;
            } else if (!SdkConfig.checkRequired(context,
                SdkSettings.partnerCode,
                BlackBoxKeys.Alt.KEY.getValue())) {
                BlackBoxKeys.report(BlackBoxKeys.Key.ALT_CHECK_FAILED,
                    BlackBoxKeys.Alt.KEY.getValue());
                collector = idProvider;
            } else {
                SourceRegistry.Source source = sources.getSource(context, RuntimeConfig.channel);
                sources.setSource(source);
                if (source.equals(SourceRegistry.Source.NORMAL)) {
                    ProbeHandle holder = ProbeHandle.getInstance();
                    scheduleRefresh(context, null);
                    // Ready inputs of kind 1 or 2 are also sent in the background, but the method
                    // does not wait for that and answers from local data below.
                    if (holder.matches(1, 2)) {
                        BlackBoxKeys.report(BlackBoxKeys.Key.TRACE, decryptString("", 45));
                        this.dispatchConfig(holder.getInputs(), new DeviceIdTask(context));
                    }

                    if (!SdkSettings.localIdDisabled) {
                        String deviceId;
                        if (EntryManager.hasLocalId()) {
                            // A non-empty code is saved as the new local id; an empty one makes
                            // the method return the raw stored local id unchanged.
                            deviceId = codeFor(holder);
                            if (TextUtils.isEmpty(deviceId)) {
                                return EntryManager.getLocalId();
                            }

                            EntryManager.saveLocalId(context, deviceId);
                            EventLogger.log(decryptString("", 40));
                            return deviceId;
                        }

                        if (!SdkSettings.cacheDisabled) {
                            TimedEntry timedEntry = EntryManager.getEntry(context);
                            // The cached entry is used only with caching enabled, an entry present
                            // and EntryManager reporting it available; its value is stored first
                            // so codeFor decodes it.
                            if (timedEntry != null && EntryManager.isAvailable(context)) {
                                EntryManager.store(timedEntry.getValue());
                                deviceId = codeFor(holder);
                                if (TextUtils.isEmpty(deviceId)) {
                                    return EntryManager.getLocalId();
                                }

                                EntryManager.saveLocalId(context, deviceId);
                                EventLogger.log(decryptString("", 104));
                                return deviceId;
                            }
                        }
                    } else {
                        BlackBoxKeys.report(BlackBoxKeys.Key.LOCAL_ID_DISABLED, decryptString("", 100));
                    }
                } else {
                    sources.resetSource(context);
                }

                EventLogger.log(decryptString("", 8));
                collector = idProvider;
            }
            return EntryManager.format(collector.collectDemotion());
        } catch (Throwable error) {
            return BlackBoxKeys.describe(error).toString();
        }
    }

    /**
     * Counts initLatch down twice, matching its initial count of 2, so anyone in setReady is
     * released at once when collection never starts; readyLatch is also released when present.
     */
    private void releaseLatches() {
        for (int i = 0; i < 2; ++i) {
            if (this.initLatch != null) {
                this.initLatch.countDown();
            }
        }

        if (this.readyLatch != null) {
            this.readyLatch.countDown();
        }

    }

    /**
     * The longWait argument is ignored and setReady is always called with true, so the wait is
     * three times the configured wait time.
     */
    static void waitForInit(DeviceFingerprint fingerprint, boolean longWait) {
        fingerprint.setReady(true);
    }

    static void applyConfig(DeviceFingerprint fingerprint, byte[] inputs) throws Exception {
        fingerprint.handleConfig(inputs);
    }

    /**
     * Re-initialises when at least one full day has passed since startTime, for example 90000000
     * ms gives 90000000 / 86400000 = 1 day. After init and a wait, the held inputs are marked with
     * code 2 and dispatched. The result is true only when a callback was given and idProvider is
     * set, telling requestInternal that DeviceIdTask will answer.
     */
    final boolean scheduleRefresh(Context context, FMCallback callback) {
        long duration = SystemClock.elapsedRealtime() - startTime;
        int days = (int) (duration / 86400000L);
        if (days > 0 && context != null) {
            ProbeHandle handle = ProbeHandle.getInstance();
            init(option);
            setReady(callback != null);
            if (idProvider != null) {
                handle.reportCode(2);
                BlackBoxKeys.report(
                    BlackBoxKeys.Key.TRACE,
                    decryptString("", 48));
                this.dispatchConfig(handle.getInputs(),
                    new DeviceIdTask(
                        context));
                if (callback != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The holder class is initialised on first use, so the single instance and its worker thread
     * are created lazily and only once per class loader.
     */
    public static DeviceFingerprint getInstance() {
        return DeviceFingerprint.InstanceHolder.INSTANCE;
    }

    /**
     * Decodes the stored local id with flag 1 when the handle reports an update, otherwise with
     * flag 0.
     */
    private static String codeFor(ProbeHandle holder) {
        String localId;
        int flag;
        if (holder.isUpdated()) {
            localId = EntryManager.getLocalId();
            flag = 1;
        } else {
            localId = EntryManager.getLocalId();
            flag = 0;
        }

        return EntryManager.decode(localId, flag);
    }

    /**
     * Each pair of input characters is looked up in a character table to give the high and low
     * four bits of one byte. The first byte is XORed with 76, and each later byte with the
     * previous decoded byte and a mask of key ^ 49, so for key 64 the mask is 64 ^ 49 = 113. Any
     * exception prints its stack trace and returns an empty string.
     */
    private static String decryptString(String encoded, int key) {
        try {
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];

            int i;
            for (i = 0; i < length; ++i) {
                int pos = i << 1;
                int value = ("").indexOf(chars[pos]) << 4
                    | ("")
                    .indexOf(chars[pos + 1]);
                bytes[i] = (byte) value;
            }

            byte mask = (byte) (key ^ 49);
            bytes[0] = (byte) (bytes[0] ^ 76);

            for (i = 1; i < length; ++i) {
                bytes[i] = (byte) (bytes[i - 1] ^ bytes[i] ^ mask);
            }

            return new String(bytes, "");
        } catch (Exception error) {
            error.printStackTrace();
            return "";
        }
    }

    /**
     * Written only by the static initialiser; init and getDeviceId read it to choose between real
     * collection and the fallback id.
     */
    public static boolean loadSucceeded;
    /**
     * Keeps processConfig from adding fetchCallback to FetchMonitor more than once per process.
     */
    public static boolean callbackRegistered = false;
    /**
     * Starts true, is set true after a successful collection and false after a ConfigException in
     * runInit; getDeviceId reads it to choose between querying and the stored local id.
     */
    public static volatile boolean sdkAvailable = true;
    /**
     * Null and already queued callbacks are ignored, so one callback is notified at most once per
     * drain.
     */
    public static synchronized void addCallback(FMCallback callback) {
        if (callback != null && !pendingCallbacks.contains(callback)) {
            pendingCallbacks.offer(callback);
        }

    }

    /**
     * Blocks until collection has had time to finish. If init has not started, only a non-main
     * thread waits up to 200 ms on readyLatch, and the main thread never blocks on that latch. The
     * initLatch wait uses SdkSettings.waitTime, tripled when longWait is set, so 3000 becomes 9000
     * ms, and a timeout is reported with that figure.
     */
    private void setReady(boolean longWait) {
        if (!started) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                CountDownLatch latch = this.readyLatch = new CountDownLatch(1);

                try {
                    latch.await(200L, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                }
            }

            if (!started) {
                BlackBoxKeys.report(BlackBoxKeys.Key.NOT_STARTED,
                        decryptString("", 100));
                EventLogger.error(decryptString("", 8));
            }
        }

        if (initLatch != null) {
            try {
                int waitMs = SdkSettings.waitTime;
                if (longWait) {
                    waitMs *= 3;
                }

                // The initLatch wait runs on whatever thread called, including the main thread; a
                // timeout only reports to the black box and the caller continues.
                if (!initLatch.await(waitMs, TimeUnit.MILLISECONDS)) {
                    BlackBoxKeys.report(
                            longWait
                                    ? BlackBoxKeys.Key.INIT_TIMEOUT_LONG
                                    : BlackBoxKeys.Key.INIT_TIMEOUT,
                            decryptString("", 50)
                                    + waitMs
                                    + decryptString("", 74));
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Runs RetryRunnable on the worker thread after the given delay; callers pass 3000 ms.
     */
    private void retryLater(byte[] config, long retryInterval) {
        workerHandler.postDelayed(new RetryRunnable(this, config), retryInterval);
    }

    /**
     * Hands the inputs and the listener to a DispatchTask on TaskRunner, which returns at once
     * without waiting for the listener.
     */
    private void dispatchConfig(byte[] config, DeviceFingerprint.ReadyListener callback) {
        TaskRunner.run(new DispatchTask(this, config,
                callback));
    }

    /**
     * A non-empty stored local id is decoded with flag 0; with no local id the formatted demotion
     * id is used when caching is disabled, and resolveDeviceId otherwise; an empty local id also
     * goes to resolveDeviceId.
     */
    final String getDeviceIdInternal(Context context) {
        String localDeviceId;
        if (!EntryManager.hasLocalId()) {
            return SdkSettings.cacheDisabled ? EntryManager.format(idProvider.collectDemotion()) : resolveDeviceId(context);

        } else {
            localDeviceId = EntryManager.getLocalId();
            if (!TextUtils.isEmpty(localDeviceId)) {
                return EntryManager.decode(localDeviceId, 0);
            }

            return resolveDeviceId(context);
        }
    }

    /**
     * Always waits first through setReady(false), which can block the caller. Without a successful
     * load or a started init the fallback id is returned; with the SDK unavailable the stored
     * local id is preferred and the fallback id is used only when that is empty.
     */
    public final String getDeviceId(Context context) {
        this.setReady(false);
        if (DeviceFingerprint.loadSucceeded && this.started) {
            if (sdkAvailable) {
                return this.queryDeviceId(context);
            }
            String localDeviceId = EntryManager.loadLocalId(context);
            if (TextUtils.isEmpty(localDeviceId)) {
                return EntryManager.fallbackId(context);
            }
            return localDeviceId;
        }
        return EntryManager.fallbackId(context);
    }

    /**
     * Returns at once; DeviceIdRequest runs on TaskRunner with the callback and context.
     */
    public final void requestDeviceId(Context context, final FMCallback callback) {
        TaskRunner.post(new DeviceIdRequest(this, callback,
                context));
    }

    /**
     * Applies the options, ignoring errors, and saves the app key before the two checks, which run
     * here only for their reporting side effects. Unless disabled it sets up a two-count latch and
     * marks the SDK started. Without a successful load the latch is released at once, and
     * otherwise InitTask runs collection on the worker thread.
     */
    public final void init(TDOption option) {
        try {
            SdkConfig.applyOptions(option);
        } catch (Throwable ignored) {
        }

        SourceRegistry sources = SourceRegistry.getInstance();
        SourceRegistry.saveAppKey(AppContextHelper.getContext(), option.getAppKey());

        SdkConfig.checkRequired(AppContextHelper.getContext(), RuntimeConfig.serverUrl, BlackBoxKeys.Main.KEY.getValue());
        SdkConfig.checkRequired(AppContextHelper.getContext(), SdkSettings.partnerCode, BlackBoxKeys.Alt.KEY.getValue());


        if (this.disabled) {
            EventLogger.log(decryptString("", 19));
        } else {
            initLatch = new CountDownLatch(2);
            this.started = true;
            if (!loadSucceeded) {
                this.releaseLatches();
            } else {
                this.workerHandler.post(new InitTask(this, sources, option));
            }
        }
    }

    /**
     * Drains the queue under the class lock, posting one NotifyTask per non-null callback with the
     * same id and removing each entry, null ones included. After that it reports code 302 when a
     * context exists and BlackBoxResult.check fails, and always reports the black-box codes.
     */
    public final void notifyCallbacks(String deviceId) {
        synchronized (DeviceFingerprint.class) {
            Iterator iterator = pendingCallbacks.iterator();

            while (iterator.hasNext()) {
                final FMCallback callback = (FMCallback) iterator.next();
                if (callback != null) {
                    TaskRunner.post(new NotifyTask(this,
                            callback, deviceId));
                }
                iterator.remove();
            }
        }

        if (AppContextHelper.getContext() != null && !BlackBoxResult.check(AppContextHelper.getContext())) {
            CodeReporter.reportResult(302, decryptString("", 104));
        }

        CodeReporter.reportBlackBoxCodes(null, null);
    }

    static final class InstanceHolder {
        static final DeviceFingerprint INSTANCE = new DeviceFingerprint();
    }

    /**
     * Passed to dispatchConfig; the object's onReady carries on once the dispatched inputs have
     * been handled.
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * Delivers the id to every queued callback once a dispatch has finished; it is an inner class
     * so that it can use idProvider, getDeviceIdInternal and notifyCallbacks of the singleton.
     */
    final class DeviceIdTask implements ReadyListener {
        private final Context context;

        public DeviceIdTask(Context context) {
            this.context = context;
        }

        @Override
        public final void onReady() {
            ProbeHandle handle = ProbeHandle.getInstance();
            String deviceId;
            // With a ready handle the stored local id is decoded with flag 0 and saved back, or
            // the formatted demotion id is used when none exists; otherwise code 1 is reported and
            // the normal lookup chain of getDeviceIdInternal picks the id.
            if (handle.isReady()) {
                if (EntryManager.hasLocalId()) {
                    deviceId = EntryManager.decode(EntryManager.getLocalId(), 0);
                    EntryManager.saveLocalId(context,
                            deviceId);
                } else {
                    deviceId = EntryManager.format(idProvider.collectDemotion());
                }
            } else {
                handle.reportCode(1);
                deviceId = getDeviceIdInternal(context);
            }

            notifyCallbacks(deviceId);
        }
    }

}
