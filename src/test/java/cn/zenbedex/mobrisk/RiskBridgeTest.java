/*
 * Robolectric tests for the risk bridge. CaptchaLauncher and LivenessLauncher are called with a
 * filled TDRiskOption and callbacks that record into a shared list, and the test checks that
 * neither launch runs a callback and the captcha flag stays false. ErrorReporter is checked
 * through ShadowLog: an empty method name logs nothing under DeviceFingerprint, and any other name
 * is logged as the message.
 */
package cn.zenbedex.mobrisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.zenbedex.mobrisk.bridge.CaptchaLauncher;
import cn.zenbedex.mobrisk.bridge.ErrorReporter;
import cn.zenbedex.mobrisk.bridge.LivenessLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiskBridgeTest {
    private final List<String> results = new ArrayList<>();

    /**
     * A fresh option is built on each call, so the two launches don't share one object. The 3000
     * is the liveness HTTP timeout.
     */
    private TDRiskOption option() {
        TDRiskOption option = new TDRiskOption();
        option.setPartnerCode("partner");
        option.setPartnerKey("key");
        option.setAppName("app");
        option.setLanguage("1");
        option.setCountry("cn");
        option.setLivenessHttpTimeOut(3000);
        return option;
    }

    // the SDK classes are named by hidden strings (""), so each launch ends in its own catch
    @Test
    public void launchesReturnWithoutLaunching() {
        // setup drives the activity through create, start and resume, so the captcha launcher gets
        // a running activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptchaLauncher.launch(activity, option(), new TDRiskCaptchaCallback() {
            @Override
            public void onReady() {
                results.add("ready");
            }

            @Override
            public void onSuccess(String token) {
                results.add(token);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                results.add(errorMessage);
            }
        });
        // launched is a static flag on CaptchaLauncher. false shows the launch never got as far as
        // setting it.
        assertFalse(CaptchaLauncher.launched);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        LivenessLauncher.launch(option(), "80", new TDRiskLivenessCallback() {
            @Override
            public void onSuccess(String evidenceToken) {
                results.add(evidenceToken);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                results.add(errorMessage);
            }
        });
        // The list is still empty after both calls, so no callback of either launcher ran, for
        // success, failure or ready.
        assertTrue(results.isEmpty());
    }

    @Test
    public void errorReportLogsAnUnknownMethodAndIgnoresAnEmptyOne() {
        // The log is cleared first so only messages from these reports are counted.
        ShadowLog.clear();
        ErrorReporter.report("");
        assertTrue(ShadowLog.getLogsForTag("DeviceFingerprint").isEmpty());
        ErrorReporter.report("unknownMethod");
        // The first entry under the tag is the method name itself.
        assertEquals("unknownMethod", ShadowLog.getLogsForTag("DeviceFingerprint").get(0).msg);
    }
}
