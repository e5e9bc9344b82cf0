/*
 * Builds dispatcher endpoint URLs by appending a caller-supplied path segment to fixed bases;
 * enabled is a process-wide mutable flag that starts false.
 */
package com.soltebex.api;

public class ApiConfig {
    public static boolean enabled = false;

    public static class DispatcherUrls {
        public static String baseUrl(String param) {
            return "https://dispatcher.mng-ads.com/v2.8/" + param;
        }

        public static String eventUrl(String param) {
            return "https://dispatcher.mng-ads.com/v2.8/event/" + param;
        }

        public static String adRequestUrl(String param) {
            return "https://dispatcher.mng-ads.com/v2.8/adrequest/" + param;
        }
    }
}
