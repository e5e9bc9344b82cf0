package com.soltebex.sdk.vast;

import static adserver.AdServer.url;

/**
 * VAST documents for the tests, pointing at the stand-in ad server.
 */
public class VastDocs {

    /**
     * One linear (skippable after 5 s, 10 s long) with a wide and a tall mp4, and one image
     * companion.
     */
    public static String inline() {
        // The view test registers only tall.mp4 with the media player, so the 360x640 file is the
        // one it expects the 320x480 slot to play. The /t/ paths are the ones the tests await. The
        // player fills [ERRORCODE] and [CONTENTPLAYHEAD] when it pings.
        return "<VAST version=\"3.0\"><Ad id=\"1\"><InLine>"
                + "<Impression>" + url("/t/impression") + "</Impression>"
                + "<Error>" + url("/t/error?code=[ERRORCODE]") + "</Error>"
                + "<Creatives><Creative><Linear skipoffset=\"00:00:05\"><Duration>00:00:10</Duration>"
                + "<TrackingEvents>"
                + "<Tracking event=\"start\">" + url("/t/start") + "</Tracking>"
                + "<Tracking event=\"firstQuartile\">" + url("/t/q1?at=[CONTENTPLAYHEAD]") + "</Tracking>"
                + "<Tracking event=\"midpoint\">" + url("/t/mid?at=[CONTENTPLAYHEAD]") + "</Tracking>"
                + "<Tracking event=\"thirdQuartile\">" + url("/t/q3?at=[CONTENTPLAYHEAD]") + "</Tracking>"
                + "<Tracking event=\"complete\">" + url("/t/complete?at=[CONTENTPLAYHEAD]") + "</Tracking>"
                + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + url("/landing") + "</ClickThrough></VideoClicks>"
                + "<MediaFiles>"
                + "<MediaFile type=\"video/mp4\" width=\"1280\" height=\"720\">" + url("/media/wide.mp4") + "</MediaFile>"
                + "<MediaFile type=\"video/mp4\" width=\"360\" height=\"640\">" + url("/media/tall.mp4") + "</MediaFile>"
                + "</MediaFiles></Linear></Creative>"
                + "<Creative><CompanionAds><Companion width=\"300\" height=\"250\">"
                + "<StaticResource creativeType=\"image/png\">" + url("/media/card.png") + "</StaticResource>"
                + "<CompanionClickThrough>" + url("/landing") + "</CompanionClickThrough>"
                + "<TrackingEvents><Tracking event=\"creativeView\">" + url("/t/companion") + "</Tracking></TrackingEvents>"
                + "</Companion></CompanionAds></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
    }

    /**
     * A Wrapper with no creatives of its own. Its tag URI points at adTagPath on the same server.
     * Its impression has its own path, so it can be told apart from the inline ad's.
     */
    public static String wrapper(String adTagPath) {
        return "<VAST version=\"3.0\"><Ad id=\"w\"><Wrapper>"
                + "<VASTAdTagURI>" + url(adTagPath) + "</VASTAdTagURI>"
                + "<Impression>" + url("/t/wrapper-impression") + "</Impression>"
                + "</Wrapper></Ad></VAST>";
    }
}
