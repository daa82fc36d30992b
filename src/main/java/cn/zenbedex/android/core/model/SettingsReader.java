package cn.zenbedex.android.core.model;

import cn.zenbedex.android.sensor.executor.ExecutableTask;
import cn.zenbedex.android.sensor.executor.TimedExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reads slow platform values under a timeout, once per key until reset. */
public final class SettingsReader {
    public static final String[] KEYS = {"packageInfo"};
    private static final Map<String, Object> cache = new ConcurrentHashMap<>();

    /** The task's value, or null when it fails or is slower than TimedExecutor's timeout. */
    public static Object read(String key, ExecutableTask task) {
        Object value = cache.get(key);
        if (value != null) {
            return value;
        }
        TimedExecutor executor = new TimedExecutor();
        try {
            executor.setTask(task);
            value = executor.executeTask();
            if (value != null) {
                cache.put(key, value);
            }
            return value;
        } catch (Throwable e) {
            return null;
        } finally {
            executor.shutdown();
        }
    }

    public static void reset() {
        cache.clear();
    }
}
