package com.soltebex.sdk.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.MNGVideoPlayerActivity;
import com.soltebex.sdk.VastFetchThread;
import com.soltebex.sdk.skip.AdOverlay;
import com.soltebex.sdk.util.AdPosition;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * ScriptRecorder shadows every WebView these tests create, so each script the bridge sends is
 * captured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MraidCommandsTest.ScriptRecorder.class)
public class MraidCommandsTest {

    /**
     * Keeps every script the bridge runs in a web view.
     */
    @Implements(WebView.class)
    public static class ScriptRecorder extends ShadowWebView {
        /**
         * This list is static, so it is shared by all web views and tests. setUp clears it before
         * each test and send clears it before each command, or assertions would see earlier
         * scripts.
         */
        static final List<String> scripts = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            scripts.add(url);
            // Passing the call on keeps the base shadow's normal handling of the load.
            super.loadUrl(url);
        }
    }

    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private MediaAdView adView;
    private MraidWebView web;

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        AdServer.reset();
        ScriptRecorder.scripts.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * This runs once after all tests, so the server stays up between tests while setUp starts and
     * resets it before each one.
     */
    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    /**
     * Fetches an MRAID ad from the stand-in server and shows it, its page loaded.
     */
    private void show(AdPosition placement) {
        AdServer.serveAd("{\"format\":\"html\",\"mraid\":true,\"adid\":3,\"publisherid\":\"p\","
                + "\"content\":\"<div>Forfait -20%</div>\"}");
        // A one-element array lets the anonymous listener hand the ad back, since captured locals
        // must be final.
        final MNGAdResponse[] response = new MNGAdResponse[1];
        // run() rather than start() fetches on the test thread, so response[0] is set, or left
        // null on failure, before the view is built.
        new VastFetchThread(new MNGRequestBuilder(activity, "slot", ""), new VastFetchThread.TaskListener() {
            @Override
            public void onTaskSucceed(MNGAdResponse ad) {
                response[0] = ad;
            }

            @Override
            public void onTaskFailed(Exception e) {
            }
        }).run();
        adView = new MediaAdView(activity, response[0], new MediaAdView.MediaAdListener() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onCloseRequested() {
                events.add("close requested");
            }

            @Override
            public void onClicked() {
                events.add("clicked");
            }
        }, new MediaAdView.CustomCloseListener() {
            @Override
            public void useCustomCloseChanged(boolean useCustomClose) {
                events.add("custom close " + useCustomClose);
            }
        }, placement);
        // The ad view gets a fixed 600x100 box inside the activity's content, so commands that
        // move it have a real parent to return to.
        FrameLayout root = new FrameLayout(activity);
        root.addView(adView, new FrameLayout.LayoutParams(600, 100));
        activity.setContentView(root);
        // This lets the work posted while the view was attached run before the web view is read.
        ShadowLooper.idleMainLooper();
        // The web view is expected as the ad view's first child.
        web = (MraidWebView) adView.getChildAt(0);
        // The shadow never finishes a page on its own, so the page finish that sends the bridge's
        // ready scripts is fired by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
    }

    private void send(String command) {
        // Clearing first makes lastScripts hold only the replies to this command.
        ScriptRecorder.scripts.clear();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://" + command);
        ShadowLooper.idleMainLooper();
    }

    private String lastScripts() {
        return ScriptRecorder.scripts.toString();
    }

    @Test
    public void pageGetsTheBridgeAndIsToldItIsReady() {
        show(AdPosition.INLINE);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.startsWith("<script>") && page.contains("window.mraidbridge = {}"));
        assertTrue(page.endsWith("<div>Forfait -20%</div>"));
        String scripts = ScriptRecorder.scripts.toString();
        assertTrue(scripts.contains("setPlacementType(\"inline\")"));
        assertTrue(scripts.contains("setState(\"default\")"));
        assertTrue(scripts.contains("notifyReadyEvent()"));
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void inlineExpandsResizesAndClosesBack() {
        show(AdPosition.INLINE);
        send("expand?shouldUseCustomClose=true");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(web.getParent() instanceof AdOverlay);
        assertTrue(lastScripts().contains("setState(\"expanded\")"));
        send("setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        send("close");
        assertFalse(dialog.isShowing());
        assertSame(adView, web.getParent());
        assertTrue(lastScripts().contains("setState(\"default\")"));

        // After close the web view is back in the ad view, so resize starts again from the default
        // state.
        send("resize?width=300&height=150&offsetX=0&offsetY=0&customClosePosition=top-left&allowOffscreen=true");
        ViewGroup overlay = (ViewGroup) web.getParent();
        assertTrue(overlay instanceof AdOverlay);
        assertSame(activity.findViewById(android.R.id.content), overlay.getParent());
        // The width is given in dp. The expected pixels are 300 times the density, cut to an int,
        // e.g. 450 at density 1.5.
        assertEquals((int) (300 * activity.getResources().getDisplayMetrics().density), overlay.getLayoutParams().width);
        send("close");
        assertSame(adView, web.getParent());
        // A close from the default state hides the ad instead of restoring a size.
        send("close");
        assertTrue(lastScripts().contains("setState(\"hidden\")"));
    }

    @Test
    public void commandsReachTheController() throws Exception {
        show(AdPosition.INLINE);
        // Encoding keeps the nested URL's ':' and '/' inside the single url parameter.
        send("open?url=" + Uri.encode("https://snowtrail.example/promo"));
        assertEquals("https://snowtrail.example/promo", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));

        send("playVideo?uri=" + Uri.encode(AdServer.url("/media/clip.mp4")));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNGVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(AdServer.url("/media/clip.mp4"), player.getStringExtra(MNGVideoPlayerActivity.VIDEO_URL));

        send("createCalendarEvent?description=Descente&location=Tignes&start=2026-12-24T18%3A00%3A00%2B0100");
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Descente", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1798131600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        send("usecustomclose?useCustomClose=true");
        // The open, playVideo and calendar commands together report one click to the listener.
        assertEquals("[loaded, clicked, custom close true]", events.toString());

        AdServer.putFile("/media/piste.png", "image/png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        send("storePicture?uri=" + Uri.encode(AdServer.url("/media/piste.png")));
        File picture = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/piste.png");
        // The picture is saved away from the test thread. The loop polls for up to 250 x 20 ms = 5
        // s.
        for (int i = 0; i < 250 && !picture.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(picture.exists());

        // an address the downloader cannot parse is answered with the command's error
        send("storePicture?uri=" + Uri.encode(AdServer.url("/media/piste 2.png")));
        // The error reply is posted from the download. Idling the main looper on each round lets
        // it run, with the same 5 s limit.
        for (int i = 0; i < 250 && !lastScripts().contains("Picture could not be stored."); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The message argument prints the captured scripts if the check fails.
        assertTrue(lastScripts(), lastScripts().contains("notifyErrorEvent(\"storePicture\", \"Picture could not be stored.\")"));
    }

    @Test
    public void commandTheInterstitialForbidsIsAnsweredWithAnError() {
        show(AdPosition.INTERSTITIAL);
        // The interstitial refuses expand: no dialog opens, and the page gets the error and then
        // nativeCallComplete, in that order.
        send("expand");
        assertNull(ShadowDialog.getLatestDialog());
        // The replace strips the javascript: scheme from the recorded URLs.
        assertEquals("[window.mraidbridge.notifyErrorEvent(\"expand\", \"Command not supported for the interstitial placement.\"), "
                + "window.mraidbridge.nativeCallComplete(\"expand\")]", lastScripts().replace("javascript:", ""));

        // For the interstitial, close goes to the listener as a close request.
        send("close");
        assertEquals("[loaded, close requested]", events.toString());
    }
}
