package com.batch.android.g.a.geofence;

import android.content.Context;
import android.content.SharedPreferences;

import com.batch.android.core.Logger;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.location.geofencing.geofence.GeofenceRegion;
import com.batch.android.module.location.GeofenceConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the registered geofences, as {name: {lat, lng, radius}}
 */
public class GeofenceStorage
{
    /**
     * A preferences file of its own, apart from the library's main settings.
     */
    private static final String PREFERENCES_NAME = "com.batch.android.geofences";
    private static final String REGISTERED_KEY = "registered";

    private GeofenceStorage() {}

    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void clear(Context context)
    {
        // Removes only the registered set; apply writes in the background.
        getPreferences(context).edit().remove(REGISTERED_KEY).apply();
    }

    public static void save(Context context, List<GeofenceRegion> regions)
    {
        try {
            JSONObject json = new JSONObject();
            for (GeofenceRegion region : regions) {
                JSONObject regionJson = new JSONObject();
                regionJson.put("lat", region.getLatitude());
                regionJson.put("lng", region.getLongitude());
                regionJson.put("radius", region.getRadius());
                // Keyed by region id, so two regions with the same id keep only the last one.
                json.put(region.getId(), regionJson);
            }
            // The whole stored set is replaced, not merged with what was there before.
            getPreferences(context).edit().putString(REGISTERED_KEY, json.toString()).apply();
        } catch (JSONException e) {
            Logger.error("Can't save the registered geofences.", e);
        }
    }

    public static Collection<GeofenceZone> getRegistered(Context context)
    {
        List<GeofenceRegion> regions = new ArrayList<>();
        String stored = getPreferences(context).getString(REGISTERED_KEY, null);
        if (stored != null) {
            try {
                // A corrupt stored value is logged; regions read before the error are still
                // returned.
                JSONObject json = new JSONObject(stored);
                for (String name : json.keySet()) {
                    JSONObject regionJson = json.getJSONObject(name);
                    regions.add(new GeofenceRegion(name, regionJson.getDouble("lat"), regionJson.getDouble("lng"), regionJson.getInt("radius")));
                }
            } catch (JSONException e) {
                Logger.error("Can't read the registered geofences.", e);
            }
        }
        return GeofenceConverter.toGeofences(regions);
    }

    /**
     * @return a new list of the given geofences that are not registered yet
     */
    public static List<GeofenceZone> filterNotRegistered(Context context, List<GeofenceZone> geofences)
    {
        // A copy, so the caller's list is left unchanged. Matching uses GeofenceZone.equals, so a
        // zone with a known id but another centre or radius counts as not registered.
        List<GeofenceZone> notRegistered = new ArrayList<>(geofences);
        notRegistered.removeAll(getRegistered(context));
        return notRegistered;
    }
}
