// Stand-in for Google Cloud Messaging's GCMRegistrar (not served by any registry): one registration id per install.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
    private static final String REGISTRATION_ID = "regId";

    /**
     * This install's registration id: made once, then kept in the preferences.
     */
    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(REGISTRATION_ID, "");
        // GCMRegistrar returns empty here; this stub makes an id.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
