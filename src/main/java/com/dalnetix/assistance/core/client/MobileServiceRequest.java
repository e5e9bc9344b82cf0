package com.dalnetix.assistance.core.client;

import com.dalnetix.assistance.core.utils.XmlUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.auth.AuthScope;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URI;

/**
 * Posts one operation of the ProxyMobile SOAP service the way {@link GetMessagesClient} does: the
 * SOAP action header, a 30 seconds timeout, the config's NTLM credentials scoped to the endpoint
 * and no "Expect: 100-continue" handshake. The outcome reaches the caller only through handler.
 */
class MobileServiceRequest {

    private static final int DEFAULT_TIMEOUT = 30 * 1000;
    private static final String ENTITY_CONTENT_TYPE = "application/xml";
    private static final String HTTP_POST_CONTENT_TYPE = "text/xml;charset=\"utf-8\"";
    private static final String SOAP_ACTION_HEADER = "SOAPAction";
    private static final String NAMESPACE = "http://api.mobile-gateway.example/services/ProxyMobile";
    /**
     * An operation's SOAP action is this base plus its name, ending for example in
     * MobileService/AddIncident.
     */
    private static final String BASE_SOAP = NAMESPACE + "/MobileService/";

    /**
     * Wraps body, the operation's parameters, in the operation's element and the SOAP envelope.
     */
    static void post(AsyncHttpClient client, AXAConfig axaConfig, String operation, String body,
                     AsyncHttpResponseHandler handler) {
        String proxyMobileEnvironment = AXAEnvironment.getProxyMobileEnvironment(axaConfig.getAppEnvironment());
        // URI.create throws IllegalArgumentException on a malformed URL; its host and port set the
        // scope of the credentials.
        URI uri = URI.create(proxyMobileEnvironment);

        client.addHeader(SOAP_ACTION_HEADER, BASE_SOAP + operation);
        client.setTimeout(DEFAULT_TIMEOUT);
        ((DefaultHttpClient) client.getHttpClient()).getCredentialsProvider()
                .setCredentials(new AuthScope(uri.getHost(), uri.getPort()), axaConfig.getProxyMobileCredentials());
        // With the Expect: 100-continue handshake off, the body goes out with the headers instead
        // of waiting for an interim 100 reply.
        client.getHttpClient().getParams().setParameter("http.protocol.expect-continue", false);

        // The body goes in unescaped, so every value in it must be escaped beforehand, as
        // element() does.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<" + operation + " xmlns=\"" + NAMESPACE + "\">" + body + "</" + operation + ">"
                + "</soap:Body>"
                + "</soap:Envelope>";

        StringEntity entity;
        try {
            // UTF-8 matches the XML declaration and the charset header; every Java platform must
            // support it, so this catch is not reached in practice.
            entity = new StringEntity(envelope, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        entity.setContentType(ENTITY_CONTENT_TYPE);

        client.post(axaConfig.getContext(), proxyMobileEnvironment, entity, HTTP_POST_CONTENT_TYPE, handler);
    }

    /**
     * One element holding the escaped value; null gives an empty element.
     */
    static String element(String name, String value) {
        // For example, element("key", "a<b") gives <key>a&lt;b</key>.
        return "<" + name + ">" + XmlUtils.escapeXMLChars(value) + "</" + name + ">";
    }
}
