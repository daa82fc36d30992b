package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class SimOperatorNameProvider implements TelephonyInfoCollector.ValueSupplier {
    private TelephonyManager telephonyManager;

    @Override
    public final Object get() {
        return telephonyManager.getSimOperatorName();
    }

    SimOperatorNameProvider(TelephonyManager manager) {
        telephonyManager = manager;
    }
}
