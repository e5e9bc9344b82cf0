package com.soltebex.sdk.util;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS-only connections, restricted to TLS 1.1 and 1.2.
 */
public class HttpUtils {

    /**
     * An http:// URL is refused with an IOException.
     */
    public static HttpsURLConnection createConnection(String url) throws IOException {
        if (!url.startsWith("https:")) {
            throw new IOException("Not an https URL: " + url);
        }
        HttpsURLConnection connection = (HttpsURLConnection) HttpConnector.openConnection(url);
        try {
            connection.setSSLSocketFactory(new TlsSocketFactory());
        } catch (Exception e) {
            // Socket factory failures are wrapped so callers handle only IOException.
            throw new IOException(e);
        }
        return connection;
    }
}
