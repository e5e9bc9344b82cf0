package com.batch.android.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's stored settings
 */
public final class Preferences
{
    private final SharedPreferences preferences;

    private Preferences(Context context)
    {
        // A private file of its own; the application context keeps no activity referenced.
        preferences = context.getApplicationContext().getSharedPreferences("com.batch.android", Context.MODE_PRIVATE);
    }

    /**
     * The system keeps one SharedPreferences per file, so each call reads the same settings
     */
    public static Preferences getInstance(Context context)
    {
        return new Preferences(context);
    }

    /**
     * @return the value stored under key, or null
     */
    public String get(String key)
    {
        return preferences.getString(key, null);
    }
}
