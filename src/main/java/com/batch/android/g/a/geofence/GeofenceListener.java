package com.batch.android.g.a.geofence;

import java.util.List;

/**
 * Told of the geofences watched after each registration
 */
public interface GeofenceListener
{
    void onGeofencesUpdated(List<GeofenceZone> geofences);
}
