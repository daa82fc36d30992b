/*
 * Clears the telephony collector's cache so that a new collection reads fresh values.
 */
package cn.zenbedex.android.core.setup;

import cn.zenbedex.android.readphone.telephony.TelephonyInfoCollector;

/** Readies a new collection. */
public final class CollectState {
    public static void prepare() {
        TelephonyInfoCollector.clearCache();
    }
}
