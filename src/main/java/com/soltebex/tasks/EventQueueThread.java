/*
 * Background thread that appends one built event to the event list kept as JSON array text in
 * AdCache. It then, based on the cached event state, starts the analytics service or flushes the
 * lock. This mirrors the counter thread, but events are always appended and never merged.
 */
package com.soltebex.tasks;

import android.content.Context;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AdCache;
import com.soltebex.util.AppUtils;
import com.soltebex.util.EventBuilder;
import com.soltebex.util.Logger;
import com.soltebex.util.TaskLock;

import org.json.JSONArray;
import org.json.JSONException;

public class EventQueueThread extends Thread {
	private static final String TAG = EventQueueThread.class.getSimpleName();
	/**
	 * Must be the same instance across event threads so appends do not overwrite one another.
	 */
	private TaskLock lock;
	private EventBuilder eventInfo;
    private Context context;

	public EventQueueThread(TaskLock lock, EventBuilder eventInfo, Context context) {
		super();
        this.lock = lock;
        this.eventInfo = eventInfo;
        this.context = context;
	}

    /**
     * Used when nothing is stored yet. It writes a one-element array, which replaces the stored
     * text.
     */
    private void storeFirstEvent(AdCache cache) throws JSONException {
        JSONArray events = new JSONArray();
        events.put(eventInfo.buildEvent());
        cache.setStoredEvents(events.toString());
    }

    /**
     * Each call adds a new element, so the same event queued twice is stored twice.
     */
    private void appendToStoredEvents(String cacheEvents, AdCache cache) throws JSONException {
        JSONArray events = new JSONArray(cacheEvents);
        events.put(eventInfo.buildEvent());
        cache.setStoredEvents(events.toString());
    }
    @Override
    public void run() {
        super.run();
        synchronized (lock) {
            try {
                AdCache cache = new AdCache(context);
                // The state is read inside the lock, so a cancellation written before this point
                // stops the append.
                long eventState = cache.getEventState();

                // a state of 0 means the operation was cancelled
                if (eventState == 0L) {
                    Logger.info(TAG, "This operation has been cancelled");
                } else {
                    String cacheEvents = cache.getStoredEvents();
                    if (!cacheEvents.isEmpty()) {
                        appendToStoredEvents(cacheEvents, cache);
                    } else {
                        storeFirstEvent(cache);
                    }
                    // A positive state with analytics enabled starts the service. A state of -1
                    // while online flushes through the lock. Other states leave the event stored.
                    if (!AppUtils.isAnalyticsDisabled() && eventState > 0) {
                        Intent analyticService = new Intent(context, MNGAnalyticsService.class);
                        context.startService(analyticService);
                    } else {
                        if (eventState == -1L && AppUtils.isOnline(context)) {
                            lock.flush(context);
                        }
                    }
                }
            } catch (JSONException exception) {
                Logger.error(TAG, exception.toString());
            } catch (Exception exception) {
                Logger.error(TAG, exception.toString());
            }
        }

    }
}
