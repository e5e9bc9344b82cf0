package com.batch.android.g.a.geofence;

/**
 * A circular geofence to register: its id, centre and radius in meters
 */
public class GeofenceZone
{
    private String id;
    private double latitude;
    private double longitude;
    private float radius;

    public GeofenceZone(String id, double latitude, double longitude, float radius)
    {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getId()
    {
        return id;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public float getRadius()
    {
        return radius;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof GeofenceZone)) {
            return false;
        }
        GeofenceZone other = (GeofenceZone) o;
        // Exact comparison: any change of centre or radius makes zones differ. The id must not be
        // null.
        return id.equals(other.id) && latitude == other.latitude && longitude == other.longitude && radius == other.radius;
    }

    @Override
    public int hashCode()
    {
        // Hashing the id alone agrees with equals, since equal zones always share an id.
        return id.hashCode();
    }
}
