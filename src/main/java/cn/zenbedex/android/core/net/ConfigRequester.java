/*
 * Builds the target URL and opens an HttpURLConnection. It writes the body as
 * application/octet-stream, then reads the whole reply before disconnecting. I/O and encoding
 * failures propagate to the caller.
 */
package cn.zenbedex.android.core.net;

import cn.zenbedex.android.base.config.SdkSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Posts the collected inputs for the config. */
public final class ConfigRequester {

    /**
     * The response body, or null when the server doesn't answer 200. Mode 0 posts to the URL as
     * given; the other modes add the params to it as its query.
     */
    public static String post(String url, Map<String, String> params, byte[] body, int mode) throws Exception {
        StringBuilder target = new StringBuilder(url);
        if (mode != 0) {
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    target.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    separator = '&';
                }
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target.toString()).openConnection();
        try {
            connection.setConnectTimeout(SdkSettings.httpTimeout);
            connection.setReadTimeout(SdkSettings.httpTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // For any status other than 200, the response body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
