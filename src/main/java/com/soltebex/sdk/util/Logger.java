package com.soltebex.sdk.util;

import android.util.Log;

import com.soltebex.sdk.config.LogConfig;

/**
 * SDK logging through android.util.Log. Nothing is written unless LogConfig.enabled is set, which
 * DeviceUtils.setDebugMode does.
 */
public class Logger {

    /**
     * Every level checks LogConfig.enabled on each call, so switching debug mode takes effect from
     * the next message.
     */
    public static void debug(String tag, String message) {
        if (LogConfig.enabled) {
            Log.d(tag, message);
        }
    }

    public static void log(String tag, String message) {
        if (LogConfig.enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (LogConfig.enabled) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (LogConfig.enabled) {
            Log.e(tag, message);
        }
    }

    /**
     * Same gate as above; Log.e adds the throwable's stack trace to the message.
     */
    public static void error(String tag, String message, Throwable throwable) {
        if (LogConfig.enabled) {
            Log.e(tag, message, throwable);
        }
    }
}
