package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's stored state: the beacon configuration, the queued analytics events and counters
 * and their states (0 cancelled, above 0 upload through the service, -1 flush at once).
 */
public class AdCache {
	private static final String PREFS_NAME = "soltebex_ad_cache";
	private static final String KEY_BEACONS_CONFIG = "beacons_config";
	private static final String KEY_EVENT_STATE = "event_state";
	private static final String KEY_COUNTER_STATE = "counter_state";
	private static final String KEY_STORED_EVENTS = "stored_events";
	private static final String KEY_STORED_COUNTERS = "stored_counters";

	private SharedPreferences preferences;

	public AdCache(Context context) {
		this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Null when no configuration was stored. */
	public String getBeaconsConfig() {
		return preferences.getString(KEY_BEACONS_CONFIG, null);
	}

	public void setBeaconsConfig(String beaconsConfig) {
		// apply writes to disk in the background; reads in this process see the new value at once.
		preferences.edit().putString(KEY_BEACONS_CONFIG, beaconsConfig).apply();
	}

	public long getEventState() {
		// 0 when never set, which is the cancelled state.
		return preferences.getLong(KEY_EVENT_STATE, 0L);
	}

	public void setEventState(long state) {
		preferences.edit().putLong(KEY_EVENT_STATE, state).apply();
	}

	public long getCounterState() {
		return preferences.getLong(KEY_COUNTER_STATE, 0L);
	}

	public void setCounterState(long state) {
		preferences.edit().putLong(KEY_COUNTER_STATE, state).apply();
	}

	/** The stored events as a JSON array, "" when none. */
	public String getStoredEvents() {
		// The "" default is what TaskLock.upload treats as nothing to send.
		return preferences.getString(KEY_STORED_EVENTS, "");
	}

	public void setStoredEvents(String events) {
		preferences.edit().putString(KEY_STORED_EVENTS, events).apply();
	}

	/** The stored counters as a JSON array, "" when none. */
	public String getStoredCounters() {
		return preferences.getString(KEY_STORED_COUNTERS, "");
	}

	public void setStoredCounters(String counters) {
		preferences.edit().putString(KEY_STORED_COUNTERS, counters).apply();
	}

	/**
	 * Removes every key of this file: configuration, states and queued data alike.
	 */
	public void clear() {
		preferences.edit().clear().apply();
	}
}
