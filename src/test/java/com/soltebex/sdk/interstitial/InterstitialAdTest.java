package com.soltebex.sdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltebex.R;
import com.soltebex.sdk.AdMarkerInterface;
import com.soltebex.sdk.MNGHtmlAdView;
import com.soltebex.sdk.MNGInAppWebView;
import com.soltebex.sdk.VideoAdView;
import com.soltebex.sdk.listener.MNGInterstitialAdListener;
import com.soltebex.sdk.mraid.MediaAdView;
import com.soltebex.sdk.mraid.MraidWebView;
import com.soltebex.sdk.vast.VastAdView;
import com.soltebex.sdk.vast.VastDocs;
import com.soltebex.sdk.vpaid.AdContainer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    /**
     * A VAST document whose only media file is a VPAID script, so the ad should be shown in the
     * VPAID container rather than a video view. Its impression and click trackers point at the
     * test server.
     */
    private static final String VPAID = "<VAST version=\"3.0\"><Ad id=\"2\"><InLine>"
            + "<Impression>" + AdServer.url("/t/vpaid-impression") + "</Impression><Creatives><Creative><Linear>"
            + "<Duration>00:00:10</Duration><VideoClicks><ClickTracking>" + AdServer.url("/t/vpaid-click")
            + "</ClickTracking></VideoClicks><MediaFiles><MediaFile type=\"application/javascript\" apiFramework=\"VPAID\""
            + " width=\"320\" height=\"480\">" + AdServer.url("/vpaid.js") + "</MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    private final List<String> events = new ArrayList<String>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        AdServer.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's MediaPlayer shadow only plays registered sources, so each media URL is
        // given a 10000 ms duration and a 100 ms preparation delay.
        for (String media : new String[]{"/media/wide.mp4", "/media/tall.mp4", "/media/clip.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AdServer.url(media)),
                    new ShadowMediaPlayer.MediaInfo(10000, 100));
        }
    }

    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    /**
     * Serves the JSON, loads an interstitial and waits up to 500 × 20 ms, about 10 s, for the
     * first listener event. A null JSON leads to a no fill, as noFillReachesOnError shows.
     */
    private InterstitialAd load(String json) throws InterruptedException {
        AdServer.serveAd(json);
        InterstitialAd ad = new InterstitialAd(host, "slot-9");
        ad.setKeywords("ski");
        // Keywords and segment are both sent in tgt, as "ski;seg-famille".
        ad.setSegment("seg-famille");
        ad.setListener(new MNGInterstitialAdListener() {
            @Override
            public void onAdLoaded(AdMarkerInterface ad) {
                events.add("loaded");
            }

            @Override
            public void onAdClicked(AdMarkerInterface ad) {
                events.add("clicked");
            }

            @Override
            public void onError(AdMarkerInterface ad, Exception e) {
                events.add("error " + e.getMessage());
            }

            @Override
            public void onInterstitialDismissed(AdMarkerInterface ad) {
                events.add("dismissed");
            }

            @Override
            public void onInterstitialDisplayed(AdMarkerInterface ad) {
                events.add("displayed");
            }
        });
        ad.load();
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ad;
    }

    /**
     * Shows a loaded ad and starts the screen it asks for.
     */
    private MNGInterstitialAdActivity show(InterstitialAd ad) {
        ad.show();
        // show() must start the interstitial activity from the host. Its intent is replayed to
        // build that activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MNGInterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MNGInterstitialAdActivity> controller =
                Robolectric.buildActivity(MNGInterstitialAdActivity.class, intent).setup();
        // Idling runs what setup posted before the view tree is searched.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The content is JSON-quoted so HTML or XML with quotes survives. more is appended raw, so it
     * must start with a comma.
     */
    private static String ad(String format, String content, String more) {
        return "{\"format\":\"" + format + "\",\"type\":\"interstitial\",\"adid\":9,\"publisherid\":\"p\","
                + "\"content\":" + JSONObject.quote(content) + more + "}";
    }

    @Test
    public void eachFormatPicksItsView() throws Exception {
        // HTML with mraid true must use MediaAdView, and VAST whose media file is VPAID must use
        // AdContainer.
        Object[][] cases = {
                {ad("html", "<html><body>Neige</body></html>", ""), MNGHtmlAdView.class},
                {ad("html", "<html><body>mraid</body></html>", ",\"mraid\":true"), MediaAdView.class},
                {ad("video", AdServer.url("/media/clip.mp4"), ",\"videosettings\":{\"audio\":\"muted\",\"autoplay\":1,"
                        + "\"radius\":\"10\",\"opacity\":\"0.5\",\"blur\":0}"), VideoAdView.class},
                {ad("vast", VastDocs.inline(), ""), VastAdView.class},
                {ad("vast", VPAID, ""), AdContainer.class},
        };
        MNGInterstitialAdActivity screen = null;
        for (Object[] c : cases) {
            // Events are cleared per case, so each ad must report exactly loaded, then displayed.
            events.clear();
            // The screen is kept after the loop: the last case, VPAID, is examined below.
            screen = show(load((String) c[0]));
            View adView = find(screen.getWindow().getDecorView(), InterstitialAdView.class);
            assertNotNull(c[1] + " shown", find(adView, (Class<? extends View>) c[1]));
            assertEquals(c[1] + " events", "[loaded, displayed]", events.toString());
        }
        // The VPAID page runs the media file's script; its events fire the ad's trackers, and the
        // creative's end closes the screen.
        WebView vpaid = find(find(screen.getWindow().getDecorView(), AdContainer.class), WebView.class);
        assertTrue(shadowOf(vpaid).getLastLoadDataWithBaseURL().data.contains(AdServer.url("/vpaid.js")));
        shadowOf(vpaid).getWebViewClient().shouldOverrideUrlLoading(vpaid, "vpaid://AdLoaded");
        assertNotNull(AdServer.awaitRequest("/t/vpaid-impression", 5000));
        shadowOf(vpaid).getWebViewClient().shouldOverrideUrlLoading(vpaid, "vpaid://AdStopped");
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals("[loaded, displayed, dismissed]", events.toString());
        // Until the screen is destroyed, the page's events still arrive.
        shadowOf(vpaid).getWebViewClient().shouldOverrideUrlLoading(vpaid, "vpaid://AdClickThru");
        assertNotNull(AdServer.awaitRequest("/t/vpaid-click", 5000));
    }

    @Test
    public void closeButtonClosesAfterTheCountdown() throws Exception {
        String page = "<html><body style=\"color:#2a6\">Neige -20%</body></html>";
        // With a 3 s delay, the close button is still hidden after 2 s and shown after 4 s.
        MNGInterstitialAdActivity screen = show(load(ad("html", page, ",\"closeAppearanceDelay\":3")));
        // The web view gets the page as it is, '#' and '%' included.
        WebView web = find(find(screen.getWindow().getDecorView(), MNGHtmlAdView.class), WebView.class);
        assertEquals(page, shadowOf(web).getLastLoadDataWithBaseURL().data);
        TextView close = findText(screen.getWindow().getDecorView(), screen.getString(R.string.ad_close));
        assertEquals(View.GONE, close.getVisibility());
        // Back is ignored while the countdown runs.
        screen.onBackPressed();
        assertTrue(!screen.isFinishing());

        // Idling for a duration also advances the looper's clock, which drives the countdown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, close.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals("[loaded, displayed, dismissed]", events.toString());
    }

    @Test
    public void clickInTheCreativeIsHeardAndClosesTheScreen() throws Exception {
        MNGInterstitialAdActivity screen = show(load(ad("html", "<html>mraid</html>", ",\"mraid\":true")));
        WebView web = find(screen.getWindow().getDecorView(), MraidWebView.class);
        TextView close = findText(screen.getWindow().getDecorView(), screen.getString(R.string.ad_close));
        assertEquals(View.VISIBLE, close.getVisibility());
        // The creative draws its own close button: the screen's one goes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://usecustomclose?useCustomClose=true");
        assertEquals(View.GONE, close.getVisibility());

        // The landing URL is encoded as the url parameter. The in-app browser gets it in
        // extra_url, and the screen closes, so dismissed comes before clicked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "mraid://open?url=" + android.net.Uri.encode(AdServer.url("/landing")));
        ShadowLooper.idleMainLooper();

        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(MNGInAppWebView.class.getName(), browser.getComponent().getClassName());
        assertEquals(AdServer.url("/landing"), browser.getStringExtra("extra_url"));
        assertTrue(screen.isFinishing());
        assertEquals("[loaded, displayed, dismissed, clicked]", events.toString());
    }

    @Test
    public void noFillReachesOnError() throws Exception {
        InterstitialAd ad = load(null);
        assertEquals("[error No fill]", events.toString());
        // The request carries both targets.
        assertEquals("ski;seg-famille", Uri.parse(AdServer.awaitRequest("/?", 0)).getQueryParameter("tgt"));
        // show() after a failed load must start nothing.
        ad.show();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /**
     * Returns the first TextView whose text equals the string. contentEquals compares against any
     * CharSequence, such as a Spanned.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
