/*
 * Robolectric tests of DeviceCollector and the probe code around it. Before each test,
 * startCollection is called with an empty library name and no callback. The main test shadows wifi
 * scan results, the network operator, one light-sensor reading and a granted location with GPS
 * off. It then runs collect and checks both the "complete" JSON and the Base64 "demotion" record.
 * The other tests cover the static platform readers, SettingsReader's cache and timeout, and a
 * sensor module found in ProbeRegistry under its interface's class name.
 */
package cn.zenbedex.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.zenbedex.android.core.model.SettingsReader;
import cn.zenbedex.android.core.probe.ProbeChannel;
import cn.zenbedex.android.core.probe.ProbeResult;
import cn.zenbedex.android.core.probe.SensorListener;
import cn.zenbedex.android.core.probe.registry.ProbeRegistry;
import cn.zenbedex.android.loader.SdkConfig;
import cn.zenbedex.android.sensor.collector.SensorCollector;
import cn.zenbedex.android.shell.TDOption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DeviceCollectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loadLibrary() {
        SdkConfig.startCollection(app, "", "1", null);
    }

    /**
     * Each event carries three values, value, value + 1 and value + 2, so send(..., 1) delivers 1,
     * 2 and 3.
     */
    private static void send(SensorManager manager, Sensor sensor, float value) {
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{value, value + 1, value + 2}).build());
    }

    @Test
    public void collectWritesWhatIsOnTheDevice() throws Exception {
        DeviceCollector collector = DeviceCollector.getInstance(app);
        ShadowBuild.setModel("ZB-Model-9");
        // This single scan result is expected back in wifiScan as a [BSSID, SSID, level] array.
        shadowOf(collector.wifiManager).setScanResults(
                List.of(ShadowScanResult.newInstance("office", "aa:bb:cc:dd:ee:ff", "", -50, 2412)));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(collector.sensorManager).addSensor(light);
        // Listeners are registered for exactly one event and then removed, so the light value 42
        // is the first reading in sensorDisplay.
        SensorCollector.registerListeners(collector.sensorManager);
        send(collector.sensorManager, light, 42);
        SensorCollector.unregisterListeners(collector.sensorManager);
        // a location is known and granted (its names are hidden: ""), but the GPS provider is off
        shadowOf(app).grantPermissions("");
        shadowOf(collector.locationManager).setLastKnownLocation("", new Location(""));
        // With the GPS provider off, location comes out as "" even though a last location is known
        // and permission is granted.
        shadowOf(collector.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        TDOption option = new TDOption();
        option.setPartnerCode("partner-7");
        CountDownLatch initLatch = new CountDownLatch(1);
        // collect counts probeLatch down three times and initLatch down once; the 10-second await
        // keeps a hang from blocking the run.
        CountDownLatch probeLatch = new CountDownLatch(3);
        collector.collect(option, initLatch, probeLatch);
        assertTrue(probeLatch.await(10, TimeUnit.SECONDS));
        assertEquals(0, initLatch.getCount());

        // collectComplete returns JSON as UTF-8 bytes.
        JSONObject complete = new JSONObject(new String(collector.collectComplete(), StandardCharsets.UTF_8));
        assertEquals("complete", complete.get("type"));
        assertEquals("partner-7", complete.get("partner"));
        assertEquals("ZB-Model-9", complete.get("model"));
        // wifiScan is a string that holds a JSON array of arrays, not a nested JSON value.
        assertEquals("[[\"aa:bb:cc:dd:ee:ff\",\"office\",-50]]", complete.get("wifiScan"));
        assertEquals("46001", complete.get("networkOperator"));
        assertTrue(complete.getString("sensorDisplay").startsWith("[42]"));
        assertEquals("", complete.get("location"));

        // reportElapsed is called before collectDemotion is read; elapsed is only checked to be
        // non-negative.
        collector.reportElapsed();
        String demotion = collector.collectDemotion();
        JSONObject decoded = new JSONObject(new String(Base64.decode(demotion, Base64.URL_SAFE), StandardCharsets.UTF_8));
        assertEquals("demotion", decoded.get("type"));
        assertEquals("ZB-Model-9", decoded.get("model"));
        assertTrue(decoded.getLong("elapsed") >= 0);
        // The collector's mDataSource is the same instance that ProbeRegistry holds under
        // ProbeChannel's class name.
        assertSame(collector.mDataSource, ProbeRegistry.get(ProbeChannel.class.getName()));
    }

    @Test
    public void publicReadersReturnThePlatformsValues() {
        ShadowBuild.setDevice("zb-device");
        ShadowBuild.setFingerprint("zb/fingerprint");
        // readSerialNumber takes its value from the ro.serialno system property, which is
        // overridden here.
        ShadowSystemProperties.override("ro.serialno", "SN-42");
        // readIdentifier returns the package name.
        assertEquals(app.getPackageName(), DeviceCollector.readIdentifier(app));
        assertEquals("zb-device", DeviceCollector.readDeviceObject(app));
        assertEquals("zb/fingerprint", DeviceCollector.readFingerprint(app));
        // readApiLevel returns the app's targetSdkVersion, not the SDK level of the device.
        assertEquals(app.getApplicationInfo().targetSdkVersion, DeviceCollector.readApiLevel(app));
        assertEquals("SN-42", DeviceCollector.readSerialNumber());
    }

    @Test
    public void settingsReaderCachesUntilResetAndTimesOut() {
        AtomicInteger runs = new AtomicInteger();
        // The cache is static, so it is reset first to drop any "count" value left by another
        // test.
        SettingsReader.reset();
        // The first read runs the supplier and gives 1, and the second returns the cached 1
        // without running it. After a reset the supplier runs again and gives 2.
        assertEquals(1, SettingsReader.read("count", runs::incrementAndGet));
        assertEquals(1, SettingsReader.read("count", runs::incrementAndGet));
        SettingsReader.reset();
        assertEquals(2, SettingsReader.read("count", runs::incrementAndGet));
        // A supplier that takes 2 s yields null, so read stops waiting before then.
        assertNull(SettingsReader.read("slow", () -> {
            Thread.sleep(2000);
            return "late";
        }));
    }

    @Test
    public void sensorModuleFoundByItsInterfaceName() throws Exception {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(accelerometer);
        SensorListener listener = (SensorListener) ProbeRegistry.get(SensorListener.class.getName());
        ProbeResult result = (ProbeResult) ProbeRegistry.get(ProbeResult.class.getName());

        listener.register(manager);
        Thread.sleep(50); // the throttle reads the wall clock
        send(manager, accelerometer, 1);
        listener.unregister(manager);
        // The three values 1, 2 and 3 of the single accelerometer event show up as "[123]", and
        // the second list stays empty.
        assertEquals("[123]", result.firstJson());
        assertEquals("[]", result.secondJson());
    }
}
