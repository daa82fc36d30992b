/*
 * A process-wide lookup of modules keyed by interface class name. When the class first loads, it
 * registers one SensorProbe under both SensorListener and ProbeResult.
 */
package cn.zenbedex.android.core.probe.registry;

import cn.zenbedex.android.core.probe.ProbeResult;
import cn.zenbedex.android.core.probe.SensorListener;
import cn.zenbedex.android.core.probe.SensorProbe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The program's modules, each under the class name of the interface it serves. */
public final class ProbeRegistry {
    private static final Map<String, Object> modules = new ConcurrentHashMap<>();

    static {
        SensorProbe sensors = new SensorProbe();
        register(SensorListener.class.getName(), sensors);
        register(ProbeResult.class.getName(), sensors);
    }

    public static void register(String name, Object module) {
        // Registering a name again replaces its module, and a null name or module throws because
        // ConcurrentHashMap rejects nulls.
        modules.put(name, module);
    }

    public static Object get(String name) {
        return modules.get(name);
    }
}
