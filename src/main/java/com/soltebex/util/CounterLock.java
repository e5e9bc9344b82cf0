package com.soltebex.util;

import android.content.Context;

import com.soltebex.api.ApiConfig;

import java.io.IOException;

/**
 * Lock around the stored analytics counters. flush posts them to the dispatcher's base URL and
 * clears them once the dispatcher has taken them, holding the lock so no update comes between.
 */
public class CounterLock {

	/** The lock that the counter threads and the analytics service share */
	public static final CounterLock SHARED = new CounterLock();

	/**
	 * Synchronized on the instance: the service and the counter threads must both go through
	 * SHARED for the lock to hold.
	 */
	public synchronized void flush(Context context) throws IOException {
		AdCache cache = new AdCache(context);
		if (TaskLock.upload(ApiConfig.DispatcherUrls.baseUrl(context.getPackageName()), cache.getStoredCounters())) {
			// Cleared only on HTTP 200; any other answer or an exception leaves the counters for
			// the next flush.
			cache.setStoredCounters("");
		}
	}
}
