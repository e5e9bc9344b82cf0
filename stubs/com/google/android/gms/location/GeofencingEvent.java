// Stand-in for Google Play Services' GeofencingEvent: the transition that the geofencing stand-in put in the intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent
{
    static final String EXTRA_TRANSITION = "gms.geofence.transition";
    static final String EXTRA_REQUEST_IDS = "gms.geofence.request_ids";
    static final String EXTRA_LOCATION = "gms.geofence.location";
    static final String EXTRA_ERROR = "gms.geofence.error";

    private final Intent intent;

    private GeofencingEvent(Intent intent)
    {
        this.intent = intent;
    }

    public static GeofencingEvent fromIntent(Intent intent)
    {
        if (intent == null || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR))) {
            return null;
        }
        return new GeofencingEvent(intent);
    }

    public boolean hasError()
    {
        return getErrorCode() != -1;
    }

    public int getErrorCode()
    {
        return intent.getIntExtra(EXTRA_ERROR, -1);
    }

    public int getGeofenceTransition()
    {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public List<Geofence> getTriggeringGeofences()
    {
        List<Geofence> geofences = new ArrayList<>();
        for (String requestId : intent.getStringArrayExtra(EXTRA_REQUEST_IDS)) {
            geofences.add(new CircularGeofence(requestId));
        }
        return geofences;
    }

    public Location getTriggeringLocation()
    {
        return intent.getParcelableExtra(EXTRA_LOCATION);
    }
}
