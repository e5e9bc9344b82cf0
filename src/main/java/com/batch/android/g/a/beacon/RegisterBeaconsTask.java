/*
 * Subscribes to Nearby Messages beacon scanning for a copy of the given beacons, with results
 * delivered through the pending intent that BeaconManager builds for BeaconIntentService.
 * BeaconManager.start queues the task, and the manager runs it when its compatibility check
 * passes. execute needs a tracked current activity and a connected GoogleApiClient. It then
 * removes the earlier subscription, builds a filter from the iBeacon and Eddystone entries, and
 * subscribes in BLE-only mode. The task ends through onSuccess or onFailure, either at once or
 * later in the subscription's result callback.
 */
package com.batch.android.g.a.beacon;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.support.annotation.NonNull;

import com.batch.android.BeaconIntentService;
import com.batch.android.core.Logger;
import com.batch.android.module.location.ComponentTask;
import com.batch.android.lifecycle.ActivityTracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.NearbyMessagesStatusCodes;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registers the beacons to watch with Nearby Messages
 */
public class RegisterBeaconsTask extends ComponentTask
{
    // ------------------------------------------->
    // region Attributes
    // ------------------------------------------->
    /**
     * Beacons to be registered
     */
    private List<Beacon> beacons;
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    /**
     * Default constructor
     */
    public RegisterBeaconsTask(@NonNull List<Beacon> beacons)
    {
        // The task is bound to the BeaconManager singleton, and the list is copied, so later
        // changes to the caller's list do not alter what gets registered.
        super(BeaconManager.getInstance());
        this.beacons = new ArrayList<>(beacons);
    }

    // ------------------------------------------->
    // region Task Implementation
    // ------------------------------------------->
    @Override
    protected void execute(@NonNull final Context context)
    {
        // The API client is built from the current activity, so the task fails when no foreground
        // activity is tracked.
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();

        if(activity == null) {
            Logger.error("Activity is null. Can't register beacons in a non-activity context");
            onFailure(context);
        } else {
            GoogleApiClient client = BeaconIntentService.getGoogleApiClient(activity);

            // No connection attempt is made here. A disconnected client fails the task at once,
            // and the return skips the unsubscribe and subscribe calls.
            if (!client.isConnected())
            {
                onFailure(context);
                return;
            }

            // Always unsubscribe
            PendingIntent pendingIntent = BeaconManager.getInstance().createPendingIntent(context);

            // Removes any subscription tied to this service pending intent before subscribing
            // again with the new filter.
            Nearby.Messages.unsubscribe(client, pendingIntent);

            // Create filter
            MessageFilter.Builder filterBuilder = new MessageFilter.Builder();

            // Beacons of any other type are skipped. An entry that throws is logged and dropped,
            // while the remaining beacons still go into the filter.
            for (Beacon beacon : beacons)
            {
                if (beacon instanceof IBeacon)
                {
                    IBeacon iBeacon = (IBeacon) beacon;

                    try
                    {
                        // UUID.fromString throws IllegalArgumentException for a malformed string,
                        // which the catch below turns into a log line.
                        filterBuilder.includeIBeaconIds(UUID.fromString(iBeacon.getUuid()), iBeacon.getMajor(), iBeacon.getMinor());
                    } catch (Exception e)
                    {
                        Logger.error(true, iBeacon.getUuid() + " is not a valid iBeacon UUID.", e);
                    }
                } else if (beacon instanceof EddystoneBeacon)
                {
                    EddystoneBeacon eddystoneBeacon = (EddystoneBeacon) beacon;

                    try
                    {
                        filterBuilder.includeEddystoneUids(eddystoneBeacon.getNamespace(), eddystoneBeacon.getInstanceId());
                    } catch (Exception e)
                    {
                        Logger.error(true, eddystoneBeacon.getNamespace() + " is not a valid Eddystone Beacon UUID.", e);
                    }
                }
            }

            MessageFilter filter = filterBuilder.build();

            // BLE_ONLY limits Nearby to Bluetooth Low Energy scanning for this subscription.
            SubscribeOptions options = new SubscribeOptions.Builder()
                .setFilter(filter)
                .setStrategy(Strategy.BLE_ONLY)
                .build();

            // The outcome arrives asynchronously, so the task completes only in this callback,
            // after execute has already returned.
            Nearby.Messages.subscribe(client, pendingIntent, options).setResultCallback(new ResultCallback<Status>()
            {
                @Override
                public void onResult(@NonNull Status status)
                {
                    if (status.isSuccess())
                    {
                        Logger.info("Registered beacons with success.");
                        onSuccess(context);
                    } else
                    {
                        // The numeric status code is turned into its readable Nearby name for the
                        // log.
                        Logger.error("Failed to register beacons. Error: " + NearbyMessagesStatusCodes.getStatusCodeString(status.getStatusCode()));
                        onFailure(context);
                    }
                }
            });
        }
    }
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->
}
