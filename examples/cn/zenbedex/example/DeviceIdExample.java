/*
 * Acts as a host app under Robolectric: it builds a TDOption, initialises the DeviceFingerprint
 * singleton, and reads an ID straight away. It then requests an ID through a callback and pumps
 * the main looper until the ID arrives or the wait ends.
 */
package cn.zenbedex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.zenbedex.android.core.DeviceFingerprint;
import cn.zenbedex.android.shell.TDOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the host app under Robolectric: init, then a device ID both ways. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TDOption option = new TDOption();
        option.setPartnerCode("demo-partner");
        option.setAppName("demo-app");
        option.setDomain("http://localhost:8080");

        DeviceFingerprint fingerprint = DeviceFingerprint.getInstance();
        fingerprint.init(option);
        System.out.println("getDeviceId: " + fingerprint.getDeviceId(app));

        // The lambda can assign to an array element but not to a local, so a one-slot array
        // carries the result out.
        String[] delivered = new String[1];
        fingerprint.requestDeviceId(app, deviceId -> delivered[0] = deviceId);
        // The loop runs at most 250 rounds of 20 ms, about five seconds, and idling the main
        // looper runs whatever has been posted to it.
        for (int i = 0; i < 250 && delivered[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("requestDeviceId: " + delivered[0]);
    }
}
