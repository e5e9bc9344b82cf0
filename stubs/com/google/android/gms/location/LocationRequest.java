// Stand-in for Google Play Services' LocationRequest: how often and how precisely updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest
{
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private LocationRequest()
    {
    }

    public static LocationRequest create()
    {
        return new LocationRequest();
    }

    /**
     * Ignored here, as are all the settings.
     */
    public LocationRequest setInterval(long millis)
    {
        return this;
    }

    public LocationRequest setFastestInterval(long millis)
    {
        return this;
    }

    public LocationRequest setPriority(int priority)
    {
        return this;
    }
}
