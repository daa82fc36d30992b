package cn.zenbedex.android.sensor.collector;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.List;

public final class SensorCollector {
    private static SensorRecorder recorder;

    public static String getGyroscopeData() {
        String fallback = decodeString("", 9);
        return recorder != null ? SensorRecorder.getGyroscopeData() : fallback;
    }

    public static List getSensorList(SensorManager sensorManager) {
        return sensorManager.getSensorList(Sensor.TYPE_ALL);
    }

    public static String getMagneticData() {
        String fallback = decodeString("", 86);
        return recorder != null ? SensorRecorder.getMagneticData() : fallback;
    }

    public static String getGravityData() {
        String fallback = decodeString("", 0);
        return recorder != null ? SensorRecorder.getGravityData() : fallback;
    }

    public static void unregisterListeners(SensorManager sensorManager) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(recorder);
        }
    }

    public static String getAccelerometerData() {
        String fallback = decodeString("", 110);
        return recorder != null ? SensorRecorder.getAccelerometerData() : fallback;
    }

    public static String getLightData() {
        String fallback = decodeString("", 82);
        return recorder != null ? SensorRecorder.getLightData() : fallback;
    }

    // Decodes a hex-encoded, XOR-chained obfuscated string
    private static String decodeString(String str, int i) {
        try {
            int length = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bArr = new byte[length];
            for (int i2 = 0; i2 < length; i2++) {
                bArr[i2] = (byte) ("".indexOf(charArray[i2 * 2]) << 4 | "".indexOf(charArray[(i2 * 2) + 1]));
            }
            byte b = (byte) (i ^ 123);
            byte b2 = (byte) (bArr[0] ^ 116);
            bArr[0] = b2;
            for (int i3 = 1; i3 < length; i3++) {
                b2 = (byte) (b2 ^ bArr[i3]);
                byte b3 = (byte) (b2 ^ b);
                bArr[i3] = b3;
                b2 = b3;
            }
            return new String(bArr, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void registerListeners(SensorManager sensorManager) {
        SensorRecorder.clearReadings();
        recorder = new SensorRecorder();
        if (sensorManager != null) {
            int delay = Build.VERSION.SDK_INT > 30 ? SensorManager.SENSOR_DELAY_NORMAL : SensorManager.SENSOR_DELAY_FASTEST;

            try {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelerometer != null) {
                    sensorManager.registerListener(recorder, accelerometer, delay);
                }
                Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                if (gravity != null) {
                    sensorManager.registerListener(recorder, gravity, delay);
                }
                Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (light != null) {
                    sensorManager.registerListener(recorder, light, delay);
                }
                Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (magneticField != null) {
                    sensorManager.registerListener(recorder, magneticField, delay);
                }
                Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (gyroscope != null) {
                    sensorManager.registerListener(recorder, gyroscope, delay);
                }
                Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                if (orientation != null) {
                    sensorManager.registerListener(recorder, orientation, delay);
                }
            } catch (Exception ignored) {
            }

        }
    }

}
