package com.batch.android.g.e;

import android.location.Location;

import com.batch.android.localcampaigns.model.LocalCampaign;

import java.util.Set;

/**
 * Signal: the device entered (or dwells in) geofence regions, at a location
 */
public class GeofenceEnterSignal extends Signal
{
    public GeofenceEnterSignal(Set<String> regionIds, Location location)
    {
        // Matches only campaigns triggered by GEOFENCE_ENTER on one of these region ids.
        super(LocalCampaign.TriggerType.GEOFENCE_ENTER, regionIds);
    }
}
