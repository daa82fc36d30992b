/*
 * Returns the TelephonyManager's phone type constant as an Integer; collectFallbackInfo stores it
 * as a decimal string.
 */
package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

final class PhoneTypeIndexSupplier implements TelephonyInfoCollector.ValueSupplier {

    private TelephonyManager telephonyManager;

    PhoneTypeIndexSupplier(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Object get() {
        return telephonyManager.getPhoneType();
    }
}
