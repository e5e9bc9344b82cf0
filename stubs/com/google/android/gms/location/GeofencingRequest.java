// Stand-in for Google Play Services' GeofencingRequest: geofences to add and the transitions to report at once.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest
{
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_DWELL = 4;

    final List<Geofence> geofences = new ArrayList<>();
    /**
     * Defaults to enter only; Play services defaults to enter and dwell.
     */
    int initialTrigger = INITIAL_TRIGGER_ENTER;

    private GeofencingRequest()
    {
    }

    public static final class Builder
    {
        private final GeofencingRequest request = new GeofencingRequest();

        public Builder setInitialTrigger(int initialTrigger)
        {
            request.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences)
        {
            request.geofences.addAll(geofences);
            return this;
        }

        public GeofencingRequest build()
        {
            return request;
        }
    }
}
