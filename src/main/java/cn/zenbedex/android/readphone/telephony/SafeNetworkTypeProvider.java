package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class SafeNetworkTypeProvider implements TelephonyInfoCollector.ValueSupplier {
    private TelephonyManager telephonyManager;

    SafeNetworkTypeProvider(TelephonyManager manager) {
        telephonyManager = manager;
    }

    private Integer readNetworkTypeSafely() {
        int i = 0;
        try {
            i = telephonyManager.getNetworkType();
        } catch (Throwable th) {
        }
        return i;
    }

    @Override
    public final Object get() {
        return readNetworkTypeSafely();
    }
}
