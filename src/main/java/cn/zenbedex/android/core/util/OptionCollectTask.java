/*
 * Runnable that fills the collector's shared DataSource, each value under a fixed key. It stores
 * the app name, channel and custom message from the TDOption, the package's details, and Wi-Fi,
 * connectivity, Bluetooth, telephony, location, user-agent and hostname data. It reads the context
 * and managers from the DeviceCollector, puts each value in turn, and counts the shared latch down
 * in finally. A reader that throws ends the run early and leaves every later key unset, but still
 * releases the latch.
 */
package cn.zenbedex.android.core.util;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.base.config.SdkSettings;
import cn.zenbedex.android.core.data.DataSource;
import cn.zenbedex.android.shell.TDOption;

import java.util.concurrent.CountDownLatch;

/** Collects the app's options, the networks, telephony and location. */
final class OptionCollectTask implements Runnable {
    private final DeviceCollector collector;
    private final TDOption option;
    private final CountDownLatch latch;

    OptionCollectTask(DeviceCollector collector, String partner, TDOption option, CountDownLatch latch) {
        this.collector = collector;
        this.option = option;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            Context context = collector.mContext;
            DataSource data = collector.mDataSource;
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to
            // SdkSettings.appName.
            data.put("appName", TextUtils.isEmpty(option.getAppName()) ? SdkSettings.appName
                : option.getAppName());
            data.put("channel", option.getTDChannel());
            data.put("customMessage", option.getCustomMessage());
            data.put("packageInfo", DeviceCollector.readPackageInfo(context));
            data.put("installTime", DeviceCollector.readInstallTime(context));
            data.put("mac", DeviceCollector.readMacAddress(context, collector.wifiManager));
            data.put("networkState", DeviceCollector.readNetworkState(context, collector.connectivityManager,
                collector.wifiManager));
            data.put("connectivity", DeviceCollector.readConnectivity(context, collector.connectivityManager));
            data.put("ssid", DeviceCollector.readWifiSsid(context, collector.wifiManager));
            data.put("wifiRssi", DeviceCollector.readWifiRssi(context, collector.wifiManager));
            // A null Wi-Fi manager stores null under wifiScan rather than an empty string.
            data.put("wifiScan", DeviceCollector.readNetworkBundle(context, collector.wifiManager,
                collector.connectivityManager, collector.telephonyManager));
            data.put("bluetoothName", DeviceCollector.readBluetoothName(context));
            data.put("carrier", DeviceCollector.readCarrier(context));
            data.put("networkOperator", DeviceCollector.readNetworkOperator());
            data.put("operatorCode", DeviceCollector.readOperatorCode());
            data.put("country", DeviceCollector.readCountry());
            data.put("simState", DeviceCollector.readSimState());
            data.put("networkType", DeviceCollector.readNetworkType(context));
            // Location and GPS keys are stored last, after every telephony reader.
            data.put("location", DeviceCollector.readLocation(context, collector.locationManager));
            data.put("gps", DeviceCollector.readGpsEnabled(context, collector.locationManager));
            data.put("userAgent", DeviceCollector.readUserAgent());
            data.put("hostname", DeviceCollector.readHostname());
        } finally {
            // Counted down even on failure, so a thread awaiting this latch is never held back by
            // this task.
            latch.countDown();
        }
    }
}
