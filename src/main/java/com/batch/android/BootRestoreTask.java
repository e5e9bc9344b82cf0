package com.batch.android;

import android.content.Context;

import com.batch.android.g.a.ResponseReloader;
import com.batch.android.k.a.WatchedItem;
import com.batch.android.o.a.RestoreListener;
import com.batch.android.request.geofence.GeofenceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Boot task: a reboot drops the device's geofences and beacon subscriptions, so those of the stored
 * geofence reply are registered again
 */
public class BootRestoreTask implements Runnable
{
    private Context context;
    private RestoreListener listener;

    public BootRestoreTask(Context context, RestoreListener listener)
    {
        // Holds the application context, so the task keeps no activity or service alive while it
        // runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void run()
    {
        GeofenceResponse response = ResponseReloader.reload(context);
        // No stored reply, or one that no longer parses, is reported as NOTHING_STORED.
        if (response == null) {
            listener.onFailure(RestoreListener.FailReason.NOTHING_STORED);
            return;
        }

        // Geofences come before beacons; a reply lacking either list still restores the other.
        List<WatchedItem> restored = new ArrayList<>();
        if (response.getGeofences() != null) {
            restored.addAll(response.getGeofences());
        }
        if (response.getBeacons() != null) {
            restored.addAll(response.getBeacons());
        }
        listener.onRestored(restored);
    }
}
