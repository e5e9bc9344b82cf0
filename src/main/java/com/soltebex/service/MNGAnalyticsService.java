package com.soltebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.soltebex.util.AppUtils;
import com.soltebex.util.CounterLock;
import com.soltebex.util.Logger;
import com.soltebex.util.TaskLock;

/**
 * Started by the analytics queue threads: uploads the stored events and counters to the
 * dispatcher off the main thread, then stops.
 */
public class MNGAnalyticsService extends Service {
	private static final String TAG = MNGAnalyticsService.class.getSimpleName();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The flushes do network I/O, which must stay off the main thread that onStartCommand runs
		// on.
		new Thread() {
			@Override
			public void run() {
				if (AppUtils.isOnline(MNGAnalyticsService.this)) {
					try {
						TaskLock.SHARED.flush(MNGAnalyticsService.this);
					} catch (Exception e) {
						Logger.error(TAG, e.toString());
					}
					// Counters are tried even when the events upload threw; each flush holds its
					// own lock.
					try {
						CounterLock.SHARED.flush(MNGAnalyticsService.this);
					} catch (Exception e) {
						Logger.error(TAG, e.toString());
					}
				}
				// Stopping by startId leaves the service running if a newer start arrived
				// meanwhile.
				stopSelf(startId);
			}
		}.start();
		// Not restarted if killed; unsent data stays stored for the next start.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
