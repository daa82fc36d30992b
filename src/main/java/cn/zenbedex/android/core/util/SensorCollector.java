/*
 * Records magnetic, accelerometer, gyroscope, orientation, light and gravity readings from Android
 * sensor callbacks into lists shared by the whole class. onSensorChanged picks the list by sensor
 * type and skips events that arrive within a per-type interval of the last accepted one. It
 * appends a formatted text sample only while that list holds fewer than five entries. The lists
 * and timestamps are static, so every registered instance writes into the same six buffers. The
 * number pattern and the separators around each value come from toText.
 */
package cn.zenbedex.android.core.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

// Keeps up to five throttled samples per sensor type.
public final class SensorCollector implements SensorEventListener {
  /**
   * CopyOnWriteArrayList lets another thread iterate a stable snapshot while sensor callbacks keep
   * adding.
   */
  private static final List<String> accelReadings = new CopyOnWriteArrayList<>();
  private static final List<String> magneticReadings = new CopyOnWriteArrayList<>();
  private static final List<String> gyroReadings = new CopyOnWriteArrayList<>();
  private static final List<String> orientationReadings = new CopyOnWriteArrayList<>();
  private static final List<String> lightReadings = new CopyOnWriteArrayList<>();
  private static final List<String> gravityReadings = new CopyOnWriteArrayList<>();
  /**
   * The times start at zero, so the first event of each type always passes its interval check.
   */
  private static long lastAccelTime;
  private static long lastMagneticTime;
  private static long lastGyroTime;
  private static long lastOrientationTime;
  private static long lastLightTime;
  private static long lastGravityTime;
  /**
   * US symbols fix the decimal separator to a dot whatever the device locale is.
   */
  private final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
  private final DecimalFormat formatter = new DecimalFormat(toText("", 37), this.symbols);

  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  public final void onSensorChanged(SensorEvent event) {
    // Light events need one value and the other types need three; shorter arrays are ignored, so
    // the index reads below stay in bounds.
    if (event.values.length >= (event.sensor.getType() == Sensor.TYPE_LIGHT ? 1 : 3)) {
      // Anything thrown inside this block is swallowed, so a failed sample is simply dropped.
      try {
        long now = System.currentTimeMillis();
        double x;
        double y;
        double z;
        switch (event.sensor.getType()) {

          // magnetic
          case Sensor.TYPE_MAGNETIC_FIELD:
            // Interval check: if the last accepted event was at 1000 ms, one at 1070 ms is skipped
            // and one at 1081 ms is taken.
            if (now - lastMagneticTime > 80) {
              final float magneticX = event.values[0];
              final float magneticY = event.values[1];
              final float magneticZ = event.values[2];

              if (magneticReadings.size() < 5) {
                magneticReadings.add(toText("", 61) + formatter.format(magneticX) + toText("", 49) + formatter.format(magneticY) + toText("", 34) + formatter.format(magneticZ) + toText("", 16));
              }

              // The timestamp advances even when the list is already full, and the clock is read
              // again rather than reusing now.
              lastMagneticTime = System.currentTimeMillis();
            }
            break;

          // accel
          case Sensor.TYPE_ACCELEROMETER:
            // Accelerometer samples use a shorter 40 ms gap; orientation uses 50 ms and the other
            // types use 80 ms.
            if (now - lastAccelTime > 40) {
              final float accelX = event.values[0];
              final float accelY = event.values[1];
              final float accelZ = event.values[2];

              if (accelReadings.size() < 5) {
                accelReadings.add(toText("", 88) + formatter.format(accelX) + toText("", 125) + formatter.format(accelY) + toText("", 48) + formatter.format(accelZ) + toText("", 96));
              }

              lastAccelTime = System.currentTimeMillis();
            }
            break;

          // gyro
          case Sensor.TYPE_GYROSCOPE:
            if (now - lastGyroTime > 80) {
              x = event.values[0];
              y = event.values[1];
              z = event.values[2];

              if (gyroReadings.size() < 5) {
                gyroReadings.add(toText("", 60) + formatter.format(x) + toText("", 98) + formatter.format(y) + toText("", 119) + formatter.format(z) + toText("", 29));
              }

              lastGyroTime = System.currentTimeMillis();
            }
            break;

          // orientation
          case Sensor.TYPE_ORIENTATION:
            if (now - lastOrientationTime > 50) {
              x = event.values[0];
              y = event.values[1];
              z = event.values[2];

              if (orientationReadings.size() < 5) {
                orientationReadings.add(toText("", 119) + formatter.format(x) + toText("", 38) + formatter.format(y) + toText("", 19) + formatter.format(z) + toText("", 0));
              }

              lastOrientationTime = System.currentTimeMillis();
            }
            break;

          // light
          case Sensor.TYPE_LIGHT:
            if (now - lastLightTime > 80) {
              // The cast drops the fraction, so 123.9 lux is stored as 123.
              int lux = (int) event.values[0];
              if (lightReadings.size() < 5) {
                lightReadings.add(String.valueOf(lux));
              }

              lastLightTime = System.currentTimeMillis();
            }
            break;

          // gravity
          case Sensor.TYPE_GRAVITY:
            if (now - lastGravityTime > 80) {
              x = event.values[0];
              y = event.values[1];
              z = event.values[2];

              if (gravityReadings.size() < 5) {
                gravityReadings.add(toText("", 75) + formatter.format(x) + toText("", 1) + formatter.format(y) + toText("", 82) + formatter.format(z) + toText("", 102));
              }

              lastGravityTime = System.currentTimeMillis();
            }
            break;
        }
      } catch (Throwable ignored) {
      }
    }
  }

  // Decodes an obfuscated string literal.
  private static String toText(String encoded, int key) {
    try {
      byte[] bytes = new byte[encoded.length() / 2];
      char[] chars = encoded.toCharArray();
      int index;
      for (index = 0; index < bytes.length; index++) {
        int pos = index * 2;
        bytes[index] = ((byte) ("".indexOf(chars[pos]) << 4 | "".indexOf(chars[pos + 1])));
      }

      byte mask = ((byte) (key ^ 76));
      // This uses the same two-characters-per-byte layout and chained XOR as the other helpers,
      // with this class's own constants; on any failure it prints the stack trace and returns an
      // empty string.
      byte value = ((byte) (bytes[0] ^ 9));
      bytes[0] = value;
      for (index = 1; index < bytes.length; index++) {
        value = ((byte)(value ^ bytes[index] ^ mask));
        bytes[index] = value;
      }
      return new String(bytes, "");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }
}
