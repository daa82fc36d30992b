/*
 * Gathers the collected values in an insertion-ordered map guarded by its own lock. Each new
 * instance registers itself in ProbeRegistry as the ProbeChannel. Values reported through that
 * interface land in the same map that toJson serialises.
 */
package cn.zenbedex.android.core.data;

import android.content.Context;

import cn.zenbedex.android.core.probe.ProbeChannel;
import cn.zenbedex.android.core.probe.registry.ProbeRegistry;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The collected values; also the program's ProbeChannel. */
public final class DataSource implements ProbeChannel {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DataSource() {
        // A later instance replaces an earlier one under the same registry key.
        ProbeRegistry.register(ProbeChannel.class.getName(), this);
    }

    public void put(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    public void setElapsed(long elapsed) {
        put("elapsed", elapsed);
    }

    @Override
    public void setValue(String value) {
        put("route", value);
    }

    @Override
    public void report(Context context, int type, String name, String value) {
        // A repeated name overwrites the earlier value.
        put(name, value);
    }

    public JSONObject toJson() {
        synchronized (values) {
            return new JSONObject(values);
        }
    }
}
