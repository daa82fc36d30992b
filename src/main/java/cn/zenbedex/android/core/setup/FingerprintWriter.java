/*
 * Takes a JSON snapshot of the DataSource and adds the type and an optional extra. It trims the
 * result to SdkSettings.blackBoxMaxSize and passes the UTF-8 bytes with OP_WRITE to
 * HelperJNI.o0o0Oo0.
 */
package cn.zenbedex.android.core.setup;

import cn.zenbedex.android.base.config.SdkSettings;
import cn.zenbedex.android.core.data.DataSource;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.util.JsonCompactor;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Hands the collected values, as trimmed JSON, to the native library. */
public final class FingerprintWriter {
    public static final int OP_WRITE = 10;

    public static void write(DataSource source, String type, Object extra) throws Exception {
        JSONObject json = source.toJson();
        json.put("type", type);
        // putOpt writes nothing when extra is null, so the JSON then has no "extra" key.
        json.putOpt("extra", extra);
        String data = JsonCompactor.trimJson(json, SdkSettings.blackBoxMaxSize);
        HelperJNI.o0o0Oo0(OP_WRITE, data.getBytes(StandardCharsets.UTF_8));
    }
}
