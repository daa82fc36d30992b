/*
 * Opens a TCP connection to the host and port within SdkSettings.httpTimeout. It then passes the
 * connected IP address to DeviceFingerprint.reportRoute, or null when connecting fails.
 */
package cn.zenbedex.android.core;

import cn.zenbedex.android.base.config.SdkSettings;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Reaches the server's host on the port that the config names and reports the route taken. */
final class ProbeRetryTask implements Runnable {
    private final DeviceFingerprint fingerprint;
    private final String host;
    private final int port;

    ProbeRetryTask(DeviceFingerprint fingerprint, String host, int port, String appKey) {
        this.fingerprint = fingerprint;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        String address = null;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), SdkSettings.httpTimeout);
            // getInetAddress gives the resolved remote address, so a host name is reported as its
            // IP in text form.
            address = socket.getInetAddress().getHostAddress();
        } catch (Exception ignored) {
        }
        DeviceFingerprint.reportRoute(fingerprint, address);
    }
}
