package cn.zenbedex.android.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;


import cn.zenbedex.android.shell.TDOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceFingerprintTest {
    @Test
    public void initThenGetDeviceId() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        DeviceFingerprint fp = DeviceFingerprint.getInstance();
        TDOption option = new TDOption();
        option.setPartnerCode("partner1");
        option.setAppName("app");
        option.setDomain("http://127.0.0.1:9");
        fp.init(option);
        String id = fp.getDeviceId(context);
        System.out.println("ID " + id);
        List<String> got = new ArrayList<>();
        fp.requestDeviceId(context, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GOT " + got);
    }
}
