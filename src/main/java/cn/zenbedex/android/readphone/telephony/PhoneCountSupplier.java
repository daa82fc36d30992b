/*
 * Returns the device's phone count, boxed as an Integer, which collect unboxes to decide whether
 * to try the multi-SIM path.
 */
package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

public class PhoneCountSupplier implements TelephonyInfoCollector.ValueSupplier {

    private TelephonyManager telephonyManager;

    PhoneCountSupplier(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Object get() {
        return telephonyManager.getPhoneCount();
    }
}
