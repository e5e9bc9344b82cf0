package com.soltebex.util;

import android.content.Context;

import com.soltebex.api.ApiConfig;
import com.soltebex.sdk.util.DeviceUtils;

/**
 * Thin aliases of DeviceUtils under the library's own package.
 */
public class AppUtils {

	public static float dpToPx(float dp, Context context) {
		return DeviceUtils.dpToPx(dp, context);
	}

	public static boolean isClassAvailable(String className) {
		return DeviceUtils.isClassAvailable(className);
	}

	public static boolean isOnline(Context context) {
		return DeviceUtils.isNetworkAvailable(context);
	}

	/** Analytics go through the service only while the dispatcher is enabled. */
	public static boolean isAnalyticsDisabled() {
		// Reads ApiConfig.enabled on every call, so a change applies to the next check.
		return !ApiConfig.enabled;
	}
}
