// Stand-in for Google Play Services' FusedLocationProviderApi: hands each requested update the device's last known location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public final class FusedLocationProviderApi
{
    private final Set<LocationListener> listeners = new HashSet<>();

    FusedLocationProviderApi()
    {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener)
    {
        LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
        // Only one update is sent, the last known location, and none if no provider has one; Play
        // services keeps sending updates.
        if (latest != null) {
            final Location update = latest;
            new Handler(Looper.myLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (listeners) {
                        if (!listeners.contains(listener)) {
                            return;
                        }
                    }
                    listener.onLocationChanged(update);
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener)
    {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
