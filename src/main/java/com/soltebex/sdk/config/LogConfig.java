/*
 * Holds a single mutable, process-wide switch named enabled, false until set.
 */
package com.soltebex.sdk.config;

public class LogConfig {

    public static boolean enabled = false;

}
