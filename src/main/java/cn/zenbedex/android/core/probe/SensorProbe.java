/*
 * Adapts SensorCollector's static methods to the SensorListener and ProbeResult interfaces, so one
 * instance fills both roles in ProbeRegistry. The four JSON getters give accelerometer, gyroscope,
 * magnetic and gravity data, in that order.
 */
package cn.zenbedex.android.core.probe;

import android.hardware.SensorManager;

import cn.zenbedex.android.sensor.collector.SensorCollector;

/** The sensor module: listens through SensorCollector and reports its readings. */
public final class SensorProbe implements SensorListener, ProbeResult {
    /**
     * Every instance works on SensorCollector's shared static state and sees the same readings.
     */
    @Override
    public void register(SensorManager manager) {
        SensorCollector.registerListeners(manager);
    }

    @Override
    public void unregister(SensorManager manager) {
        SensorCollector.unregisterListeners(manager);
    }

    @Override
    public String firstJson() {
        return SensorCollector.getAccelerometerData();
    }

    @Override
    public String secondJson() {
        return SensorCollector.getGyroscopeData();
    }

    @Override
    public String thirdJson() {
        return SensorCollector.getMagneticData();
    }

    @Override
    public String fourthJson() {
        return SensorCollector.getGravityData();
    }
}
