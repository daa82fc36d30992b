/*
 * Reads the network country ISO from the TelephonyManager it was built with, on each get call;
 * TelephonyInfoCollector caches non-null results.
 */
package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class NetworkCountryIsoSupplier implements TelephonyInfoCollector.ValueSupplier {

    private TelephonyManager telephonyManager;

    @Override
    public final Object get() {
        return telephonyManager.getNetworkCountryIso();
    }

    NetworkCountryIsoSupplier(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }
}
