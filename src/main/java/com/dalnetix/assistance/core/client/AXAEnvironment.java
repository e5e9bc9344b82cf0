package com.dalnetix.assistance.core.client;

/**
 * The assistance service's environments and their endpoints.
 */
public class AXAEnvironment {

    /**
     * Each environment carries the URL of its ProxyMobile SOAP endpoint.
     */
    public enum ENVIRONMENT {
        /**
         * The URL must be absolute with a host: MobileServiceRequest parses it with URI.create and
         * scopes credentials to its host and port.
         */
        PRODUCTION("http://api.mobile-gateway.example/services/ProxyMobile/MobileService.svc");

        private final String proxyMobile;

        ENVIRONMENT(String proxyMobile) {
            this.proxyMobile = proxyMobile;
        }
    }

    /**
     * Returns the absolute URL of the ProxyMobile SOAP endpoint of the given environment.
     */
    public static String getProxyMobileEnvironment(ENVIRONMENT environment) {
        return environment.proxyMobile;
    }
}
