package com.batch.android.module.location;

import com.batch.android.g.a.geofence.GeofenceZone;
import com.batch.android.location.geofencing.geofence.GeofenceRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the geofences to register and the regions the server sends and the storage keeps
 */
public class GeofenceConverter
{
    private GeofenceConverter() {}

    public static List<GeofenceRegion> convert(List<GeofenceZone> geofences)
    {
        // The radius is rounded to whole meters, so converting back gives a rounded radius: 120.6
        // becomes 121.
        List<GeofenceRegion> regions = new ArrayList<>(geofences.size());
        for (GeofenceZone geofence : geofences) {
            regions.add(new GeofenceRegion(geofence.getId(), geofence.getLatitude(), geofence.getLongitude(), Math.round(geofence.getRadius())));
        }
        return regions;
    }

    public static List<GeofenceZone> toGeofences(List<GeofenceRegion> regions)
    {
        List<GeofenceZone> geofences = new ArrayList<>(regions.size());
        for (GeofenceRegion region : regions) {
            // Ids and coordinates come back unchanged; only the radius has lost its fraction.
            geofences.add(new GeofenceZone(region.getId(), region.getLatitude(), region.getLongitude(), region.getRadius()));
        }
        return geofences;
    }
}
