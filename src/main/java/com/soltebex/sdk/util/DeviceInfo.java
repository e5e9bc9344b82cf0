package com.soltebex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltebex.sdk.MNGAdResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * What the SDK keeps about this install, in its own preferences: an install id, the impressions
 * shown, the last display status, and the CTA colour found for each ad.
 */
public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();
    private static final String PREFERENCES = "com.soltebex.sdk.device";
    private static final String KEY_SUDID = "sudid";
    private static final String KEY_IMPRESSIONS = "impressions";
    private static final String KEY_STATUS = "status";
    private static final String KEY_COLOR = "color_";

    private final Context context;
    private final SharedPreferences preferences;

    public DeviceInfo(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getUserAgent() {
        return DeviceUtils.getUserAgent();
    }

    /**
     * An id made once per install and kept afterwards.
     */
    public synchronized String getSudid() {
        String sudid = preferences.getString(KEY_SUDID, null);
        if (sudid == null) {
            sudid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_SUDID, sudid).apply();
        }
        return sudid;
    }

    public String getApplicationId() {
        return context.getPackageName();
    }

    /**
     * Appends the ad's id, publisher, watch time and the time of the impression to the stored list.
     */
    public synchronized void saveImpression(MNGAdResponse response) {
        try {
            JSONArray impressions = new JSONArray(preferences.getString(KEY_IMPRESSIONS, "[]"));
            impressions.put(new JSONObject()
                    .put("adid", response.getAdId())
                    .put("publisherid", response.getPublisherId())
                    .put("watchtime", response.getWatchTime())
                    .put("time", System.currentTimeMillis()));
            preferences.edit().putString(KEY_IMPRESSIONS, impressions.toString()).apply();
        } catch (JSONException e) {
            Logger.error(TAG, "impression not saved " + e);
        }
    }

    /**
     * Keeps the last display status, an MNGAdResponse.STATUS_* value.
     */
    public void reportStatus(int status) {
        preferences.edit().putInt(KEY_STATUS, status).apply();
    }

    /**
     * -1 when no colour is stored for the ad.
     */
    public int getColor(int adId) {
        return preferences.getInt(KEY_COLOR + adId, -1);
    }

    public void saveColor(int color, int adId) {
        preferences.edit().putInt(KEY_COLOR + adId, color).apply();
    }
}
