package com.soltebex;

import android.app.Application;

import com.ezeeworld.b4s.android.sdk.B4SSettings;
import com.soltebex.util.BeaconEntry;

/**
 * Starts the b4s beacon SDK with the app id given in the entry's params.
 */
class B4SBeaconInitializer {

	static void init(BeaconEntry entry, Application application) {
		// The entry's "appId" param becomes the SDK's app id, with the Application as the context.
		B4SSettings.init(application, entry.getParams().get("appId"));
	}
}
