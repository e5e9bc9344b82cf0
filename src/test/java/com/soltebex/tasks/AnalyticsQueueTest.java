package com.soltebex.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soltebex.api.ApiConfig;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AdCache;
import com.soltebex.util.CounterLock;
import com.soltebex.util.EventBuilder;
import com.soltebex.util.TaskLock;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsQueueTest {

    /**
     * Field initializers run for each test, so every test gets its own cache object over the same
     * application.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final AdCache cache = new AdCache(context);
    /**
     * Events are posted to this path and counters to the next one, both keyed by the package name.
     */
    private final String eventPath = "/v2.8/event/" + context.getPackageName();
    private final String counterPath = "/v2.8/" + context.getPackageName();

    @Before
    public void startServer() throws Exception {
        AdServer.start();
        AdServer.reset();
    }

    /**
     * The dispatcher flag is static. Clearing it after each test keeps one test's service start
     * out of the others.
     */
    @After
    public void disableDispatcher() {
        ApiConfig.enabled = false;
    }

    @AfterClass
    public static void stopServer() {
        AdServer.stop();
    }

    @Test
    public void queuedEventIsStoredThenFlushedToTheDispatcherAndCleared() throws Exception {
        // a positive state uploads through the service, which stays off while the dispatcher is disabled
        cache.setEventState(5);
        // With a positive state the event is only stored. No service is started and nothing is
        // posted.
        run(new EventQueueThread(TaskLock.SHARED, new EventBuilder("home", "impression"), context));
        JSONArray stored = new JSONArray(cache.getStoredEvents());
        assertEquals(1, stored.length());
        assertEquals("home", stored.getJSONObject(0).getString("p"));
        assertNull(shadowOf(context).getNextStartedService());
        assertNull(AdServer.posted(eventPath));

        // A negative state uploads straight to the server: the stored event first, then the new
        // one. Storage is then emptied.
        cache.setEventState(-1);
        run(new EventQueueThread(TaskLock.SHARED, new EventBuilder("home", "click"), context));
        JSONArray uploaded = new JSONArray(AdServer.posted(eventPath));
        assertEquals(2, uploaded.length());
        assertEquals("impression", uploaded.getJSONObject(0).getString("e"));
        assertEquals("click", uploaded.getJSONObject(1).getString("e"));
        assertEquals("", cache.getStoredEvents());
    }

    @Test
    public void counterUpdateCountsAKeyUpUnlessCancelled() throws Exception {
        // A counter state of 0 drops the update, so nothing is stored.
        cache.setCounterState(0);
        run(new CounterUpdateThread(CounterLock.SHARED, "home", context));
        assertEquals("", cache.getStoredCounters());

        // A positive state counts per key in first-seen order. home, feed, home gives home 2 and
        // feed 1.
        cache.setCounterState(5);
        run(new CounterUpdateThread(CounterLock.SHARED, "home", context));
        run(new CounterUpdateThread(CounterLock.SHARED, "feed", context));
        run(new CounterUpdateThread(CounterLock.SHARED, "home", context));
        assertEquals("[{\"p\":\"home\",\"n\":2},{\"p\":\"feed\",\"n\":1}]", cache.getStoredCounters());
    }

    @Test
    public void enabledDispatcherStartsTheServiceThatUploadsEventsAndCounters() throws Exception {
        ApiConfig.enabled = true;
        cache.setEventState(5);
        cache.setCounterState(5);
        run(new EventQueueThread(TaskLock.SHARED, new EventBuilder("feed", "impression"), context));
        run(new CounterUpdateThread(CounterLock.SHARED, "feed", context));

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(MNGAnalyticsService.class.getName(), started.getComponent().getClassName());
        // While a queue thread holds the shared lock, the service's upload waits for it.
        synchronized (TaskLock.SHARED) {
            Robolectric.buildService(MNGAnalyticsService.class, started).create().startCommand(0, 1);
            // Half a second gives the upload time to post, had the lock not held it back.
            Thread.sleep(500);
            assertNull(AdServer.posted(eventPath));
        }

        // Once the lock is released, waits up to 5 s for the service to clear the stored counters.
        long end = System.currentTimeMillis() + 5000;
        while (!cache.getStoredCounters().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("feed", new JSONArray(AdServer.posted(eventPath)).getJSONObject(0).getString("p"));
        assertEquals("[{\"p\":\"feed\",\"n\":1}]", AdServer.posted(counterPath));
        assertEquals("", cache.getStoredEvents());
        assertEquals("", cache.getStoredCounters());
    }

    /**
     * Starting and joining means the thread's work is done before any assertion, while the work
     * still runs off the test thread.
     */
    private static void run(Thread thread) throws InterruptedException {
        thread.start();
        thread.join();
    }
}
