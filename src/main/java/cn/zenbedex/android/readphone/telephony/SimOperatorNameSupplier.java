/*
 * Reads the SIM operator name from the TelephonyManager on each get call; collectFallbackInfo
 * calls it only when the SIM is ready.
 */
package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class SimOperatorNameSupplier implements TelephonyInfoCollector.ValueSupplier {

    private TelephonyManager telephonyManager;

    SimOperatorNameSupplier(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Object get() {
        return telephonyManager.getSimOperatorName();
    }
}
