/*
 * Receives Nearby messages delivered by intent and turns each found iBeacon or Eddystone UID
 * message into enter events for the known beacons it matches. One static GoogleApiClient is built
 * and connected by getGoogleApiClient from an activity, and all service instances share it. Each
 * instance connects it in onCreate and disconnects it in onDestroy, but only when the beacon
 * compatibility check passes. onHandleIntent passes found messages to handleMessageReception,
 * which reads the beacons from BeaconManager, reloading them once if absent. For each matching id
 * it then tracks a _GEOFENCE_ENTER event and dispatches a BeaconSignal.
 */
package com.batch.android;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.batch.android.a.KeepName;
import com.batch.android.core.Logger;
import com.batch.android.g.a.ResponseReloader;
import com.batch.android.g.a.beacon.Beacon;
import com.batch.android.g.a.beacon.BeaconManager;
import com.batch.android.g.a.beacon.EddystoneBeacon;
import com.batch.android.g.a.beacon.IBeacon;
import com.batch.android.g.e.BeaconSignal;
import com.batch.android.i.EventTracker;
import com.batch.android.i.SignalDispatcher;
import com.batch.android.json.JSONObject;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.EddystoneUid;
import com.google.android.gms.nearby.messages.IBeaconId;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * IntentService called when a beacon message is received through Nearby.
 */
@KeepName
public class BeaconIntentService extends IntentService {

    /**
     * IntentService passes this name to its worker thread.
     */
    private static final String SERVICE_NAME = "BeaconIS";

    /**
     * Shared by all service instances and built once on the application context of the first
     * activity passed to getGoogleApiClient, so that it keeps no activity. Later activities reuse it.
     */
    private static GoogleApiClient googleApiClient;

    public BeaconIntentService() {
        super(SERVICE_NAME);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Batch.onServiceCreate(this, false);
        // The client only exists once getGoogleApiClient has run, so a service started before that
        // connects nothing.
        if (googleApiClient != null) {
            this.connectClient(this, googleApiClient);
        }
    }

    /**
     * Disconnect the api client when the service is destroyed
     */
    @Override
    public void onDestroy() {
        // Checked before onServiceDestroy and super.onDestroy, so the shared client is released
        // while the service is still set up.
        if (googleApiClient != null) {
            this.disconnectClient(this, googleApiClient);
        }
        Batch.onServiceDestroy(this);
        super.onDestroy();
    }

    /**
     * Connects only when BeaconManager reports COMPATIBLE, so devices without beacon support never
     * open the Nearby connection.
     */
    private void connectClient(Context context, GoogleApiClient client) {
        final BeaconManager beaconManager = BeaconManager.getInstance();
        BeaconManager.BeaconStatus compatibility = beaconManager.checkCompatibility(context);
        if (compatibility == BeaconManager.BeaconStatus.COMPATIBLE) {
            if (client != null) {
                client.connect();
            }
        }
    }

    /**
     * Disconnects the client if it is connected and beacons are supported
     */
    private void disconnectClient(Context context, GoogleApiClient client) {
        final BeaconManager beaconManager = BeaconManager.getInstance();
        BeaconManager.BeaconStatus compatibility = beaconManager.checkCompatibility(context);
        if (compatibility == BeaconManager.BeaconStatus.COMPATIBLE) {
            if (client != null && client.isConnected()) {
                client.disconnect();
            }
        }
    }

    /**
     * Builds, connects and returns a GoogleApiClient on the application context of the activity passed in parameter
     */
    public static GoogleApiClient getGoogleApiClient(final Activity activity) {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext()).addApi(Nearby.MESSAGES_API, new MessagesOptions.Builder()
                    .setPermissions(2)
                    .build()).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                }

                @Override
                public void onConnectionSuspended(int cause) {
                }
            }).build();
        }

        // Blocks the caller for up to five seconds. The connection result is ignored, so the
        // returned client may still be disconnected.
        if (!googleApiClient.isConnected()) {
            googleApiClient.blockingConnect(5, TimeUnit.SECONDS);
        }

        return googleApiClient;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // handleIntent sends each found message to handleMessageReception. Lost messages are only
        // logged.
        Nearby.Messages.handleIntent(intent, new MessageListener() {
            @Override
            public void onFound(final Message message) {
                handleMessageReception(message);
            }

            @Override
            public void onLost(final Message message) {
                Logger.info(false, "Lost message via PendingIntent: " + message);
            }
        });
    }

    /**
     * Called when a beacon is found.
     * Finds the matching beacons and reports an enter event for each of them.
     */
    @VisibleForTesting
    public void handleMessageReception(Message message) {
        // Without known beacons, the event cannot be reported
        List<Beacon> beacons = BeaconManager.getInstance().getBeacons();
        if (beacons == null) {
            // Try to refresh the beacon list, then read it again
            if (!ResponseReloader.canReload(getApplicationContext())) {
                return;
            }
            ResponseReloader.reload(getApplicationContext());

            // The list is read again right after reload returns, and a list that is still null
            // drops the message.
            beacons = BeaconManager.getInstance().getBeacons();
            if (beacons == null) {
                return;
            }
        }
        // Ids of every candidate that matches. A beacon list holding the same id twice reports it
        // twice.
        List<String> matchingBeacons = new ArrayList<>();

        // IBeacon matching
        if ("__i_beacon_id".equals(message.getType())) {
            IBeaconId foundBeacon = IBeaconId.from(message);

            // UUID.toString gives lowercase hyphenated hex, so a candidate uuid stored in another
            // letter case never matches.
            String uuid = foundBeacon.getProximityUuid().toString();
            short major = foundBeacon.getMajor();
            short minor = foundBeacon.getMinor();

            for (Beacon candidate : beacons) {
                if (candidate instanceof IBeacon) {
                    IBeacon candidateIBeacon = (IBeacon) candidate;
                    if (uuid.equals(candidateIBeacon.getUuid())) {
                        // Without a major, the minor is not checked
                        if (candidateIBeacon.getMajor() == null
                                || candidateIBeacon.getMajor().equals(major)
                                && (candidateIBeacon.getMinor() == null
                                || candidateIBeacon.getMinor().equals(minor))) {
                            // Because && binds tighter than ||, a candidate with a null major
                            // matches on uuid alone. Otherwise its major must equal the found one,
                            // and its minor must too if it is set.
                            matchingBeacons.add(candidate.getId());
                        }
                    }
                }

            }
        } else if ("__eddystone_uid".equals(message.getType())) {
            // Eddystone matching
            EddystoneUid foundBeacon = EddystoneUid.from(message);
            String nameSpace = foundBeacon.getNamespace();
            String instanceId = foundBeacon.getInstance();

            for (Beacon candidate : beacons) {
                if (candidate instanceof EddystoneBeacon) {
                    EddystoneBeacon candidateEddystoneBeacon = (EddystoneBeacon) candidate;

                    // The namespace must match exactly. A candidate with a null instance id
                    // matches every instance in that namespace.
                    if (nameSpace.equals(candidateEddystoneBeacon.getNamespace())) {
                        if (candidateEddystoneBeacon.getInstanceId() == null
                                || candidateEddystoneBeacon.getInstanceId().equals(instanceId)) {
                            matchingBeacons.add(candidate.getId());
                        }
                    }
                }
            }
        }

        for (String identifier : matchingBeacons) {
            // Null ids are skipped, so they produce neither an event nor a signal.
            if (identifier != null) {
                // Build the event data
                Map<String, Object> eventData = new HashMap<>();
                Map<String, Object> data = new HashMap<>();

                eventData.put("id", identifier);
                eventData.put("type", "beacon");

                // The event payload nests a JSON string under "data", for example
                // {"data":"{\"id\":\"b1\",\"type\":\"beacon\"}"}, with key order depending on the
                // HashMap.
                data.put("data", new JSONObject(eventData).toString());

                // Report the event to the SDK
                EventTracker.getInstance().track("_GEOFENCE_ENTER", data);

                // Report the enter event
                SignalDispatcher.getInstance().dispatch(new BeaconSignal(identifier));
            }
        }
    }
}
