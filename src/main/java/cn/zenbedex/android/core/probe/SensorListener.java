/*
 * Lets a module start and stop listening to sensors through a SensorManager.
 */
package cn.zenbedex.android.core.probe;

import android.hardware.SensorManager;

public interface SensorListener {
    void register(SensorManager manager);

    void unregister(SensorManager manager);
}
