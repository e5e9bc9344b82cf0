package com.dalnetix.assistance.core.client;

import android.content.Context;
import android.util.Log;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class provides {@link GetMessagesClient#post(AXAConfig, String, String, com.loopj.android.http.AsyncHttpResponseHandler)}
 * that sends a asynchronous SOAP message to <code>/GetMessages</code> ProxyMobile method and provide a {@link com.loopj.android.http.AsyncHttpResponseHandler}
 * in order to get the response.
 * <p/>
 * <p>Maximum of connection timeout is 30 seconds. The deviceUniqueIdentifier, versionId, messageIdentifier are included
 * in the SOAP envelope.</p>
 */
public class GetMessagesClient {

    /**
     * 30 * 1000 = 30000 milliseconds, i.e. 30 seconds, passed to setTimeout below.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;
    private static final String ENTITY_CONTENT_TYPE = "application/xml";
    private static final String HTTP_POST_CONTENT_TYPE = "text/xml;charset=\"utf-8\"";
    private static final String SOAP_ACTION_HEADER = "SOAPAction";
    private static final String ACTION = "/GetMessages";
    private static final String BASE_SOAP = "http://api.mobile-gateway.example/services/ProxyMobile/MobileService";

    /**
     * One client is shared by every call, so the header, timeout and NTLM settings applied in post
     * stay on it for all later requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();


    /**
     * Convenience overload that takes context, environment, app version and credentials from the
     * config, then delegates.
     */
    public static void post(AXAConfig axaConfig, String deviceUniqueIdentifier, String messageIdentifier,
                            AsyncHttpResponseHandler handler) {
        post(axaConfig.getContext(), axaConfig.getAppEnvironment(), deviceUniqueIdentifier, axaConfig.getAppVersionUi(),
                messageIdentifier, axaConfig.getProxyMobileCredentials(), handler);
    }

    /**
     * Builds a GetMessages SOAP envelope and posts it asynchronously to the environment's
     * ProxyMobile URL; the outcome reaches the caller only through handler.
     */
    public static void post(Context context, AXAEnvironment.ENVIRONMENT environment, String deviceUniqueIdentifier,
                            String versionId, String messageIdentifier, NTCredentials credentials,
                            AsyncHttpResponseHandler handler) {

        // The same string is parsed for the NTLM auth scope and used as the post URL, so the
        // credentials are scoped to the endpoint actually called.
        String proxyMobileEnvironment = AXAEnvironment.getProxyMobileEnvironment(environment);

        URI uri = null;
        try {
            uri = new URI(proxyMobileEnvironment);
        } catch (URISyntaxException e) {
            Log.getStackTraceString(e);
        }

        //Required for SOAP
        client.addHeader(SOAP_ACTION_HEADER, BASE_SOAP + ACTION);

        //Set default timeouts
        client.setTimeout(DEFAULT_TIMEOUT);

        // If the URI gives no explicit port, getPort returns -1, which AuthScope treats as any
        // port on that host.
        ((DefaultHttpClient) client.getHttpClient()).getCredentialsProvider()
                .setCredentials(new AuthScope(uri.getHost(), uri.getPort()), credentials);
        // Disable the "Expect: 100-continue" handshake
        client.getHttpClient().getParams().setParameter("http.protocol.expect-continue", false);

        //Prepare SOAP envelope
        String envelope = generateEnvelope(deviceUniqueIdentifier, versionId, messageIdentifier);

        StringEntity entity = null;
        try {
            entity = new StringEntity(envelope, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.getStackTraceString(e);
        }
        entity.setContentType(ENTITY_CONTENT_TYPE);

        client.post(context, proxyMobileEnvironment, entity, HTTP_POST_CONTENT_TYPE, handler);
    }

    /**
     * Values are escaped before insertion; a null value is concatenated as the literal text
     * "null".
     */
    private static String generateEnvelope(String deviceUniqueIdentifier, String versionId, String messageIdentifier) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetMessages xmlns=\"http://api.mobile-gateway.example/services/ProxyMobile\">"
                + "<deviceUniqueIdentifier>"
                + escapeXml(deviceUniqueIdentifier) + "</deviceUniqueIdentifier>"
                + "<versionId>"
                + escapeXml(versionId)
                + "</versionId>"
                + "<messageIdentifier>"
                + escapeXml(messageIdentifier)
                + "</messageIdentifier>"
                + "</GetMessages>"
                + "</soap:Body>"
                + "</soap:Envelope>";
    }

    // Escapes XML special characters so values cannot alter the envelope structure
    private static String escapeXml(String value) {
        // Null is passed through unchanged, so the envelope builder decides how it appears.
        if (value == null) {
            return null;
        }
        // The ampersand must be replaced first; otherwise the entities added afterwards would be
        // escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
