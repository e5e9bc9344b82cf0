package com.soltebex.util;

import android.content.Context;

import com.soltebex.api.ApiConfig;
import com.soltebex.sdk.util.HttpConnector;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Lock around the stored analytics events. flush posts them to the dispatcher's event URL and
 * clears them once the dispatcher has taken them, holding the lock so no append comes between.
 */
public class TaskLock {

	/** The lock that the queue threads and the analytics service share */
	public static final TaskLock SHARED = new TaskLock();

	/**
	 * Appends must also synchronize on SHARED, or an event added during the upload is wiped by the
	 * clear.
	 */
	public synchronized void flush(Context context) throws IOException {
		AdCache cache = new AdCache(context);
		if (upload(ApiConfig.DispatcherUrls.eventUrl(context.getPackageName()), cache.getStoredEvents())) {
			cache.setStoredEvents("");
		}
	}

	/**
	 * Posts a stored JSON array. True when the dispatcher answered 200; nothing is sent when the
	 * store is empty.
	 */
	static boolean upload(String url, String body) throws IOException {
		// An empty store sends no request and counts as not taken, so nothing is cleared.
		if (body.isEmpty()) {
			return false;
		}
		HttpURLConnection connection = HttpConnector.openConnection(url);
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			// The body goes out as UTF-8 to match the JSON content type.
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only 200 counts: a 201 or 204 leaves the data to be sent again.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			// Runs on success, on a non-200 answer and on an exception alike.
			connection.disconnect();
		}
	}
}
