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
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.values.length >= (sensorEvent.sensor.getType() == 5 ? 1 : 3)) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                switch (sensorEvent.sensor.getType()) {
                    case 1:
                        if (currentTimeMillis - lastAccelerometerTime > 40) {
                            float f4 = sensorEvent.values[0];
                            float f5 = sensorEvent.values[1];
                            float f6 = sensorEvent.values[2];
                            List list = accelerometerReadings;
                            if (list.size() < 5) {
                                list.add(decodeString("", 20) + decimalFormat.format((double) f4) + decodeString("", 94) + decimalFormat.format((double) f5) + decodeString("", 3) + decimalFormat.format((double) f6) + decodeString("", 46));
                            }
                            lastAccelerometerTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case 2:
                        if (currentTimeMillis - lastMagneticTime > 80) {
                            float f7 = sensorEvent.values[0];
                            float f8 = sensorEvent.values[1];
                            float f9 = sensorEvent.values[2];
                            List list2 = magneticReadings;
                            if (list2.size() < 5) {
                                list2.add(decodeString("", 48) + decimalFormat.format((double) f7) + decodeString("", 118) + decimalFormat.format((double) f8) + decodeString("", 105) + decimalFormat.format((double) f9) + decodeString("", 68));
                            }
                            lastMagneticTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case 3:
                        if (currentTimeMillis - lastOrientationTime > 50) {
                            double d5 = sensorEvent.values[0];
                            double d6 = sensorEvent.values[1];
                            double d7 = sensorEvent.values[2];
                            List list3 = orientationReadings;
                            if (list3.size() < 5) {
                                list3.add(decodeString("", 20) + decimalFormat.format(d5) + decodeString("", 89) + decimalFormat.format(d6) + decodeString("", 122) + decimalFormat.format(d7) + decodeString("", 71));
                            }
                            lastOrientationTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case 4:
                        if (currentTimeMillis - lastGyroscopeTime > 80) {
                            double d8 = sensorEvent.values[0];
                            double d9 = sensorEvent.values[1];
                            double d10 = sensorEvent.values[2];
                            List list4 = gyroscopeReadings;
                            if (list4.size() < 5) {
                                list4.add(decodeString("", 6) + decimalFormat.format(d8) + decodeString("", 47) + decimalFormat.format(d9) + decodeString("", 46) + decimalFormat.format(d10) + decodeString("", 75));
                            }
                            lastGyroscopeTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case 5:
                        if (currentTimeMillis - lastLightTime > 80) {
                            int i = (int) sensorEvent.values[0];
                            List list5 = lightReadings;
                            if (list5.size() < 5) {
                                list5.add(String.valueOf(i));
                            }
                            lastLightTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    case 9:
                        if (currentTimeMillis - lastGravityTime > 80) {
                            double d = sensorEvent.values[0];
                            double d2 = sensorEvent.values[1];
                            double d3 = sensorEvent.values[2];
                            List list6 = gravityReadings;
                            if (list6.size() < 5) {
                                list6.add(decodeString("", 57) + decimalFormat.format(d) + decodeString("", 22) + decimalFormat.format(d2) + decodeString("", 14) + decimalFormat.format(d3) + decodeString("", 104));
                            }
                            lastGravityTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } catch (Throwable th) {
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
