/*
 * Turns a server response into geofence regions and beacons and starts monitoring them right away
 * during construction. parseResponse reads the "geofences" and "beacons" objects, in that order,
 * and may save the raw JSON through GeofenceReporter. It then hands the regions to GeofenceManager
 * after conversion, and the beacons to BeaconManager. Parse errors are logged rather than thrown,
 * so the constructor still completes, and a list left null is skipped during registration.
 */
package com.batch.android.request.geofence;

import android.content.Context;
import android.support.annotation.NonNull;

import com.batch.android.core.Logger;
import com.batch.android.location.geofencing.GeofenceReporter;
import com.batch.android.g.a.beacon.BeaconManager;
import com.batch.android.g.a.beacon.Beacon;
import com.batch.android.g.a.beacon.EddystoneBeacon;
import com.batch.android.g.a.beacon.IBeacon;
import com.batch.android.location.geofencing.geofence.GeofenceRegion;
import com.batch.android.g.a.geofence.GeofenceManager;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.module.location.GeofenceConverter;
import com.batch.android.request.RequestType;
import com.batch.android.request.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GeofenceResponse extends Response
{
    /**
     * Null when parsing failed before this list was assigned.
     */
    private List<GeofenceRegion> geofences;
    /**
     * Null when parsing failed before this list was assigned, which includes a response without a
     * "beacons" object.
     */
    private List<Beacon> beacons;
    /**
     * Decides whether parseResponse stores the raw response JSON.
     */
    private boolean persist;


    public GeofenceResponse(@NonNull Context context, @NonNull JSONObject json) throws JSONException
    {
        // This constructor always saves the response.
        this(context, json, true);
    }

    public GeofenceResponse(@NonNull Context context, @NonNull JSONObject json, boolean persist) throws JSONException
    {
        super(context, RequestType.GEOFENCES, json);

        this.persist = persist;

        // Parse and persist the server response
        try
        {
            // If "beacons" is missing, geofences are already assigned when the exception is
            // thrown, so they are still registered while beacons stay null.
            parseResponse(json);
        }
        catch (Exception e)
        {
            // The exception is logged and swallowed, so callers must check the getters for null.
            Logger.error(true, "Can't parse geofence response.", e);
        }

        // Register all received geofences
        if (geofences != null && !geofences.isEmpty())
        {
            // Register geofences
            GeofenceManager.getInstance().register(context, GeofenceConverter.toGeofences(geofences));
        }

        // Register all received beacons
        if (beacons != null && !beacons.isEmpty())
        {
            // Beacons are only started when at least one entry of a known type was parsed.
            BeaconManager.getInstance().start(context, beacons);
        }
    }

    private void parseResponse(JSONObject json) throws JSONException
    {
        // Parse result :
        geofences = parseGeofences(json.getJSONObject("geofences"));
        // getJSONObject throws when the key is missing, which skips both this assignment and the
        // persist step below.
        beacons = parseBeacons(json.getJSONObject("beacons"));

        // Persisting happens only after both sections parse, so a partly parsed response is never
        // saved.
        if (persist) {
            // Persists the answer
            GeofenceReporter.persistResponse(getContext(), json);
        }
    }

    private List<GeofenceRegion> parseGeofences(@NonNull JSONObject json) throws JSONException
    {
        // Each key is used as the region's name, and its value holds lat, lng and radius.
        Set<String> geofenceNames = json.keySet();

        List<GeofenceRegion> result = new ArrayList<>(geofenceNames.size());

        // Parse geofences
        for (String name : geofenceNames) {
            JSONObject aGeofenceJson = json.getJSONObject(name);

            // Radius is read with getInt, and any missing field throws and aborts parsing of the
            // whole response.
            result.add(new GeofenceRegion(name,
                    aGeofenceJson.getDouble("lat"),
                    aGeofenceJson.getDouble("lng"),
                    aGeofenceJson.getInt("radius")));
        }

        return result;
    }

    private List<Beacon> parseBeacons(@NonNull JSONObject json) throws JSONException
    {
        Set<String> beaconNames = json.keySet();

        List<Beacon> result = new ArrayList<>(beaconNames.size());

        // Parse beacons
        for (String name : beaconNames) {
            JSONObject aBeaconJson = json.getJSONObject(name);

            String uuid = aBeaconJson.getString("uuid");
            String type = aBeaconJson.getString("type");

            if ("ibeacon".equals(type)) {
                // major and minor are optional and stay null when absent; shortValue keeps only 16
                // bits, so a major of 40000 becomes -25536.
                Integer major = aBeaconJson.reallyOptInteger("major", null);
                Integer minor = aBeaconJson.reallyOptInteger("minor", null);

                result.add(new IBeacon(name, uuid,
                        major == null ? null : major.shortValue(),
                        minor == null ? null : minor.shortValue()));

            }
            else if ("eddystone".equals(type)) {
                // The namespace is optional and is passed as null when absent.
                String namespace = aBeaconJson.reallyOptString("namespace", null);

                result.add(new EddystoneBeacon(name, uuid, namespace));
            }
            else
            {
                // Beacons of any other type are logged and left out, and parsing continues with
                // the next one.
                Logger.error(true, "Unrecognized beacon type while parsing response : " + type);
            }
        }

        return result;
    }

    public List<GeofenceRegion> getGeofences()
    {
        // Returns null if parsing failed before the geofences were assigned.
        return geofences;
    }

    public List<Beacon> getBeacons()
    {
        return beacons;
    }
}
