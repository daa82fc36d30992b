package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class OperatorProvider implements TelephonyInfoCollector.ValueSupplier {
    private TelephonyManager telephonyManager;

    @Override
    public final Object get() {
        return telephonyManager.getNetworkOperator();
    }

    OperatorProvider(TelephonyManager manager) {
        telephonyManager = manager;
    }
}
