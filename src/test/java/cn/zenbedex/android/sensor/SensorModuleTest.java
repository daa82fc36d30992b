/*
 * Robolectric tests for the sensor collector and the timed executor. The first test registers
 * listeners on five shadow sensors and sends paired events in seven rounds spaced by 100 ms. It
 * checks that each sensor's data string keeps readings from rounds 0 to 4 only and drops the
 * second event of each pair, and that after unregistering a cleared recorder stays empty. The
 * second test runs a quick task and a two-second task through TimedExecutor and expects a result,
 * then a TimeoutException.
 */
package cn.zenbedex.android.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.zenbedex.android.sensor.collector.SensorCollector;
import cn.zenbedex.android.sensor.collector.SensorRecorder;
import cn.zenbedex.android.sensor.executor.TimedExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class SensorModuleTest {

    // a light event carries a single value, the others three
    private static void send(SensorManager manager, Sensor sensor, float value) {
        float[] values = sensor.getType() == Sensor.TYPE_LIGHT
                ? new float[]{value} : new float[]{value, value + 1, value + 2};
        // The shadow manager hands the built event to every registered listener, which is how the
        // collector's listeners receive it.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    @Test
    public void recordsThrottledReadingsUntilUnregistered() throws Exception {
        SensorManager manager =
                (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD,
                Sensor.TYPE_GRAVITY, Sensor.TYPE_LIGHT};
        Sensor[] sensors = new Sensor[types.length];
        for (int i = 0; i < types.length; i++) {
            sensors[i] = ShadowSensor.newInstance(types[i]);
            shadowOf(manager).addSensor(sensors[i]);
        }
        // All five added sensors come back, one per type.
        assertEquals(types.length, SensorCollector.getSensorList(manager).size());
        SensorCollector.registerListeners(manager);

        // There are seven rounds but the strings stop at round 4, so rounds 5 and 6 never reach
        // the stored data and each sensor holds at most five readings.
        for (int round = 0; round < 7; round++) {
            for (Sensor sensor : sensors) {
                send(manager, sensor, round);
                send(manager, sensor, 100); // within the throttle: dropped
            }
            Thread.sleep(100); // the throttle reads the wall clock
        }

        // the separators are hidden (""): each reading is its three numbers run together
        assertEquals("[012, 123, 234, 345, 456]", SensorCollector.getAccelerometerData());
        // Round 1 sends 1, 2 and 3, which shows as 123. The value 100 sent right after it never
        // appears.
        assertEquals("[012, 123, 234, 345, 456]", SensorCollector.getGyroscopeData());
        assertEquals("[012, 123, 234, 345, 456]", SensorCollector.getMagneticData());
        assertEquals("[012, 123, 234, 345, 456]", SensorCollector.getGravityData());
        // Light readings are single values, so the rounds show as 0 to 4.
        assertEquals("[0, 1, 2, 3, 4]", SensorCollector.getLightData());

        SensorCollector.unregisterListeners(manager);
        // The sleep lets the throttle window pass, so the later event would be recorded if a
        // listener were still registered. The empty result shows none is.
        Thread.sleep(100);
        // Readings are cleared so the check sees only what arrives after unregistering.
        SensorRecorder.clearReadings();
        send(manager, sensors[4], 9);
        assertEquals("[]", SensorCollector.getLightData());
    }

    @Test
    public void timedExecutorReturnsResultOrTimesOut() throws Throwable {
        TimedExecutor executor = new TimedExecutor();
        executor.setTask(() -> "done");
        // When the task finishes in time, executeTask returns its value.
        assertEquals("done", executor.executeTask());

        executor.setTask(() -> {
            // Two seconds is longer than the executor's timeout, so executeTask throws
            // TimeoutException instead of returning "late".
            Thread.sleep(2000);
            return "late";
        });
        try {
            executor.executeTask();
            fail("a task slower than the timeout must time out");
        } catch (TimeoutException expected) {
        } finally {
            // shutdown sits in finally so the executor is shut down whether the timeout came or
            // fail was called.
            executor.shutdown();
        }
    }
}
