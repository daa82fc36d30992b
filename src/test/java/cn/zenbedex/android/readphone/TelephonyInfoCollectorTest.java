/*
 * Robolectric test for TelephonyInfoCollector. It clears the collector's static cache and runs
 * collect with one and then two phones, on a shadow TelephonyManager set to CDMA with a set
 * software version. It reads the private cache by reflection to see what the suppliers left there.
 * A last call after a permission grant shows the collected value change to the software version.
 */
package cn.zenbedex.android.readphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.zenbedex.android.readphone.telephony.TelephonyInfoCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TelephonyInfoCollectorTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cache() throws Exception {
        // The cache is a private static field, so it is read by reflection with get(null). The
        // unchecked cast takes it to be a Map of String to Object.
        Field field = TelephonyInfoCollector.class.getDeclaredField("cache");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }

    @Test
    public void collectRunsTheSuppliersOnOneAndTwoPhones() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        shadowOf(manager).setDeviceSoftwareVersion("sv-7");
        for (int phones = 1; phones <= 2; phones++) {
            shadowOf(manager).setPhoneCount(phones);
            // Clearing on each pass keeps the two-phone run from reusing the one-phone entries,
            // and the empty check proves clearCache emptied the map.
            TelephonyInfoCollector.clearCache();
            assertTrue(cache().isEmpty());

            // the map's keys are hidden (""): its one entry is the last one put
            assertEquals(Collections.singletonMap("", ""), TelephonyInfoCollector.collect(app, manager));
            // the last supplier that ran read the phone type
            assertEquals(Collections.singletonMap("", TelephonyManager.PHONE_TYPE_CDMA), cache());
        }

        // with the (hidden) phone permission the software version is read
        shadowOf(app).grantPermissions("");
        // No clearCache comes before this call, yet the result now holds the software version the
        // shadow was given before the loop.
        assertEquals(Collections.singletonMap("", "sv-7"), TelephonyInfoCollector.collect(app, manager));
    }
}
