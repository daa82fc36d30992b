package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class NetworkTypeProvider implements TelephonyInfoCollector.ValueSupplier {
    private TelephonyManager telephonyManager;

    NetworkTypeProvider(TelephonyManager manager) {
        telephonyManager = manager;
    }

    @Override
    public final Object get() {
        int i = 0;
        try {
            i = telephonyManager.getNetworkType();
        } catch (Throwable th) {
        }
        return i;
    }
}
