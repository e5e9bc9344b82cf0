package com.batch.android.location.geofencing;

import android.content.Context;

import com.batch.android.core.Logger;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;

/**
 * Keeps the last geofence reply of the server, so that its geofences and beacons can be registered again
 */
public class GeofenceReporter
{
    private static final String PREFERENCES_NAME = "com.batch.android.geofences";
    private static final String RESPONSE_KEY = "response";

    private GeofenceReporter() {}

    public static void persistResponse(Context context, JSONObject response)
    {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following loadResponse already sees the new reply.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(RESPONSE_KEY, response.toString()).apply();
    }

    /**
     * @return the stored reply, or null if there is none
     */
    public static JSONObject loadResponse(Context context)
    {
        String stored = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(RESPONSE_KEY, null);
        if (stored != null) {
            try {
                return new JSONObject(stored);
            } catch (JSONException e) {
                // A stored reply that no longer parses is logged and treated as absent, so callers
                // get null as when nothing was stored.
                Logger.error("Can't read the stored geofence response.", e);
            }
        }
        return null;
    }
}
