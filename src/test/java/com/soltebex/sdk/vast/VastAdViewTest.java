package com.soltebex.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.soltebex.R;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.VastFetchThread;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import adserver.AdServer;

/**
 * Each test gets a running, freshly reset ad server. It is stopped once, after the last test of
 * the class.
 */
@RunWith(RobolectricTestRunner.class)
public class VastAdViewTest {

    @Before
    public void setUp() throws Exception {
        // Reset after start, so that requests and ads left by an earlier test cannot satisfy this
        // test's waits.
        AdServer.start();
        AdServer.reset();
    }

    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    /**
     * Searches depth first and returns the first CompanionWebView in child order, or null when the
     * tree holds none.
     */
    private static CompanionWebView findCompanion(View view) {
        if (view instanceof CompanionWebView) {
            return (CompanionWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompanionWebView found = findCompanion(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The quartile's ping went out once playback had passed it, and before the next one. */
    private static void assertPlayhead(String ping, int quartile) throws InterruptedException {
        String request = AdServer.awaitRequest(ping, 5000);
        int at = Integer.parseInt(request.substring(ping.length()));
        assertTrue(request, at >= quartile && at < quartile + 2500);
    }

    @Test
    public void playsTheLinearToItsCompanionEndCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServer.serveAd("{\"format\":\"vast\",\"content\":" + JSONObject.quote(VastDocs.inline()) + "}");
        MNGRequestBuilder builder = new MNGRequestBuilder(activity, "slot", "");
        builder.setSize(320, 480);
        // A one-slot array lets the anonymous listener hand the ad back to the test.
        final MNGAdResponse[] response = new MNGAdResponse[1];
        // run() is called directly, not start(), so the fetch finishes on this thread before
        // response[0] is read.
        new VastFetchThread(builder, new VastFetchThread.TaskListener() {
            @Override
            public void onTaskSucceed(MNGAdResponse ad) {
                response[0] = ad;
            }

            @Override
            public void onTaskFailed(Exception e) {
            }
        }).run();
        // The player stands in for the device's: it plays the 10 s clip once the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AdServer.url("/media/tall.mp4")),
                new ShadowMediaPlayer.MediaInfo(10000, 100));

        final boolean[] completed = new boolean[1];
        VastAdView view = new VastAdView(activity, response[0], new VastAdView.VastAdListener() {
            @Override
            public void onClicked() {
            }

            @Override
            public void onCompanionClicked() {
            }

            @Override
            public void onCompleted() {
                completed[0] = true;
            }

            @Override
            public void onError(Exception exception) {
            }
        });
        activity.setContentView(view);
        CompanionWebView companion = findCompanion(view);
        // Robolectric's WebView loads nothing itself, so the companion's page finish is reported
        // by hand.
        shadowOf(companion).getWebViewClient().onPageFinished(companion, null);

        // 11 s of looper time covers the 10 s clip with 1 s to spare.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(completed[0]);
        assertEquals(View.VISIBLE, companion.getVisibility());
        assertNotNull(AdServer.awaitRequest("/t/impression", 5000));
        assertNotNull(AdServer.awaitRequest("/t/companion", 5000));
        assertNotNull(AdServer.awaitRequest("/t/start", 5000));
        assertPlayhead("/t/q1?at=", 2500);
        assertPlayhead("/t/mid?at=", 5000);
        assertPlayhead("/t/q3?at=", 7500);
        // The complete ping carries exactly the full duration, 10000 ms.
        assertEquals("/t/complete?at=10000", AdServer.awaitRequest("/t/complete?at=", 5000));

        // Back in the foreground the surface comes again: the finished clip stays on its end card.
        TextureView texture = (TextureView) view.findViewById(R.id.blurClickMaskId);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        assertEquals(View.VISIBLE, companion.getVisibility());

        // The host may release the view again after an error did; that must not throw.
        view.release();
        view.release();
    }
}
