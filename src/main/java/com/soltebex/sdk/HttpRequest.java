/*
 * Runs an HTTP GET for an ad request and hands the body to a subclass parser. executeRequest
 * builds the URL from the builder and calls performRequest, which reaches the network only while
 * responseBody is null. Once a body is stored, later calls skip the network and go to getResponse.
 * Subclasses supply parseBody for a fresh body and getResponse for the stored one. Every failure
 * reaches the caller as a RequestException.
 */
package com.soltebex.sdk;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.HttpConnector;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.TlsSocketFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public abstract class HttpRequest <T> {
    private static final String TAG = HttpRequest.class.getSimpleName();
    /**
     * Stays null until a read succeeds. The body is kept even if the status check then fails, so a
     * later call parses it again instead of fetching.
     */
    protected String responseBody = null;
    abstract public T getResponse() throws RequestException;
    public T executeRequest(MNGRequestBuilder builder) throws RequestException
    {
        String url = builder.buildUrl();
        return performRequest (url, builder);
    }
    
    public T performRequest(String urlString, MNGRequestBuilder builder) throws RequestException
    {
        // -1 marks that no status was read, and that case ends in Server error.
        int responseCode = -1;
        if (responseBody == null ) {
            HttpURLConnection conn = null;
            Logger.debug(TAG, "ad request perform HTTP Get Url: "+urlString);
            try {
                try {
                    conn = HttpConnector.openConnection( urlString );
                    SSLContext sslContext = null;
                    try {  
                        sslContext = SSLContext.getInstance( "TLS" );  
                    } catch (NoSuchAlgorithmException exc) {  
                        exc.printStackTrace();  
                    } 
  
                    try {
                        sslContext.init( null, null, null );
                    } catch (KeyManagementException exc) {  
                        exc.printStackTrace();  
                    } 
                
          
                    // HTTPS connections get the TLS socket factory before the stream is opened,
                    // and plain HTTP connections are left as they are.
                    SSLSocketFactory tlsSocketFactory = new TlsSocketFactory();
                
                                
                    if (conn instanceof HttpsURLConnection) {
                    	((HttpsURLConnection) conn).setSSLSocketFactory(tlsSocketFactory);
                    }
                
                    // The body is read and stored before the status code, and the stored body is
                    // parsed only for a 200 status.
                    this.responseBody = DeviceUtils.readStream(conn.getInputStream());
                    responseCode = conn.getResponseCode();
                }
                catch (ClassCastException e){
                	e.printStackTrace();
                }
                if (responseCode != -1 && responseCode ==  HttpURLConnection.HTTP_OK)
                {
                    return parseBody(this.responseBody, builder);
                }
                else {
                     throw new RequestException("Server error");
                }
            }
            catch (RequestException e) {
                // A RequestException from parseBody or from the status check is rethrown
                // unchanged, so its message survives.
                Logger.error(TAG, "RequestException "+e.toString());
                throw e;
            } catch (IOException e) {
                Logger.error(TAG, "IOException "+e.toString());
                // Any other failure, including an IOException from the read, is wrapped as Network
                // error with its cause.
                throw new RequestException("Network error", e);} catch (Exception e) {
                Logger.error(TAG, "Exception "+e.toString());
                throw new RequestException("Network error", e);
            } finally {
                // The connection is closed on every path, including after a successful parse.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        else {
            return getResponse();
        }
    }
    
    abstract public T parseBody(String responseBody, MNGRequestBuilder builder) throws RequestException;
    

}
