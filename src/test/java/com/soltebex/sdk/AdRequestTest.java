package com.soltebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdTargeting;
import com.soltebex.sdk.util.Position;
import com.soltebex.sdk.util.UrlTarget;
import com.soltebex.sdk.vast.VastDocs;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    /**
     * Reset runs before each test so ads or requests from an earlier test don't carry over.
     * noFillIsAnError relies on nothing being served.
     */
    @Before
    public void setUp() throws Exception {
        AdServer.start();
        AdServer.reset();
    }

    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    private MNGRequestBuilder builder() {
        // The keyword string holds a token without '=': it must be dropped while k1 and k2 go
        // through as query parameters.
        MNGRequestBuilder builder = new MNGRequestBuilder(RuntimeEnvironment.getApplication(), "slot-1", "k1=v1;junk;k2=v2");
        builder.setSize(320, 480);
        return builder;
    }

    /**
     * Runs the fetch thread's job on this thread and hands back what it reported.
     */
    private Object fetch(MNGRequestBuilder builder) {
        // run() is called directly instead of start(), so the listener has fired by the time it
        // returns.
        final Object[] result = new Object[1];
        new VastFetchThread(builder, new VastFetchThread.TaskListener() {
            @Override
            public void onTaskSucceed(MNGAdResponse response) {
                result[0] = response;
            }

            @Override
            public void onTaskFailed(Exception e) {
                result[0] = e;
            }
        }).run();
        return result[0];
    }

    @Test
    public void requestCarriesTheTargeting() throws Exception {
        MNGRequestBuilder builder = builder();
        builder.setGender(AdTargeting.FEMALE);
        builder.setAge("30");
        builder.setZip("74400");
        builder.setLatitude(45.92);
        builder.setLongitude(6.87);
        builder.setTarget("ski");
        builder.enableVast();
        builder.enableVideo();
        builder.enableFaceDetection();
        fetch(builder);

        // A scheme and host are prefixed to the recorded path so Uri can parse its query.
        Uri request = Uri.parse("https://x" + AdServer.awaitRequest("/?", 0));
        // FEMALE is sent as "f", enableVast as c_vast=2, and the builder's size as w and h.
        String[][] expected = {{"rt", "android_app_json"}, {"s", "slot-1"}, {"v", "2.8"}, {"c_mraid", "1"},
                {"donottrack", "0"}, {"k1", "v1"}, {"k2", "v2"}, {"long", "6.87"}, {"lat", "45.92"},
                {"age", "30"}, {"zip", "74400"}, {"gender", "f"}, {"w", "320"}, {"h", "480"},
                {"c_vast", "2"}, {"bundleId", RuntimeEnvironment.getApplication().getPackageName()},
                {"tgt", "ski"}, {"c_video", "1"}, {"c_facedetection", "1"}};
        for (String[] pair : expected) {
            assertEquals(pair[0], pair[1], request.getQueryParameter(pair[0]));
        }
        // The user agent and advertising id vary by environment, so only their shape is checked.
        assertTrue(request.getQueryParameter("u").startsWith("Mozilla/5.0"));
        assertTrue(request.getQueryParameter("o[andadvid]").length() > 0);
        assertNull(request.getQueryParameter("junk"));
        assertNull(request.getQueryParameter("c_infeed"));
    }

    @Test
    public void eachFormatParsesIntoTheResponse() {
        String[] formats = {"image", "html", "video"};
        AdFormat[] parsed = {AdFormat.IMAGE, AdFormat.HTML, AdFormat.VIDEO};
        for (int i = 0; i < formats.length; i++) {
            // The macros must be filled in: [ADID]=42 and [GENDER]=m give the click url, [CLICK]
            // in the content takes that expanded url, and [PUBLISHER_ID] becomes pub.
            AdServer.serveAd("{\"format\":\"" + formats[i] + "\",\"type\":\"interstitial\",\"adid\":42,"
                    + "\"publisherid\":\"pub\",\"clickurl\":\"https://shop.example/c?ad=[ADID]&g=[GENDER]\","
                    + "\"content\":\"<a href='[CLICK]'>go</a>\",\"impurl\":[\"" + AdServer.url("/imp?p=[PUBLISHER_ID]") + "\"],"
                    + "\"clicktype\":\"external\",\"closePosition\":\"bottom-left\",\"background\":\"#ff0000\","
                    + "\"videosettings\":{\"audio\":\"on\",\"autoplay\":1,\"radius\":\"10\",\"opacity\":\"0.5\",\"blur\":0}}");
            MNGRequestBuilder builder = builder();
            builder.setGender(AdTargeting.MALE);
            MNGAdResponse response = (MNGAdResponse) fetch(builder);

            assertEquals(parsed[i], response.getAdFormat());
            assertEquals("https://shop.example/c?ad=42&g=m", response.getClickUrl());
            assertEquals("<a href='https://shop.example/c?ad=42&g=m'>go</a>", response.getContent());
            assertEquals(AdServer.url("/imp?p=pub"), response.getImpressionUrls()[0]);
            assertEquals(UrlTarget.EXTERNAL, response.getUrlTarget());
            assertEquals(Position.BOTTOMLEFT, response.getClosePosition());
            // "#ff0000" becomes an opaque ARGB int, 0xffff0000.
            assertEquals(0xffff0000, response.getBackgroundColor());
            assertEquals("on", response.getVideoSettings().getAudio());
        }
    }

    @Test
    public void inlineVastIsParsedAndItsSkipOffsetShortensTheCloseDelay() {
        // A closeAppearanceDelay of 10 in the response must come back as 5 once the inline VAST is
        // applied.
        AdServer.serveAd("{\"format\":\"vast\",\"closeAppearanceDelay\":10,\"content\":"
                + org.json.JSONObject.quote(VastDocs.inline()) + "}");
        MNGAdResponse response = (MNGAdResponse) fetch(builder());

        assertTrue(response.isVast());
        assertEquals(AdServer.url("/media/tall.mp4"), response.getVastConfiguration().getMediaFile().getMediaUrl());
        assertEquals(5, response.getCloseAppearanceDelay());
    }

    @Test
    public void vastByUrlIsFetchedThroughItsWrapper() throws Exception {
        // The ad names the wrapper by URL, and the wrapper points at the inline file, so two
        // fetches are chained.
        AdServer.putFile("/vast/wrapper.xml", "text/xml", VastDocs.wrapper("/vast/inline.xml"));
        AdServer.putFile("/vast/inline.xml", "text/xml", VastDocs.inline());
        AdServer.serveAd("{\"format\":\"vast\",\"contentUrl\":\"" + AdServer.url("/vast/wrapper.xml") + "\"}");
        MNGAdResponse response = (MNGAdResponse) fetch(builder());

        assertEquals(AdServer.url("/media/tall.mp4"), response.getVastConfiguration().getMediaFile().getMediaUrl());
        assertEquals(2, response.getVastConfiguration().getImpressionTrackers().size());
        assertEquals(5, response.getCloseAppearanceDelay());
    }

    @Test
    public void noFillIsAnError() {
        Object result = fetch(builder());
        // The type is checked first, so a response gives a readable failure instead of a
        // ClassCastException.
        if (!(result instanceof RequestException)) {
            fail("no fill gave " + result);
        }
        assertEquals("No fill", ((RequestException) result).getMessage());
    }
}
