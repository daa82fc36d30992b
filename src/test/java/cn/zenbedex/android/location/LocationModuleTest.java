/*
 * Robolectric tests for the location helpers. A Wi-Fi scan fed through the shadow WifiManager is
 * read back as JSON rows, and the SSID of a connection is compared with the WifiInfo value.
 * Provider flags and the location JSON are checked with the gps flag off and on, and the
 * permission checker is checked before and after a grant on the shadow application. Each test gets
 * its system services from the one Robolectric application held in the field.
 */
package cn.zenbedex.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.location.gps.LocationHelper;
import cn.zenbedex.android.location.permission.PermissionChecker;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wifiScanJsonKeepsTenRowsOfBssidSsidLevel() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Twelve results go in, each with BSSID suffix 10+i and level -40-i, so the result for
            // i = 2 has a BSSID ending in 12, SSID net2 and level -42. The empty string is the
            // capabilities argument and 2412 is the frequency.
            results.add(ShadowScanResult.newInstance("net" + i, "00:11:22:33:44:" + (10 + i), "", -40 - i, 2412));
        }
        shadowOf(wifi).setScanResults(results);

        JSONArray rows = new JSONArray(LocationHelper.getWifiScanJson(wifi));
        // Twelve scan results go in but only ten rows come out. Row 2 matches the third result
        // added, so the rows keep the input order at least that far.
        assertEquals(10, rows.length());
        assertEquals("[\"00:11:22:33:44:12\",\"net2\",-42]", rows.getJSONArray(2).toString());

        shadowOf(wifi).setScanResults(Collections.emptyList());
        // An empty scan list gives null, not an empty JSON array.
        assertNull(LocationHelper.getWifiScanJson(wifi));
    }

    @Test
    public void ssidOfConnectionOrEmpty() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The expected value is whatever SSID the shadow reports for the default connection, so
        // the test holds without fixing a value. A null WifiInfo gives the empty string.
        assertEquals(info.getSSID(), LocationHelper.getSsid(info));
        assertEquals("", LocationHelper.getSsid(null));
    }

    @Test
    public void providerFlagsAndLocationDependOnGps() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the gps flag false the result is -1, a value apart from the 0 seen when the flag is
        // true and nothing is enabled.
        assertEquals(-1, LocationHelper.getProviderFlags(app, manager, false));
        // the provider and permission names are hidden (""), so none is enabled or granted
        assertEquals(0, LocationHelper.getProviderFlags(app, manager, true));
        // Both gps settings give the empty string here, with the last argument 0 in both calls.
        assertEquals("", LocationHelper.getLocationJson(app, manager, false, 0));
        assertEquals("", LocationHelper.getLocationJson(app, manager, true, 0));
    }

    @Test
    public void permissionCheckerFollowsGrants() {
        // A fresh Robolectric application holds no runtime grant for fine location, so the checker
        // reports false until the shadow grants it.
        assertFalse(PermissionChecker.hasPermission(app, Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionChecker.hasPermission(app, Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
