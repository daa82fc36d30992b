/*
 * Robolectric tests of SdkConfig. applyOptions copies a TDOption into the static SdkSettings and
 * RuntimeConfig, replaces small timeouts and sizes, and falls back to manifest meta-data for
 * partner code and app name. checkRequired reports a missing value and throws only in a debuggable
 * app. startCollection and NativeLibLoader load the native library, whose effects are checked
 * through HelperJNI operation codes.
 */
package cn.zenbedex.android.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import cn.zenbedex.android.base.RuntimeConfig;
import cn.zenbedex.android.base.config.SdkSettings;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.TDOption;
import cn.zenbedex.android.shell.common.BlackBoxKeys;
import cn.zenbedex.android.shell.common.HelperJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applyOptionsSetsTheSettings() {
        TDOption option = new TDOption();
        option.setPartnerCode("partner");
        option.setAppName("app");
        option.setDomain("https://fp.example.test");
        option.setTDChannel("store");
        option.setWaitTime(1500);
        // A timeout of 100 comes out as 2000 and a size of 100 as 5120, while 3000 and 8000 are
        // kept below, so values this small are replaced.
        option.setHttpTimeout(100);
        option.setBlackBoxMaxSize(100);
        // 2 | 16 | 65536 sets bits 0x2, 0x10 and 0x10000, which turn on maskFlag2, maskFlag10 and
        // maskFlag10000; flags 1, 8 and 20000 stay off.
        option.setMask(2 | 16 | 65536);
        SdkConfig.applyOptions(option);

        assertEquals("partner", SdkSettings.partnerCode);
        assertEquals("partner", RuntimeConfig.partnerCode);
        assertEquals("app", SdkSettings.appName);
        assertEquals("store", RuntimeConfig.channel);
        assertEquals(1500, SdkSettings.waitTime);
        assertEquals(2000, SdkSettings.httpTimeout);
        assertEquals(5120, SdkSettings.blackBoxMaxSize);
        // the path added to the domain is hidden ("")
        assertEquals("https://fp.example.test", RuntimeConfig.serverUrl);
        assertTrue(SdkSettings.maskFlag2 && SdkSettings.maskFlag10 && SdkSettings.maskFlag10000);
        assertFalse(SdkSettings.maskFlag1 || SdkSettings.maskFlag8 || SdkSettings.maskFlag20000);

        option.setHttpTimeout(3000);
        option.setBlackBoxMaxSize(8000);
        // When an enterprise URL is set, it becomes serverUrl exactly as given, in place of the
        // domain.
        option.setEnterpriseUrl("https://enterprise.example.test/api");
        SdkConfig.applyOptions(option);
        assertEquals(3000, SdkSettings.httpTimeout);
        assertEquals(8000, SdkSettings.blackBoxMaxSize);
        assertEquals("https://enterprise.example.test/api", RuntimeConfig.serverUrl);
    }

    @Test
    public void applyOptionsTakesPartnerAndAppNameFromMetaData() {
        Bundle metaData = new Bundle();
        metaData.putString("ZENBEDEX_PARTNER_CODE", "meta-partner");
        metaData.putString("ZENBEDEX_APP_NAME", "meta-app");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        // An empty option takes both values from the meta-data; with no domain or enterprise URL
        // set, serverUrl stays null.
        SdkConfig.applyOptions(new TDOption());
        assertEquals("meta-partner", SdkSettings.partnerCode);
        assertEquals("meta-app", SdkSettings.appName);
        assertNull(RuntimeConfig.serverUrl);
    }

    @Test
    public void checkRequiredFailsLoudlyOnlyInDebuggableApps() {
        String message = BlackBoxKeys.Main.KEY.getValue();
        // The app is not debuggable yet, so a non-empty value gives true, and "" or null give
        // false without throwing.
        assertTrue(SdkConfig.checkRequired(app, "https://fp.example.test", message));
        assertFalse(SdkConfig.checkRequired(app, "", message));
        assertFalse(SdkConfig.checkRequired(app, null, message));

        List<String> codes = new ArrayList<>();
        // The callback is set only now, so the three calls above report nothing that could reach
        // this list.
        FMAgent.mFMGetBlackBoxCodeCallback = (code, text) -> codes.add(code + " " + text);
        // With FLAG_DEBUGGABLE set, a missing value throws IllegalArgumentException carrying the
        // given message.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            SdkConfig.checkRequired(app, null, message);
            fail("a debuggable app must be stopped");
        } catch (IllegalArgumentException expected) {
            assertEquals(message, expected.getMessage());
        } finally {
            // The flag and callback are put back in finally, so the application and FMAgent are
            // left clean even if an assertion fails.
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            FMAgent.mFMGetBlackBoxCodeCallback = null;
        }
        // Exactly one report is heard: code MAIN_CHECK_FAILED with the main-key message.
        assertEquals(List.of(BlackBoxKeys.Key.MAIN_CHECK_FAILED.code + " " + message), codes);
    }

    @Test
    public void stringHelpers() {
        assertTrue(SdkConfig.isNullOrEmpty(null));
        assertTrue(SdkConfig.isNullOrEmpty(""));
        assertFalse(SdkConfig.isNullOrEmpty("x"));
        // A null input gives null.
        assertNull(SdkConfig.extractFirstGroup(null));
        // the pattern is hidden (""): it has no group to take
        assertNull(SdkConfig.extractFirstGroup("https://fp.example.test/path"));
    }

    @Test
    public void startCollectionLoadsTheLibraryOrReportsFailure() {
        List<String> results = new ArrayList<>();
        CollectCallback callback = new CollectCallback() {
            @Override
            public void onSuccess() {
                results.add("loaded");
            }

            @Override
            public void onFailure(Throwable error) {
                results.add("failed");
            }
        };
        // the library's name is hidden (""): the stand-in lib.so
        SdkConfig.startCollection(app, "", "1", callback);
        // After op 10 stores the bytes, op 12 returns an equal array; after op 7, op 12 returns
        // null.
        HelperJNI.o0o0Oo0(10, new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) HelperJNI.o0o0Oo0(12, null));
        HelperJNI.o0o0Oo0(7, null);
        assertNull(HelperJNI.o0o0Oo0(12, null));

        // A library that cannot be found calls onFailure, so the callback sees "loaded" and then
        // "failed", in that order.
        SdkConfig.startCollection(app, "no_such_library", "1", callback);
        assertEquals(List.of("loaded", "failed"), results);
    }

    @Test
    public void nativeLibLoaderNamesAndAbis() {
        NativeLibLoader loader = new NativeLibLoader();
        // the prefix and suffix are hidden (""): every name is taken as a file name already
        assertEquals("helper", loader.getLibraryFileName("helper"));
        // The ABIs to try are exactly Build.SUPPORTED_ABIS, in the same order.
        assertArrayEquals(Build.SUPPORTED_ABIS, loader.getSupportedAbis());
        try {
            // Loading from a path that does not exist throws UnsatisfiedLinkError instead of
            // returning quietly.
            loader.loadLibraryFromPath("/no/such/lib.so");
            fail("a missing file must not load");
        } catch (UnsatisfiedLinkError expected) {
        }
    }
}
