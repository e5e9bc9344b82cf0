package com.batch.android.g.a.geofence;

import android.location.Location;

/**
 * Distance between two coordinates
 */
public class GeofenceDistance
{
    private GeofenceDistance() {}

    /**
     * @return the distance in meters
     */
    public static double distance(double latitude1, double longitude1, double latitude2, double longitude2)
    {
        // distanceBetween writes the distance into results[0]; one slot is enough when no bearings
        // are wanted.
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }
}
