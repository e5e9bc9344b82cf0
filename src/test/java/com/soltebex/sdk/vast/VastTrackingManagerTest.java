package com.soltebex.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.VastErrorCode;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class VastTrackingManagerTest {

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        AdServer.reset();
    }

    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    /**
     * Counts exact matches among every request received so far, not prefix matches.
     */
    private int count(String request) {
        int count = 0;
        for (String received : AdServer.requests()) {
            if (received.equals(request)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void fillsTheMacrosAndPingsOnceUnlessRepeatable() throws Exception {
        MNGTracker once = new MNGTracker(AdServer.url("/t/error?code=[ERRORCODE]&at=[CONTENTPLAYHEAD]&cb=[CACHEBUSTING]"));
        // The second argument makes this tracker fire on every call. The other fires once.
        MNGTracker repeatable = new MNGTracker(AdServer.url("/t/resume?asset=[ASSETURI]"), true);
        List<MNGTracker> trackers = Arrays.asList(once, repeatable);

        VastTrackingManager.getInstance().fireTrackingEvents(trackers, VastErrorCode.VAST_LINEAR_AD_ERROR, 1500, "clip");
        String error = AdServer.awaitRequest("/t/error", 5000);
        assertNotNull(error);
        // VAST_LINEAR_AD_ERROR is filled in as 400 and the playhead 1500 goes in unchanged. The
        // cache buster is eight digits.
        assertTrue(error, error.matches("/t/error\\?code=400&at=1500&cb=\\d{8}"));

        // Second round, with no error code. The once tracker already fired and stays silent, while
        // the repeatable one pings again. The loop polls for up to 5 s.
        VastTrackingManager.getInstance().fireTrackingEvents(trackers, null, 3000, "clip");
        long end = System.currentTimeMillis() + 5000;
        while (count("/t/resume?asset=clip") < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(2, count("/t/resume?asset=clip"));
        // Still exactly one error ping after both rounds.
        assertEquals(1, count(error));
    }
}
