// Stand-in for Google Play Services' GeofencingClient: the device's geofencing service, which keeps the geofences and sends their transitions to the PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient
{
    private static final Map<PendingIntent, List<CircularGeofence>> geofences = new HashMap<>();
    private static LocationManager device;

    private final Context context;

    GeofencingClient(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.getProviders(true).isEmpty()) {
            return new Task<>(new ApiException(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        }
        synchronized (geofences) {
            // The service follows the device's position; a new device starts with no geofences.
            if (device != locationManager) {
                device = locationManager;
                geofences.clear();
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, new android.location.LocationListener()
                {
                    @Override
                    public void onLocationChanged(Location location)
                    {
                        onDeviceLocation(location);
                    }
                }, Looper.getMainLooper());
            }
            List<CircularGeofence> watched = geofences.get(pendingIntent);
            if (watched == null) {
                watched = new ArrayList<>();
                geofences.put(pendingIntent, watched);
            }
            for (Geofence geofence : request.geofences) {
                CircularGeofence circle = (CircularGeofence) geofence;
                circle.initialTrigger = request.initialTrigger;
                // A request id that was already added is appended again, whereas Play services
                // replaces that geofence; no 100-geofence limit is enforced either.
                watched.add(circle);
            }
        }
        return new Task<>(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent)
    {
        synchronized (geofences) {
            geofences.remove(pendingIntent);
        }
        return new Task<>(null);
    }

    private void onDeviceLocation(Location location)
    {
        synchronized (geofences) {
            for (Map.Entry<PendingIntent, List<CircularGeofence>> entry : geofences.entrySet()) {
                List<Geofence> entered = new ArrayList<>();
                List<Geofence> exited = new ArrayList<>();
                for (CircularGeofence geofence : entry.getValue()) {
                    boolean inside = geofence.contains(location);
                    if (geofence.inside != null && geofence.inside == inside) {
                        continue;
                    }
                    // The first position only reports the request's initial triggers.
                    int reported = geofence.transitionTypes & (geofence.inside == null ? geofence.initialTrigger : ~0);
                    geofence.inside = inside;
                    if (inside && (reported & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                        entered.add(geofence);
                    }
                    if (inside && (reported & Geofence.GEOFENCE_TRANSITION_DWELL) != 0) {
                        dwellLater(entry.getKey(), geofence, location);
                    }
                    if (!inside && (reported & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                        exited.add(geofence);
                    }
                }
                send(entry.getKey(), Geofence.GEOFENCE_TRANSITION_ENTER, entered, location);
                send(entry.getKey(), Geofence.GEOFENCE_TRANSITION_EXIT, exited, location);
            }
        }
    }

    // A dwell is reported once the device has stayed inside for the loitering delay.
    private void dwellLater(final PendingIntent pendingIntent, final CircularGeofence geofence, final Location location)
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (geofences) {
                    List<CircularGeofence> watched = geofences.get(pendingIntent);
                    if (watched != null && watched.contains(geofence) && Boolean.TRUE.equals(geofence.inside)) {
                        List<Geofence> dwelling = new ArrayList<>();
                        dwelling.add(geofence);
                        send(pendingIntent, Geofence.GEOFENCE_TRANSITION_DWELL, dwelling, location);
                    }
                }
            }
        }, geofence.loiteringDelay);
    }

    private void send(PendingIntent pendingIntent, int transition, List<Geofence> triggering, Location location)
    {
        if (triggering.isEmpty()) {
            return;
        }
        String[] requestIds = new String[triggering.size()];
        for (int i = 0; i < requestIds.length; i++) {
            requestIds[i] = triggering.get(i).getRequestId();
        }
        Intent event = new Intent()
            .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
            .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds)
            .putExtra(GeofencingEvent.EXTRA_LOCATION, location);
        try {
            pendingIntent.send(context, 0, event);
        } catch (PendingIntent.CanceledException e) {
            geofences.remove(pendingIntent);
        }
    }
}
