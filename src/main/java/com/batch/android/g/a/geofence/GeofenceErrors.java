package com.batch.android.g.a.geofence;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Class used to get error message from {@link ApiException}, especially which can be thrown by Locations / Geofencing
 */
public class GeofenceErrors {

    /**
     * Only static helpers; no instances.
     */
    private GeofenceErrors() {}

    /**
     * Get the error message for a geofencing status code
     * @param statusCode to be translated
     * @return String describing it
     */
    public static String getMessageForCode(int statusCode){
        // Only these three geofencing codes get their own text. Every other code, including
        // general API codes, gets the unknown message.
        switch (statusCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence not available.";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many geofences are registered.";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many geofence pending intents.";
            default:
                return "Unknown geofence error.";
        }
    }

    /**
     * Get the error message for a {@link ApiException}
     * Any other exception returns the unknown geofence error message
     * @param t to be translated
     * @return String describing it
     */
    public static String getMessageForException(Exception t)
    {
        // A null exception also fails instanceof and gets the unknown message.
        if (t instanceof ApiException)
        {
            return getMessageForCode(((ApiException) t).getStatusCode());
        }
        else {
            return "Unknown geofence error.";
        }
    }
}
