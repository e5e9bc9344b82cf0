package com.batch.android.core;

import android.util.Log;

/**
 * The library's log, under one tag. Internal messages are only written when the tag is set to
 * VERBOSE (adb shell setprop log.tag.Batch VERBOSE).
 */
public final class Logger
{
    private static final String TAG = "Batch";

    private static boolean isShown(boolean internal)
    {
        // Non-internal messages are always written; internal ones only when the Batch tag is
        // loggable at VERBOSE.
        return !internal || Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static void error(String message)
    {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable t)
    {
        Log.e(TAG, message, t);
    }

    /**
     * The given tag only prefixes the message; the entry is still written under the Batch tag.
     */
    public static void error(String tag, String message)
    {
        Log.e(TAG, tag + ": " + message);
    }

    public static void error(boolean internal, String message)
    {
        if (isShown(internal))
        {
            Log.e(TAG, message);
        }
    }

    public static void error(boolean internal, String message, Throwable t)
    {
        if (isShown(internal))
        {
            Log.e(TAG, message, t);
        }
    }

    public static void warning(boolean internal, String message)
    {
        if (isShown(internal))
        {
            Log.w(TAG, message);
        }
    }

    public static void info(String message)
    {
        Log.i(TAG, message);
    }

    public static void info(boolean internal, String message)
    {
        if (isShown(internal))
        {
            Log.i(TAG, message);
        }
    }

    public static void debug(String message)
    {
        Log.d(TAG, message);
    }

    /**
     * Verbose entry with its stack trace, shown only when the Batch tag is set to VERBOSE.
     */
    public static void internal(String message, Throwable t)
    {
        if (isShown(true))
        {
            Log.v(TAG, message, t);
        }
    }
}
