package com.soltebex.util;

import android.content.Context;

import com.soltebex.api.ApiConfig;

import java.io.IOException;

/**
 * Lock around the stored analytics counters. flush posts them to the dispatcher's base URL and
 * clears them once the dispatcher has taken them.
 */
public class CounterLock {

	public void flush(Context context) throws IOException {
		AdCache cache = new AdCache(context);
		if (TaskLock.upload(ApiConfig.DispatcherUrls.baseUrl(context.getPackageName()), cache.getStoredCounters())) {
			cache.setStoredCounters("");
		}
	}
}
