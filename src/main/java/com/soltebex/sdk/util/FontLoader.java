package com.soltebex.sdk.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the assets once and keeps them for the process.
 */
public class FontLoader {
    private static FontLoader instance;
    /**
     * Never cleared, so each typeface is kept for the process; the asset path is the key.
     */
    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static synchronized FontLoader getInstance() {
        if (instance == null) {
            instance = new FontLoader();
        }
        return instance;
    }

    /**
     * Synchronized so two first calls for one path do not both create and store a typeface.
     */
    public synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
