// Stand-in for a beacon SDK's settings: keeps the app id it is started with.
package com.ezeeworld.b4s.android.sdk;

import android.app.Application;

public class B4SSettings {
	private static B4SSettings settings;

	private final String appId;

	private B4SSettings(String appId) {
		this.appId = appId;
	}

	/** Starts the SDK once; later calls return the settings it was first started with. */
	public static synchronized B4SSettings init(Application application, String appId) {
		if (settings == null) {
			settings = new B4SSettings(appId);
		}
		return settings;
	}

	public static synchronized B4SSettings get() {
		return settings;
	}

	public String getAppId() {
		return appId;
	}

	public static String getSdkVersionName() {
		return "stand-in";
	}
}
