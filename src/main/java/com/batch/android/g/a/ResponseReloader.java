package com.batch.android.g.a;

import android.content.Context;

import com.batch.android.core.Logger;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.location.geofencing.GeofenceReporter;
import com.batch.android.request.geofence.GeofenceResponse;

/**
 * Reloads the stored geofence reply, so that its geofences and beacons are known again
 */
public class ResponseReloader
{
    private ResponseReloader() {}

    /**
     * @return whether a stored reply can be reloaded
     */
    public static boolean canReload(Context context)
    {
        // Only checks that a reply is stored; one that fails to parse still counts, though reload
        // then gives null.
        return GeofenceReporter.loadResponse(context) != null;
    }

    /**
     * Registers the geofences and beacons of the stored reply again
     *
     * @return the reloaded reply, or null if there is none
     */
    public static GeofenceResponse reload(Context context)
    {
        JSONObject json = GeofenceReporter.loadResponse(context);
        if (json == null) {
            return null;
        }
        // A stored reply that no longer parses is logged and treated like no reply.
        try {
            return new GeofenceResponse(context, json, false);
        } catch (JSONException e) {
            Logger.error("Can't reload the stored geofence response.", e);
            return null;
        }
    }
}
