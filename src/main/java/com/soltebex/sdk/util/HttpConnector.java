package com.soltebex.sdk.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the SDK's GET connections, with timeouts and the SDK user agent.
 */
public class HttpConnector {
    /**
     * 10 s to connect, and 10 s for each blocking read, not for the whole response.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * A URL whose scheme is not http or https throws ClassCastException.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // openConnection does not connect yet, so request properties can still be set here.
        connection.setRequestProperty("User-Agent", DeviceUtils.getUserAgent());
        return connection;
    }
}
