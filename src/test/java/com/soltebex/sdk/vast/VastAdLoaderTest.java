package com.soltebex.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class VastAdLoaderTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own builder, sized in
     * setUp.
     */
    private final MNGRequestBuilder builder = new MNGRequestBuilder(RuntimeEnvironment.getApplication(), "slot", "");

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        AdServer.reset();
        builder.setSize(320, 480);
    }

    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    @Test
    public void picksTheMediaFileAndCompanionThatFitTheSize() throws Exception {
        // loadWithContent parses the given document without fetching it.
        MNGVastConfiguration configuration = new VastAdLoader().loadWithContent(VastDocs.inline(), builder);

        // A 320x480 slot fits the 360x640 file better than the 1280x720 one listed first.
        assertEquals(AdServer.url("/media/tall.mp4"), configuration.getMediaFile().getMediaUrl());
        assertEquals(AdServer.url("/media/card.png"), configuration.getPortraitCompanion().getResource().getUrl());
        assertEquals(Integer.valueOf(5000), configuration.getSkipOffset());
        // The [CONTENTPLAYHEAD] macro is still unreplaced after loading.
        assertEquals(AdServer.url("/t/q1?at=[CONTENTPLAYHEAD]"), configuration.getFirstQuartileTrackers().get(0).getTrackingUrl());
        assertEquals(AdServer.url("/t/mid?at=[CONTENTPLAYHEAD]"), configuration.getMidpointTrackers().get(0).getTrackingUrl());
        assertEquals(AdServer.url("/t/q3?at=[CONTENTPLAYHEAD]"), configuration.getThirdQuartileTrackers().get(0).getTrackingUrl());
    }

    /**
     * Serves wrappers /vast/w1.xml ... /vast/wN.xml, the last pointing at /vast/inline.xml.
     */
    private MNGVastConfiguration loadChain(int wrappers) throws Exception {
        // The chain runs w1 to w2 and on to wN, and wN points at the inline document.
        for (int i = 1; i <= wrappers; i++) {
            AdServer.putFile("/vast/w" + i + ".xml", "text/xml",
                    VastDocs.wrapper(i == wrappers ? "/vast/inline.xml" : "/vast/w" + (i + 1) + ".xml"));
        }
        AdServer.putFile("/vast/inline.xml", "text/xml", VastDocs.inline());
        return new VastAdLoader().loadWithRequest(AdServer.url("/vast/w1.xml"), builder);
    }

    @Test
    public void followsAtMostFiveWrappers() throws Exception {
        MNGVastConfiguration configuration = loadChain(5);
        assertNotNull(configuration);
        // 5 wrappers plus the inline document give 6 impression trackers, one for each document in
        // the chain.
        assertEquals(6, configuration.getImpressionTrackers().size());

        // The reset clears the recorded requests, so the check below sees only the second chain.
        AdServer.reset();
        // Six wrappers are over the limit. The result is null and the inline document is never
        // requested.
        assertNull(loadChain(6));
        assertFalse(AdServer.requests().contains("/vast/inline.xml"));
    }
}
