/*
 * Background thread that adds one to a per-key counter kept as JSON array text in AdCache. It
 * then, based on the cached counter state, starts the analytics service or flushes the lock. Each
 * counter is an object of the form {"p": key, "n": count}. The read, modify and write all run
 * inside a lock shared with other threads, so concurrent increments are not lost.
 */
package com.soltebex.tasks;

import android.content.Context;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AdCache;
import com.soltebex.util.AppUtils;
import com.soltebex.util.CounterLock;
import com.soltebex.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounterUpdateThread extends Thread {
    private  static final String TAG = CounterUpdateThread.class.getSimpleName();
    /**
     * Every thread updating counters must share this same instance; otherwise two
     * read-modify-write cycles can overlap and one update is dropped.
     */
    private CounterLock lock;
    private String counterKey;
    private Context context;

    public CounterUpdateThread(CounterLock lock, String key, Context context) {
        this.lock = lock;
        this.counterKey = key;
        this.context = context;
    }

    /**
     * For key "x" this returns {"p":"x","n":1}.
     */
    private JSONObject buildCounter(String key) throws JSONException {
        JSONObject counter = new JSONObject();
        counter.put("p", key);
        counter.put("n", 1);
        return counter;
    }

    private void storeNewCounter(AdCache cache) throws JSONException {
        JSONArray counters = new JSONArray();
        counters.put(buildCounter(counterKey));

        cache.setStoredCounters(counters.toString());
    }

    /**
     * Searches linearly and stops at the first match. With [{"p":"a","n":2}], key "a" gives n=3,
     * while key "b" appends {"p":"b","n":1}. Only the first of any duplicate keys is changed.
     */
    private void updateCounter(String cacheCounters, AdCache cache) throws JSONException {
        JSONArray countersList = new JSONArray(cacheCounters);
        boolean wasFound = false;
        for (int i = 0; !wasFound && i < countersList.length() ; ++i) {
            JSONObject cachedCounter = new JSONObject(countersList.getString(i));
            if (counterKey.equals(cachedCounter.get("p"))) {
                // A missing or non-numeric n throws here, which aborts the update before anything
                // is stored.
                long countValue = cachedCounter.getLong("n");
                countValue++;
                cachedCounter.put("p", counterKey);
                cachedCounter.put("n", countValue);
                countersList.put(i, cachedCounter);
                wasFound = true;
            }
        }
        if (!wasFound) {
            countersList.put(buildCounter(counterKey));
        }
        cache.setStoredCounters(countersList.toString());
    }

    @Override
    public void run() {
        super.run();
        // The lock covers the state check, the store and the follow-up, not only the write.
        synchronized (lock) {
            try {
                AdCache cache = new AdCache(context);
                long counterState = cache.getCounterState();

                // a state of 0 means the operation was cancelled
                if (counterState == 0L) {
                    Logger.info(TAG, "This operation has been cancelled");
                } else {
                    String cacheCounters = cache.getStoredCounters();
                    // An empty string means no counters are stored yet, so a new one-element array
                    // is written.
                    if (!cacheCounters.isEmpty()) {
                        updateCounter(cacheCounters, cache);
                    } else {
                        storeNewCounter(cache);
                    }

                    // A positive state with analytics enabled starts the service. A state of -1
                    // while online flushes instead. Any other case, such as state 5 with analytics
                    // disabled, only stores the counter.
                    if (!AppUtils.isAnalyticsDisabled() && counterState > 0) {
                        Intent analyticService = new Intent(context, MNGAnalyticsService.class);
                        context.startService(analyticService);
                    } else {
                        if (counterState == -1L && AppUtils.isOnline(context)) {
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
