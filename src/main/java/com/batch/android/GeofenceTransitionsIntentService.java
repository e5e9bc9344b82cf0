/*
 * Converts geofencing events delivered by intent into tracked events and signals.
 * handleGeofencingEvent logs and stops on a missing or failed event. Otherwise it tracks one event
 * per triggered geofence, then dispatches a single enter or exit signal carrying all their request
 * ids. The GLOBAL_REFRESH_GEOFENCE request id is kept out of both; it triggers a
 * _GEOFENCE_EXIT_META event and a GeofenceManager refresh at the triggering location instead.
 * onServiceCreate and onServiceDestroy are paired with service creation and destruction.
 */
package com.batch.android;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.batch.android.a.KeepName;
import com.batch.android.core.Logger;
import com.batch.android.g.a.geofence.GeofenceErrors;
import com.batch.android.g.a.geofence.GeofenceManager;
import com.batch.android.g.e.GeofenceEnterSignal;
import com.batch.android.g.e.GeofenceExitSignal;
import com.batch.android.g.e.Signal;
import com.batch.android.i.EventTracker;
import com.batch.android.i.SignalDispatcher;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@KeepName
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String SERVICE_NAME = "GeofenceTransitionsIS";

    @Override
    public void onCreate() {
        super.onCreate();
        Batch.onServiceCreate(this, false);
    }

    @Override
    public void onDestroy() {
        Batch.onServiceDestroy(this);
        super.onDestroy();
    }

    public GeofenceTransitionsIntentService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // handleGeofencingEvent treats a null event as an error case, so its result is passed on
        // unchecked.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        this.handleGeofencingEvent(geofencingEvent);
    }

    /**
     * GeofenceEvent could be null
     *
     * @param geofencingEvent Geofence event if present, null otherwise
     */
    @VisibleForTesting
    public void handleGeofencingEvent(GeofencingEvent geofencingEvent) {
        if (geofencingEvent == null) {
            Logger.error("GeofenceTransitionIntentService triggered but did not received a geofencing event");
        } else if (geofencingEvent.hasError()) {
            // The error code is logged as a readable message, and no event or signal is produced.
            Logger.error(GeofenceErrors.getMessageForCode(geofencingEvent.getErrorCode()));
        } else {
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();

            // buildEventData reads the triggering location, so it runs only after the null and
            // error checks above.
            Map<String, Object> regionMetas = buildEventData(geofencingEvent);
            // eventMetas is shared across the loop, and each geofence overwrites id and type
            // ("geofence" becomes "zone"). The meta event below therefore builds its own from
            // regionMetas, with the location keys and type "geofence".
            JSONObject eventMetas = new JSONObject(regionMetas);
            boolean hasGlobalRefreshGeofence = false;

            // A null or empty list tracks nothing and dispatches nothing, even for an event
            // without error.
            if (triggeredGeofences != null && !triggeredGeofences.isEmpty()) {

                // zone id
                HashSet<String> regionIds = new HashSet<>(triggeredGeofences.size());

                for (Geofence geofence : triggeredGeofences) {
                    if (!geofence.getRequestId().equals("GLOBAL_REFRESH_GEOFENCE")) {
                        regionIds.add(geofence.getRequestId());

                        String event;
                        // Only an exit transition gives an exit event. Enter, dwell and any other
                        // code give an enter event.
                        switch (geofenceTransition) {
                            case Geofence.GEOFENCE_TRANSITION_EXIT:
                                event = "_GEOFENCE_EXIT";
                                break;
                            default:
                                event = "_GEOFENCE_ENTER";
                                break;
                        }

                        try {
                            eventMetas.put("id", geofence.getRequestId());
                            eventMetas.put("type", "zone");
                        } catch (JSONException e) {
                            Logger.error("Cannot put geofence id in jsonEventDatas", e);
                        }

                        Map<String, Object> data = new HashMap<>();
                        data.put("data", eventMetas.toString());
                        EventTracker.getInstance().track(event.toUpperCase(Locale.US), data);

                    } else {
                        hasGlobalRefreshGeofence = true;
                    }
                }

                // When only the refresh geofence fired, the set is empty and no signal is
                // dispatched.
                if (!regionIds.isEmpty()) {
                    Signal signal;
                    // DWELL and ENTER build an enter signal; any other transition an exit signal.
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL || geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        signal = new GeofenceEnterSignal(regionIds, geofencingEvent.getTriggeringLocation());
                    } else {
                        signal = new GeofenceExitSignal(regionIds, geofencingEvent.getTriggeringLocation());
                    }
                    SignalDispatcher.getInstance().dispatch(signal);
                }

                // The global refresh geofence reports a meta event and triggers a refresh
                if (hasGlobalRefreshGeofence) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("data", new JSONObject(regionMetas).toString());
                    EventTracker.getInstance().track("_GEOFENCE_EXIT_META".toUpperCase(Locale.US), data);
                    // The refresh runs after the meta event is tracked and uses the same
                    // triggering location as the region signal.
                    GeofenceManager.getInstance().refresh(this, geofencingEvent.getTriggeringLocation());
                }
            }
        }
    }

    /**
     * Builds the location fields shared by all events. The accuracy is clamped at zero, so -1
     * becomes 0.0. The fix time is added as a double of epoch milliseconds only when it is
     * positive, so a zero time leaves out "date".
     */
    private Map<String, Object> buildEventData(GeofencingEvent geofencingEvent) {
        Location loc = geofencingEvent.getTriggeringLocation();

        double accuracy = Math.max(0f, loc.getAccuracy());

        Map<String, Object> eventData = new HashMap<>();
        eventData.put("lat", loc.getLatitude());
        eventData.put("lng", loc.getLongitude());

        eventData.put("type", "geofence");

        eventData.put("acc", accuracy);

        long time = loc.getTime();
        if (time > 0) {
            eventData.put("date", (double) time);
        }

        return eventData;
    }
}
