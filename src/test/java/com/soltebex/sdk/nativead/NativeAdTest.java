package com.soltebex.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.appsfire.DefaultSashimiView;
import com.soltebex.sdk.appsfire.SashimiView;
import com.soltebex.sdk.listener.MNGHimonoAdListener;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.listener.MNGSashimiAdListener;
import com.soltebex.sdk.util.MNGAdSize;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adserver.AdServer;

/**
 * Every WebView in this class is shadowed by ImageLoader, so images in ad pages are fetched from
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeAdTest.ImageLoader.class)
public class NativeAdTest {

    /**
     * The device's web engine, for the pages the ads load: requests each image a page holds.
     */
    @Implements(WebView.class)
    public static class ImageLoader extends ShadowWebView {
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // Only double-quoted src values in "<img " tags match. Html.fromHtml decodes entities
            // such as &amp; before the URL is opened.
            Matcher image = Pattern.compile("<img [^>]*src=\"([^\"]*)\"").matcher(data);
            while (image.find()) {
                // Asking for the response code forces the request to be sent, so the server
                // records it.
                try {
                    ((HttpURLConnection) new URL(Html.fromHtml(image.group(1)).toString()).openConnection()).getResponseCode();
                } catch (IOException e) {
                    // a broken image leaves the page as it is
                }
            }
        }
    }

    /**
     * The tests expect the call to action shown as "Réserver". failedLoadsReachOnError strips the
     * screenshotUrls entry from this text.
     */
    private static final String AD = "{\"title\":\"Forfait Tignes\",\"description\":\"-20 % ce week-end\","
            + "\"cta\":\"Réserver?\",\"iconurl\":\"" + AdServer.url("/icon.png") + "\","
            + "\"screenshotUrls\":[\"" + AdServer.url("/shot.png") + "\"],\"adid\":7,\"publisherid\":\"pub\","
            + "\"clicktype\":\"external\",\"clickurl\":\"https://ski.example/offre\","
            + "\"impurl\":[\"" + AdServer.url("/imp") + "\"]}";

    private Activity activity;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        AdServer.reset();
        // These paths are relative, so the tests must run with the module directory as the working
        // directory.
        AdServer.putFile("/icon.png", "image/png", Files.readAllBytes(Paths.get("src/main/res/drawable/default_icon.png")));
        AdServer.putFile("/shot.png", "image/png", Files.readAllBytes(Paths.get("src/main/res/drawable/default_screenshot.png")));
        AdServer.serveAd(AD);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    /**
     * Runs the main looper until the condition holds (10 s, or the given seconds, at most).
     */
    private void await(Callable<Boolean> condition) throws Exception {
        await(condition, 10);
    }

    private void await(Callable<Boolean> condition, int seconds) throws Exception {
        // Multiplying by 1000L makes the product a long, so large second counts cannot overflow an
        // int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            // The deadline is checked only while the condition is false, so a condition that
            // already holds never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the callbacks posted to the main thread. The sleep gives background
            // loads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void awaitEvent(final String event) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) if (e.equals(event)) n++;
        return n;
    }

    private MNGNativeAdListener nativeListener() {
        return new MNGNativeAdListener() {
            @Override
            public void onAdLoaded(MNGNativeAd nativeAd) {
                events.add("loaded");
            }

            @Override
            public void onAdClicked(MNGNativeAd nativeAd) {
                events.add("clicked");
            }

            @Override
            public void onError(MNGNativeAd nativeAd, Exception exception) {
                events.add("error");
            }
        };
    }

    private MNGDisplayableNativeAd loadDisplayable() throws Exception {
        MNGDisplayableNativeAd ad = new MNGDisplayableNativeAd(activity, "pub");
        ad.setNativeAdListener(nativeListener());
        ad.loadAd();
        awaitEvent("loaded");
        return ad;
    }

    private static TextView find(View view, String text) {
        // contentEquals compares characters, so styled text still matches. The search is
        // depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean showsText(View view, String text) {
        return find(view, text) != null;
    }

    private static int savedImpressions(Context context) throws Exception {
        // Impressions are stored as a JSON array in the SDK's device preferences. A missing key
        // counts as zero.
        return new JSONArray(context.getSharedPreferences("com.soltebex.sdk.device", Context.MODE_PRIVATE)
                .getString("impressions", "[]")).length();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at (10,10) inside the view, with the same down time and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void displayableAdDownloadsItsImagesThenGivesEveryView() throws Exception {
        MNGDisplayableNativeAd ad = loadDisplayable();
        assertTrue(AdServer.requests().contains("/icon.png"));
        assertTrue(AdServer.requests().contains("/shot.png"));
        assertTrue(Files.exists(Paths.get(ad.getIconFilePath())));
        assertTrue(Files.exists(Paths.get(ad.getScreenshotFilePath())));

        View sushi = ad.getSushiAd().getView();
        View minimal = ad.getMinimalSashimiAd(new MNGAdSize(320, 50)).getView();
        View extended = ad.getExtendedSashimiAd(new MNGAdSize(300, 250)).getView();
        View custom = ad.getCustomSashimiAd(new MNGAdSize(-1, 80), DefaultSashimiView.class).getView();
        for (View view : new View[]{sushi, minimal, extended, custom}) {
            assertTrue(showsText(view, "Forfait Tignes"));
            assertTrue(showsText(view, "-20 % ce week-end"));
            assertTrue(showsText(view, "Réserver"));
        }
        assertTrue(custom instanceof DefaultSashimiView);
        // The square card's title is centred in its container.
        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) find(extended, "Forfait Tignes").getLayoutParams();
        // getRule returns 0 when the rule is unset.
        assertTrue(title.getRule(RelativeLayout.CENTER_IN_PARENT) != 0);

        // A view given its listener before its images reports its display once they are set.
        SashimiView own = new DefaultSashimiView(activity, null, ad.getAdResponse());
        own.setLayoutParams(new ViewGroup.LayoutParams(640, 100));
        own.setEventListener(new SashimiView.SashimiListener() {
            @Override
            public void onSashimiClicked(SashimiView sashimiView) {
            }

            @Override
            public void onSashimiDisplayed(SashimiView sashimiView) {
                events.add("view displayed");
            }

            @Override
            public void onSashimiSeen(SashimiView sashimiView) {
            }
        });
        // The listener was set before the images, so even null images report the display once.
        own.setImages(null, null);
        assertEquals(1, count("view displayed"));
    }

    @Test
    public void sashimiViewRecordsOneImpressionAndOneClickPerTap() throws Exception {
        MNGDisplayableNativeAd ad = loadDisplayable();
        MNGSashimiAd sashimi = ad.getMinimalSashimiAd(new MNGAdSize(320, 50));
        sashimi.setSashimiAdListener(new MNGSashimiAdListener() {
            @Override
            public void onSashimiAdDisplayed(MNGSashimiAd sashimiAd) {
                events.add("displayed");
            }

            @Override
            public void onSashimiAdSeen(MNGSashimiAd sashimiAd) {
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "seen" : "seen off the UI thread");
            }

            @Override
            public void onSashimiAdClicked(MNGSashimiAd sashimiAd) {
                events.add("sashimi clicked");
            }
        });
        // The display is reported as soon as the listener is set, before the view is attached.
        assertEquals(1, count("displayed"));
        SashimiView view = sashimi.getView();
        activity.setContentView(view);
        // "Seen" comes only after the view is attached. The listener records which thread it was
        // called on.
        awaitEvent("seen");
        assertEquals(MNGAdResponse.STATUS_IMPRESSED, ad.getAdResponse().getDisplayStatus());
        assertEquals(1, savedImpressions(activity));

        // DOWN, MOVE and UP at one point count as one tap. They give one click to the sashimi
        // listener and one to the native listener.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_MOVE);
        touch(view, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("sashimi clicked"));
        assertEquals(1, count("clicked"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://ski.example/offre"), opened.getData());
        // The tap does not report "seen" a second time.
        assertEquals(1, count("seen"));
    }

    @Test
    public void himonoBannerLoadsDisplaysAndReloads() throws Exception {
        final MNGHimonoAd himono = new MNGHimonoAd(activity, new MNGAdSize(320, 50));
        FrameLayout root = new FrameLayout(activity);
        root.addView(himono);
        activity.setContentView(root);
        himono.setHimonoListener(new MNGHimonoAdListener() {
            @Override
            public void himonoBannerViewDidLoadAd(MNGHimonoAd himonoAd) {
                events.add("banner");
            }

            @Override
            public void himonoBannerViewDidFailToLoadAd(MNGHimonoAd himonoAd, Exception exception) {
                events.add("error");
            }

            @Override
            public void himonoBannerViewDidRecordClick(MNGHimonoAd himonoAd) {
                events.add("clicked");
            }
        });
        himono.setRefreshInterval(30);
        himono.loadAd("pub");
        awaitEvent("banner");
        assertEquals(1, himono.getChildCount());
        assertTrue(showsText(himono, "Forfait Tignes"));
        // One impression is saved for the banner's one "seen".
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return himono.getNativeAd().getAdResponse().getDisplayStatus() == MNGAdResponse.STATUS_IMPRESSED;
            }
        });
        // The extra wait gives a late second impression time to be saved before counting.
        Thread.sleep(200);
        assertEquals(1, savedImpressions(activity));

        // Once the interval (30 s at least) is over, the timer loads a new ad that replaces the banner.
        MNGDisplayableNativeAd first = himono.getNativeAd();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("banner") == 2;
            }
        }, 40);
        assertTrue(first != himono.getNativeAd());
        assertEquals(1, himono.getChildCount());
        int adRequests = 0;
        // Ad requests have paths starting with "/?", so image and tracker fetches are not counted.
        for (String request : AdServer.requests()) if (request.startsWith("/?")) adRequests++;
        assertEquals(2, adRequests);

        // A refresh that fails, and the load after it, leave the banner whole.
        AdServer.serveAd(null);
        // After serveAd(null) this refresh fails. The load after it runs without waiting, and the
        // banner must stay intact.
        himono.loadAd("pub");
        awaitEvent("error");
        himono.loadAd("pub");
        // This index chain depends on the banner's layout: index 3 in the first child's first
        // child.
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) himono.getChildAt(0)).getChildAt(0)).getChildAt(3);
        assertTrue(!((BitmapDrawable) icon.getDrawable()).getBitmap().isRecycled());
        himono.destroy();
    }

    @Test
    public void perfNativeAdLoadsItsMetadataAndSurvivesAParcel() throws Exception {
        MNGPerfNativeAd ad = new MNGPerfNativeAd(activity, "pub");
        ad.setKeyWord("ski");
        ad.setNativeAdListener(nativeListener());
        ad.loadAd();
        awaitEvent("loaded");
        // awaitRequest gives a path and query. A scheme and host are prepended so Uri can read the
        // parameters.
        Uri request = Uri.parse("https://x" + AdServer.awaitRequest("/?", 0));
        assertEquals("android_app_native_json", request.getQueryParameter("rt"));
        assertEquals("ski", request.getQueryParameter("tgt"));
        assertEquals(activity.getPackageName(), request.getQueryParameter("applicationId"));
        // The host shows it, then counts its impression.
        ad.doImpressionAction();
        assertEquals(MNGAdResponse.STATUS_IMPRESSED, ad.getAdResponse().getDisplayStatus());
        assertEquals("/imp", AdServer.awaitRequest("/imp", 5000));

        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        // Rewinding to the start lets the creator read what was just written.
        parcel.setDataPosition(0);
        MNGPerfNativeAd copy = MNGPerfNativeAd.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Forfait Tignes", copy.getAdResponse().getTitle());
        assertEquals(AdServer.url("/icon.png"), copy.getAdResponse().getIconUrl());
        assertEquals("https://ski.example/offre", copy.getAdResponse().getClickUrl());
    }

    @Test
    public void failedLoadsReachOnError() throws Exception {
        AdServer.serveAd(null);
        loadErrorOnce();
        // An ad without a screenshot cannot be shown: nothing is downloaded.
        AdServer.serveAd(AD.replace("\"screenshotUrls\":[\"" + AdServer.url("/shot.png") + "\"],", ""));
        loadErrorOnce();
        assertEquals(0, count("loaded"));
        assertTrue(!AdServer.requests().contains("/icon.png"));
    }

    private void loadErrorOnce() throws Exception {
        // Clearing events makes awaitEvent wait for this load's error, not an earlier one.
        events.clear();
        MNGDisplayableNativeAd ad = new MNGDisplayableNativeAd(activity, "pub");
        ad.setNativeAdListener(nativeListener());
        ad.loadAd();
        awaitEvent("error");
    }
}
