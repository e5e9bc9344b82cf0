package com.soltebex.sdk.infeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.soltebex.sdk.AdMarkerInterface;
import com.soltebex.sdk.MNGHtmlAdView;
import com.soltebex.sdk.MNGImpressionTrackingView;
import com.soltebex.sdk.listener.MNGInfeedListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InfeedAdContainerTest {

    private final List<String> events = new ArrayList<String>();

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
     * Lets the fetch and the visibility checks, which run on their own threads, go on for a while.
     */
    private static void runFor(long millis) throws InterruptedException {
        // Sleeps in 20 ms steps and drains the main looper each time, so work posted from other
        // threads gets to run.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void loadsAndCountsItsImpressionOnceVisible() throws Exception {
        AdServer.serveAd("{\"format\":\"html\",\"type\":\"banner\",\"adid\":42,\"publisherid\":\"p\","
                + "\"content\":\"<html>Forfait</html>\",\"impurl\":[\"" + AdServer.url("/t/imp") + "\"]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfeedAdContainer container = new InfeedAdContainer(activity, "feed", 320, 250);
        container.setKeyWords("ski");
        container.setInfeedListener(new MNGInfeedListener() {
            @Override
            public void onInfeedLoaded(AdMarkerInterface ad) {
                events.add("loaded");
            }

            @Override
            public void onInfeedFailed(AdMarkerInterface ad, Exception e) {
                events.add("failed");
            }

            @Override
            public void onInfeedError(AdMarkerInterface ad, Exception e) {
                events.add("error");
            }

            @Override
            public void onInfeedCompleted(AdMarkerInterface ad) {
            }

            @Override
            public void onInfeedClicked(AdMarkerInterface ad) {
            }
        });
        // The container is hidden before it is attached, so the ad can load while no impression
        // may be counted.
        container.setVisibility(View.INVISIBLE);
        activity.setContentView(container);
        container.load();
        // Polls up to 250 × 20 ms, about 5 s, for the first listener event.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            runFor(20);
        }
        assertEquals("[loaded]", events.toString());
        // The keywords must go out as tgt, in the middle of the query.
        assertTrue(AdServer.awaitRequest("/?", 0).contains("&tgt=ski&"));
        assertTrue(((InfeedAdView) container.getChildAt(0)).getChildAt(0) instanceof MNGHtmlAdView);

        // Impressions are recorded in this preferences file under the "impressions" key.
        SharedPreferences store = activity.getSharedPreferences("com.soltebex.sdk.device", 0);
        // 1.2 s while hidden must leave no impression recorded.
        runFor(1200);
        assertEquals("[]", store.getString("impressions", "[]"));

        container.setVisibility(View.VISIBLE);
        // Polls up to 100 × 50 ms, about 5 s, for the key to appear.
        for (int i = 0; i < 100 && !store.contains("impressions"); i++) {
            runFor(50);
        }
        assertTrue(store.getString("impressions", "").contains("\"adid\":42"));
    }

    @Test
    public void aViewTakenOffScreenChecksNoMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] checks = {0};
        // isShown() is overridden to count each visibility check. It always returns false, so no
        // impression fires.
        MNGImpressionTrackingView view = new MNGImpressionTrackingView(activity, null) {
            @Override
            public boolean isShown() {
                checks[0]++;
                return false;
            }
        };
        activity.setContentView(view);
        // The next check is due when the view goes.
        Thread.sleep(700);
        ((ViewGroup) view.getParent()).removeView(view);
        // The count taken after removal is the baseline: 1.2 s more must add no check.
        int before = checks[0];
        runFor(1200);
        assertEquals(before, checks[0]);
    }
}
