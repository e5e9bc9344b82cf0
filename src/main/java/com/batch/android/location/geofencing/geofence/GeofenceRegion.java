package com.batch.android.location.geofencing.geofence;

import com.batch.android.k.a.WatchedItem;

/**
 * A geofence as the server sends it and as it is stored: its name, centre and radius in meters
 */
public class GeofenceRegion extends WatchedItem
{
    private double latitude;
    private double longitude;
    private int radius;

    /**
     * The radius is whole meters; GeofenceConverter rounds a zone's radius to the nearest meter
     * before building a region.
     */
    public GeofenceRegion(String id, double latitude, double longitude, int radius)
    {
        super(id);
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public int getRadius()
    {
        return radius;
    }
}
