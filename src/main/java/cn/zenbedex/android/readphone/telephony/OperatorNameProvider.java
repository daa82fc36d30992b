package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class OperatorNameProvider implements TelephonyInfoCollector.ValueSupplier {
    private TelephonyManager telephonyManager;

    @Override
    public final Object get() {
        return telephonyManager.getNetworkOperatorName();
    }

    OperatorNameProvider(TelephonyManager manager) {
        telephonyManager = manager;
    }
}
