package cn.zenbedex.android.sensor.collector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SensorRecorder implements SensorEventListener {
    private static long lastGravityTime;
    private static long lastGyroscopeTime;
    private static long lastLightTime;
    private static long lastAccelerometerTime;
    private static long lastMagneticTime;
    private static long lastOrientationTime;
    private static final List gravityReadings = new CopyOnWriteArrayList();
    private static final List accelerometerReadings = new CopyOnWriteArrayList();
    private static final List magneticReadings = new CopyOnWriteArrayList();
    private static final List gyroscopeReadings = new CopyOnWriteArrayList();
    private static final List lightReadings = new CopyOnWriteArrayList();
    private static final List orientationReadings = new CopyOnWriteArrayList();
    private final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
    private final DecimalFormat decimalFormat = new DecimalFormat(decodeString("", 62), decimalFormatSymbols);

    public static synchronized String getMagneticData() {
        return magneticReadings.toString();
    }

    public static synchronized String getLightData() {
        return lightReadings.toString();
    }

    public static synchronized String getGravityData() {
        return gravityReadings.toString();
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.values.length >= (sensorEvent.sensor.getType() == Sensor.TYPE_LIGHT ? 1 : 3)) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                switch (sensorEvent.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        if (currentTimeMillis - lastAccelerometerTime > 40) {
                            float x = sensorEvent.values[0];
                            float y = sensorEvent.values[1];
                            float z = sensorEvent.values[2];
                            List readings = accelerometerReadings;
                            if (readings.size() < 5) {
                                readings.add(decodeString("", 20) + decimalFormat.format(x) + decodeString("", 94) + decimalFormat.format(y) + decodeString("", 3) + decimalFormat.format(z) + decodeString("", 46));
                            }
                            lastAccelerometerTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        if (currentTimeMillis - lastMagneticTime > 80) {
                            float x = sensorEvent.values[0];
                            float y = sensorEvent.values[1];
                            float z = sensorEvent.values[2];
                            List readings = magneticReadings;
                            if (readings.size() < 5) {
                                readings.add(decodeString("", 48) + decimalFormat.format(x) + decodeString("", 118) + decimalFormat.format(y) + decodeString("", 105) + decimalFormat.format(z) + decodeString("", 68));
                            }
                            lastMagneticTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case Sensor.TYPE_ORIENTATION:
                        if (currentTimeMillis - lastOrientationTime > 50) {
                            double x = sensorEvent.values[0];
                            double y = sensorEvent.values[1];
                            double z = sensorEvent.values[2];
                            List readings = orientationReadings;
                            if (readings.size() < 5) {
                                readings.add(decodeString("", 20) + decimalFormat.format(x) + decodeString("", 89) + decimalFormat.format(y) + decodeString("", 122) + decimalFormat.format(z) + decodeString("", 71));
                            }
                            lastOrientationTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case Sensor.TYPE_GYROSCOPE:
                        if (currentTimeMillis - lastGyroscopeTime > 80) {
                            double x = sensorEvent.values[0];
                            double y = sensorEvent.values[1];
                            double z = sensorEvent.values[2];
                            List readings = gyroscopeReadings;
                            if (readings.size() < 5) {
                                readings.add(decodeString("", 6) + decimalFormat.format(x) + decodeString("", 47) + decimalFormat.format(y) + decodeString("", 46) + decimalFormat.format(z) + decodeString("", 75));
                            }
                            lastGyroscopeTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case Sensor.TYPE_LIGHT:
                        if (currentTimeMillis - lastLightTime > 80) {
                            int lux = (int) sensorEvent.values[0];
                            List readings = lightReadings;
                            if (readings.size() < 5) {
                                readings.add(String.valueOf(lux));
                            }
                            lastLightTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case Sensor.TYPE_GRAVITY:
                        if (currentTimeMillis - lastGravityTime > 80) {
                            double x = sensorEvent.values[0];
                            double y = sensorEvent.values[1];
                            double z = sensorEvent.values[2];
                            List readings = gravityReadings;
                            if (readings.size() < 5) {
                                readings.add(decodeString("", 57) + decimalFormat.format(x) + decodeString("", 22) + decimalFormat.format(y) + decodeString("", 14) + decimalFormat.format(z) + decodeString("", 104));
                            }
                            lastGravityTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public static synchronized String getAccelerometerData() {
        return accelerometerReadings.toString();
    }

    // Decodes a hex-encoded, XOR-chained obfuscated string
    private static String decodeString(String str, int key) {

        try {
            int len = str.length();
            int i = 0;
            len /= 2;
            final char[] cs = str.toCharArray();
            final byte[] ts = new byte[len];

            while (i < len) {
                ts[i] = (byte) (("".indexOf(cs[i * 2]) << 4) | ("".indexOf(cs[(i * 2) + 1])));
                i++;
            }
            key = ((byte) (key ^ 10));
            byte prev = (byte) (ts[0] ^ 73);
            ts[0] = prev;
            i = 1;
            while (i < len) {
                prev = (byte) (ts[i] ^ prev);
                prev = (byte) (prev ^ key);
                ts[i] = prev;
                i++;
            }
            return new String(ts, "");
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static synchronized String getGyroscopeData() {
        return gyroscopeReadings.toString();
    }

    public static void clearReadings() {
        accelerometerReadings.clear();
        gravityReadings.clear();
        magneticReadings.clear();
        gyroscopeReadings.clear();
        lightReadings.clear();
        orientationReadings.clear();
    }
}
