package com.batch.android.g.e;

import android.location.Location;

import com.batch.android.localcampaigns.model.LocalCampaign;

import java.util.Set;

/**
 * Signal: the device exited geofence regions, at a location
 */
public class GeofenceExitSignal extends Signal
{
    public GeofenceExitSignal(Set<String> regionIds, Location location)
    {
        // Matches only campaigns triggered by GEOFENCE_EXIT on one of these region ids.
        super(LocalCampaign.TriggerType.GEOFENCE_EXIT, regionIds);
    }
}
