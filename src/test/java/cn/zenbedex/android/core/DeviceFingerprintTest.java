/*
 * Tests the device-fingerprint singleton through one run under Robolectric. Before init,
 * getDeviceId gives "F" followed by ANDROID_ID. After init, the queued requestDeviceId callbacks
 * and getDeviceId all give "D" plus URL-safe Base64 of the collected JSON, which collected
 * unpacks. The test also checks that codes reach FMAgent's callback, and that repeated
 * processConfig calls start no further HandlerThread.
 */
package cn.zenbedex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.TDOption;
import cn.zenbedex.android.shell.common.BlackBoxKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceFingerprintTest {

    /**
     * Asserts the "D" prefix, strips it, decodes the rest as URL-safe Base64 and parses the UTF-8
     * text as JSON; a failure message shows the whole ID.
     */
    private static JSONObject collected(String deviceId) throws Exception {
        assertTrue(deviceId, deviceId.startsWith("D"));
        byte[] data = Base64.decode(deviceId.substring(1), Base64.URL_SAFE);
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }

    // the instance is one per test run, so the steps stand in one test, in order
    @Test
    public void initThenDeviceIdFromTheCollectedData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list is synchronized because the callback is called from whatever thread records or
        // reports a code.
        List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        FMAgent.mFMGetBlackBoxCodeCallback = (code, message) -> codes.add(code);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The ANDROID_ID and model set here are expected back in the collected data further down.
        ShadowBuild.setModel("ZB-Model-9");
        // no network: the config waits for one, and the callback hears of it (302)
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DeviceFingerprint fingerprint = DeviceFingerprint.getInstance();

        // No data has been collected yet, so the ID is "F" plus the ANDROID_ID "a1b2".
        assertEquals("Fa1b2", fingerprint.getDeviceId(app));

        // no app name in the option: the manifest's meta-data gives it
        Bundle metaData = new Bundle();
        metaData.putString("ZENBEDEX_APP_NAME", "meta-app");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        TDOption option = new TDOption();
        option.setPartnerCode("partner-1");
        option.setDomain("http://localhost:8");
        option.setWaitTime(5000);
        fingerprint.init(option);
        // asked for at once: the request waits for init, then answers with the collected data
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        fingerprint.requestDeviceId(app, first::add);
        fingerprint.requestDeviceId(app, second::add);
        // Each round idles the main looper and then sleeps 20 ms. With at most 500 rounds, the
        // wait ends after about 10 s, or sooner once both callbacks have fired.
        for (int i = 0; i < 500 && (first.isEmpty() || second.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The extra 200 ms and idle give a late second delivery a chance to show, so the size-1
        // checks below also catch duplicates.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        assertEquals("ZB-Model-9", collected(first.get(0)).get("model"));
        assertEquals("ZB-Model-9", collected(second.get(0)).get("model"));

        JSONObject data = collected(fingerprint.getDeviceId(app));
        assertEquals("ZB-Model-9", data.get("model"));
        assertEquals("partner-1", data.get("partner"));
        assertEquals("a1b2", data.get("androidId"));
        assertEquals("meta-app", data.get("appName"));

        assertTrue(codes.toString(), codes.contains(BlackBoxKeys.Key.INIT_START.code));
        assertTrue(codes.toString(), codes.contains(302));
        // Cleared so that later steps and other tests do not add to this list.
        FMAgent.mFMGetBlackBoxCodeCallback = null;

        // with a network, each config try that fails is tried again later, on the one worker thread
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Counts live HandlerThreads first. An equal count after three failing config tries shows
        // that the retries reuse the existing worker.
        long handlerThreads = handlerThreads();
        for (int i = 0; i < 3; i++) {
            DeviceFingerprint.processConfig(fingerprint, new byte[]{1});
        }
        assertEquals(handlerThreads, handlerThreads());
    }

    private static long handlerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof HandlerThread).count();
    }
}
