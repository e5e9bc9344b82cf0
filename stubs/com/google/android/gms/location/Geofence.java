// Stand-in for Google Play Services' Geofence: a circular region watched for the device's transitions.
package com.google.android.gms.location;

public interface Geofence
{
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder
    {
        private final CircularGeofence geofence = new CircularGeofence();

        public Builder setRequestId(String requestId)
        {
            geofence.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius)
        {
            geofence.latitude = latitude;
            geofence.longitude = longitude;
            geofence.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes)
        {
            geofence.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs)
        {
            geofence.loiteringDelay = loiteringDelayMs;
            return this;
        }

        /**
         * Ignored: geofences here never expire.
         */
        public Builder setExpirationDuration(long durationMs)
        {
            return this;
        }

        public Geofence build()
        {
            return geofence;
        }
    }
}
