// Stand-in for the geofence that Google Play Services' Geofence.Builder builds: the region and the device's last side of it.
package com.google.android.gms.location;

import android.location.Location;

final class CircularGeofence implements Geofence
{
    String requestId;
    double latitude;
    double longitude;
    float radius;
    int transitionTypes;
    int loiteringDelay;
    int initialTrigger;
    Boolean inside;

    CircularGeofence()
    {
    }

    CircularGeofence(String requestId)
    {
        this.requestId = requestId;
    }

    @Override
    public String getRequestId()
    {
        return requestId;
    }

    boolean contains(Location location)
    {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }
}
