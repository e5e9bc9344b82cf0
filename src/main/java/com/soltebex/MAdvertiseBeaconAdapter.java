/*
 * Turns a cached JSON beacon configuration into a list of BeaconEntry objects and starts each one
 * whose adapter it supports. initBeacons is the entry point: it sets a static flag, rebuilds the
 * static list through prepareBeacons, and then walks that list in initAllBeacons. All state is
 * static, so each call replaces the list for the whole process.
 */
package com.soltebex;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.soltebex.util.AdCache;
import com.soltebex.util.AppUtils;
import com.soltebex.util.BeaconEntry;
import com.soltebex.util.Logger;
import com.soltebex.util.PriorityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAdvertiseBeaconAdapter {
	private static final String TAG = MAdvertiseBeaconAdapter.class.getSimpleName();
	/**
	 * Stays null until initBeacons passes its guard, and initAllBeacons must not run before that.
	 */
	private static ArrayList<BeaconEntry> listBeacons;
	/**
	 * Set to true but never reset here. It is set before parsing, so it reads true even when the
	 * configuration is missing.
	 */
	private static boolean mNeedToInitBeacon = false;

	/**
	 * Walks the list in the order prepareBeacons sorted it. Entries with any other adapter name
	 * are skipped.
	 */
	private static void initAllBeacons(Application application) {
		for (int i = 0; i < listBeacons.size(); i++) {
			BeaconEntry entry = listBeacons.get(i);
			
			if (entry.getAdapterName().equals("b4s")) {
				if (AppUtils.isClassAvailable("com.ezeeworld.b4s.android.sdk.B4SSettings")) {
					B4SBeaconInitializer.init(entry, application);
				}
			}
		}
	}

	public static void initBeacons(Context context) {
		// Runs only for an Application context on API level 18 or higher. Otherwise nothing is set
		// or parsed.
		if (context instanceof Application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mNeedToInitBeacon = true;
			prepareBeacons(context);
			initAllBeacons((Application)context);
		}
	}
	
	public static boolean isNeedToInitBeacon() {
		return mNeedToInitBeacon;
	}
	
	/**
	 * Expects {"beacons": ...}, where the beacons value is read as text and parsed again as an
	 * array. Each element maps entry keys to {priority, adapter, params}, so
	 * {"k":{"priority":2,"adapter":"b4s","params":{"a":"1"}}} yields one entry keyed "k" with
	 * params {a=1}.
	 */
	private static void prepareBeacons(Context context) {
		listBeacons = new ArrayList<BeaconEntry>();
		AdCache adCache = new AdCache(context);
		String strBeaconCache = adCache.getBeaconsConfig();
		if (strBeaconCache != null) {
			try {
				JSONObject beacon = new JSONObject(strBeaconCache);
				JSONArray beaconsArr = new JSONArray(beacon.getString("beacons"));
				if (beaconsArr != null) {
					for (int i = 0; i < beaconsArr.length(); ++i) {
						JSONObject rec = beaconsArr.getJSONObject(i);
						for (int j = 0; j < rec.length(); j++) {
							String key = (String) rec.names().get(j);
							JSONObject entryConfig = rec.getJSONObject(key);
							int priority = entryConfig.getInt("priority");
							String adapter = entryConfig.getString("adapter");
							JSONObject params = entryConfig.getJSONObject("params");
							final HashMap<String, String> paramsMap = new HashMap<String, String>();
							for (int k = 0; k < params.length(); k++) {
								paramsMap.put(params.names().getString(k),
										params.getString(params.names().getString(k)));
								
							}
							BeaconEntry entry = new BeaconEntry(priority,adapter,key,paramsMap);
							listBeacons.add(entry);
						}
					}
					// Sorting happens only after every element has parsed. If parsing fails
					// partway, the entries added so far stay in the list unsorted.
					Collections.sort(listBeacons, new PriorityComparator());
				}
				
			}  catch (JSONException e) {
				Logger.error(TAG, "JSONException :" +e.toString());
			}
		}
		else {
			// No cached configuration leaves the list empty, so initAllBeacons does nothing.
			Logger.error(TAG, "You have to Call SolteBexFactory.initialize(YOUR_APP_ID)");
		}
	}

}
