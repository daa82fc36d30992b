/*
 * Returns the TelephonyManager's phone type constant as an Integer; collectReflectedInfo
 * concatenates it into a string.
 */
package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class PhoneTypeSupplier implements TelephonyInfoCollector.ValueSupplier {

    private TelephonyManager telephonyManager;

    PhoneTypeSupplier(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Object get() {
        return telephonyManager.getPhoneType();
    }
}
