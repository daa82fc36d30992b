package cn.zenbedex.android.core;

import java.util.HashMap;

/** Routes by address prefix; the entries are hidden strings, so the map is empty. */
final class ProbeRouteMap extends HashMap<String, String> {
    ProbeRouteMap(DeviceFingerprint fingerprint) {
        super();
    }
}
