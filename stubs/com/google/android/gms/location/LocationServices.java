// Stand-in for Google Play Services' LocationServices: the entry points of the device's location services.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices
{
    public static final Api<Api.ApiOptions> API = new Api<>();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices()
    {
    }

    public static GeofencingClient getGeofencingClient(Context context)
    {
        return new GeofencingClient(context);
    }
}
