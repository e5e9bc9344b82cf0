/*
 * Reads a Linear creative node once, in the constructor. The results are tracker lists, media
 * files, the click-through URL, the duration and the skip offset, which the getters return as
 * stored. Tracking URLs come from Tracking children of the first TrackingEvents child, selected by
 * their event attribute. Start and quartile events end up both in plain tracker lists and in
 * progress lists ordered by their natural ordering. Duration and skip offset use the units
 * DeviceUtils.parseTimeToMillis returns. selectMediaFile later picks the usable media file whose
 * aspect ratio best fits a given container.
 */
package com.soltebex.sdk.vast.util;

import android.content.Context;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class VastLinear extends VastElement {
    private static final String LOG_TAG = VastLinear.class.getSimpleName();

    /**
     * This is null when the attribute is missing or unparsable, or when it is a percentage and the
     * duration is unknown. When the duration is known, it is never larger than the duration.
     */
    private Integer skipOffset;
    /**
     * This stays null when the Duration child is missing or empty, or when parsing it gives null
     * or throws.
     */
    private Integer duration;

    /**
     * Start, time-offset progress and creativeView entries, sorted once after parsing.
     */
    private List<MNGAbsoluteProgress> absoluteProgresses;
    /**
     * Quartile and percentage-offset progress entries, sorted once after parsing.
     */
    private List<MNGFractionalProgress> fractionalProgresses;

    private List<MNGTracker> thirdQuartileTrackers;
    private List<MNGTracker> firstQuartileTrackers;
    private List<MNGTracker> midpointTrackers;
    private List<MNGTracker> startTrackers;
    private List<MNGTracker> pauseTrackers;
    private List<MNGTracker> resumeTrackers;
    private List<MNGTracker> completeTrackers;
    private List<MNGTracker> closeTrackers;
    private List<MNGTracker> skipTrackers;
    private List<MNGTracker> clickTrackers;

    private List<MNGMediaFile> mediaFiles;
    private String clickThroughUrl;

    public VastLinear(Node rootNode) {
        super(rootNode);

        parseAbsoluteProgresses();
        parseQuartileTrackers();
        parseCloseTrackers();
        parseClickTrackers();

        parseMediaFiles();
        parseClickThrough();
        // Duration must be parsed before the skip offset. A percentage skip offset is computed
        // from it and any offset is capped by it, so swapping these calls would leave percentage
        // offsets null and offsets uncapped.
        parseDuration();
        parseSkipOffset();

        // Pause and resume trackers are built with the repeatable flag set to true; complete, skip
        // and close trackers pass false.
        pauseTrackers = getTrackersWithFlag("pause", true);
        resumeTrackers = getTrackersWithFlag("resume", true);

        completeTrackers = getTrackers("complete");
        skipTrackers = getTrackers("skip");
    }

    /**
     * Builds non-repeatable trackers; used for the complete, skip, close and closeLinear events.
     */
    private List<MNGTracker> getTrackers(String trackerEventType) {
        return getTrackersWithFlag(trackerEventType, false);
    }

    /**
     * Each URL of the event becomes one entry, all sharing the given fraction. An event with no
     * URLs gives an empty list.
     */
    private List<MNGFractionalProgress> getFractionalTrackers(String trackerEventType, float fraction) {
        List<String> urls = getTrackingUrls(trackerEventType);
        List<MNGFractionalProgress> trackers = new ArrayList<MNGFractionalProgress>();
        for (String url : urls) {
            trackers.add(new MNGFractionalProgress(url, fraction));
        }
        return trackers;
    }

    /**
     * Like getPlainTrackers, but passes the given repeatable flag to every tracker it creates.
     */
    private List<MNGTracker> getTrackersWithFlag(String trackerEventType, boolean repeatable) {
        List<String> urls = getTrackingUrls(trackerEventType);
        List<MNGTracker> trackers = new ArrayList<MNGTracker>();
        for (String url : urls) {
            trackers.add(new MNGTracker(url, repeatable));
        }
        return trackers;
    }

    /**
     * Uses the one-argument MNGTracker constructor; the quartile and start lists are built this
     * way.
     */
    private List<MNGTracker> getPlainTrackers(String trackerEventType) {
        List<String> urls = getTrackingUrls(trackerEventType);
        List<MNGTracker> trackers = new ArrayList<MNGTracker>();
        for (String url : urls) {
            trackers.add(new MNGTracker(url));
        }
        return trackers;
    }

    /**
     * Searches for TrackingEvents again on each call, and only the first such child is read. The
     * event value must match exactly.
     */
    private List<String> getTrackingUrls(String trackerEventType) {
        List<String> trackingUrls = new ArrayList<String>();

        Node trackingEventsNode = findChildNode(rootNode, "TrackingEvents");

        if (trackingEventsNode != null) {
            List<Node> trackingNodes = findFilteredChildNodes(trackingEventsNode, "Tracking", "event",
                    Collections.singletonList(trackerEventType));
            // findFilteredChildNodes returns a non-null list here, since both the parent and the
            // name are non-null.
            for (Node trackingNode : trackingNodes) {
                String content = getNodeText(trackingNode);
                // Only nodes without text are skipped. A whitespace-only node gives an empty
                // string, which is kept.
                if (content != null) {
                    trackingUrls.add(content);
                }
            }
        }

        return trackingUrls;
    }

    private void parseSkipOffset() {
        String skip = getAttributeValue(rootNode, "skipoffset");

        if (skip != null) {
            try {
                // The time format is tried first. A percentage is used only when the duration is
                // known, so with no duration a percentage leaves skipOffset null.
                if (DeviceUtils.isTimeFormat(skip)) {
                    Integer offset = DeviceUtils.parseTimeToMillis(skip);
                    if (offset != null) {
                        // With an unknown duration, the parsed offset is kept uncapped.
                        if (duration != null && duration < offset) {
                            // skip offset is larger than duration
                            skipOffset = duration;
                        } else {
                            skipOffset = offset;
                        }
                    }
                } else if (DeviceUtils.isPercentage(skip) && duration != null) {
                    // convert to integer, intValue() truncates not rounds
                    int offset = Math.round((Float.parseFloat(skip.replace("%", "")) / 100) * duration);
                    // For skipoffset="25%" and a duration of 30000, the offset is round(0.25 ×
                    // 30000) = 7500. For "150%" it would be 45000, so this branch caps it at
                    // 30000.
                    if (duration < offset) {
                        // skip offset is larger than duration
                        skipOffset = duration;
                    } else {
                        skipOffset = offset;
                    }
                }
            } catch (NumberFormatException e) {
                // A malformed number only logs, and skipOffset stays null.
                Logger.error(LOG_TAG, "Failed to parse skipoffset " + skip);
            }
        }
    }

    private void parseDuration() {
        // getNodeText(null) returns null, so a missing Duration child needs no separate check.
        String durationValue = getNodeText(findChildNode(rootNode, "Duration"));
        if (durationValue != null) {
            try {
                Integer parsedDuration = DeviceUtils.parseTimeToMillis(durationValue);
                if (parsedDuration != null) {
                    duration = parsedDuration;
                }
            } catch (NumberFormatException e) {
                // A parse failure is only logged, and duration stays null.
                Logger.error(LOG_TAG, "Failed to parse skipoffset " + durationValue);
            }
        }
    }

    private void parseClickThrough() {
        // Find click-through
        Node videoClicksNode = findChildNode(rootNode, "VideoClicks");
        // findChildNode returns null for a null parent, so a missing VideoClicks simply leaves
        // clickThroughUrl null.
        Node clickThroughNode = findChildNode(videoClicksNode, "ClickThrough");
        clickThroughUrl = getNodeText(clickThroughNode);
    }

    private void parseMediaFiles() {
        mediaFiles = new ArrayList<MNGMediaFile>();

        Node mediaFilesNode = findChildNode(rootNode, "MediaFiles");
        if (mediaFilesNode != null) {
            List<Node> mediaFileNodes = findChildNodes(mediaFilesNode, "MediaFile");
            // Every MediaFile child is kept, usable or not; selectMediaFile applies the usability
            // check later.
            for (Node node : mediaFileNodes) {
                mediaFiles.add(new MNGMediaFile(node));
            }
        }
    }

    private void parseQuartileTrackers() {
        fractionalProgresses = new ArrayList<MNGFractionalProgress>();
        firstQuartileTrackers = new ArrayList<MNGTracker>();
        thirdQuartileTrackers = new ArrayList<MNGTracker>();
        midpointTrackers = new ArrayList<MNGTracker>();
        startTrackers = new ArrayList<MNGTracker>();

        // The plain quartile and start lists have one tracker per URL in document order and are
        // not sorted.
        firstQuartileTrackers.addAll(getPlainTrackers("firstQuartile"));
        midpointTrackers.addAll(getPlainTrackers("midpoint"));
        thirdQuartileTrackers.addAll(getPlainTrackers("thirdQuartile"));
        startTrackers.addAll(getPlainTrackers("start"));

        // The same quartile URLs are also added as fractional entries at 0.25, 0.5 and 0.75, so
        // each of these URLs appears in both a plain list and this list.
        fractionalProgresses.addAll(getFractionalTrackers("firstQuartile", 0.25f));
        fractionalProgresses.addAll(getFractionalTrackers("midpoint", 0.5f));
        fractionalProgresses.addAll(getFractionalTrackers("thirdQuartile", 0.75f));

        Node trackingEventsNode = findChildNode(rootNode, "TrackingEvents");
        if (trackingEventsNode != null) {
            List<Node> trackerNodes = findFilteredChildNodes(trackingEventsNode, "Tracking", "event",
                    Collections.singletonList("progress"));
            for (Node trackerNode : trackerNodes) {
                String progress = getAttributeValue(trackerNode, "offset");
                if (progress != null) {
                    progress = progress.trim();
                    // Only percentage offsets are taken here. Time offsets are handled in
                    // parseAbsoluteProgresses, and an offset matching neither format is skipped by
                    // both.
                    if (DeviceUtils.isPercentage(progress)) {
                        String trackerUrl = getNodeText(trackerNode);
                        try {
                            // For offset="10%" this gives 0.1, and for offset="12.5%" it gives
                            // 0.125.
                            float progressFloat = (Float.parseFloat(progress.replace("%", "")) / 100);
                            fractionalProgresses.add(new MNGFractionalProgress(trackerUrl, progressFloat));
                        } catch (NumberFormatException e) {
                            Logger.error(LOG_TAG,
                                    "Failed to parse VAST progress tracker " + e.toString());
                        }
                    }
                }
            }
        }

        // Sorting relies on MNGFractionalProgress being Comparable. It puts the mixed quartile and
        // percentage entries into that type's natural order.
        Collections.sort(fractionalProgresses);
    }

    private void parseClickTrackers() {
        clickTrackers = new ArrayList<MNGTracker>();

        Node videoClicksNode = findChildNode(rootNode, "VideoClicks");
        if (videoClicksNode != null) {
            // Only direct ClickTracking children of the first VideoClicks child are read.
            List<Node> clickTrackerNodes = findChildNodes(videoClicksNode, "ClickTracking");
            for (Node node : clickTrackerNodes) {
                String content = getNodeText(node);
                if (content != null) {
                    clickTrackers.add(new MNGTracker(content));
                }
            }
        }
    }

    private void parseCloseTrackers() {
        // The close URLs come first, followed by any closeLinear URLs, all non-repeatable.
        closeTrackers = getTrackers("close");
        closeTrackers.addAll(getTrackers("closeLinear"));
    }

    private void parseAbsoluteProgresses() {
        absoluteProgresses = new ArrayList<MNGAbsoluteProgress>();

        List<String> startTrackingUrls = getTrackingUrls("start");
        for (String url : startTrackingUrls) {
            // Each start URL is also scheduled as an absolute progress at 2000, in addition to its
            // place in startTrackers.
            absoluteProgresses.add(new MNGAbsoluteProgress(url, 2000));
        }

        Node trackingEventsNode = findChildNode(rootNode, "TrackingEvents");
        if (trackingEventsNode != null) {
            List<Node> trackerNodes = findFilteredChildNodes(trackingEventsNode, "Tracking", "event",
                    Collections.singletonList("progress"));
            for (Node trackerNode : trackerNodes) {
                String progress = getAttributeValue(trackerNode, "offset");
                if (progress != null) {
                    progress = progress.trim();
                    // Only offsets accepted by DeviceUtils.isTimeFormat reach this list; a null
                    // result from parseTimeToMillis adds nothing.
                    if (DeviceUtils.isTimeFormat(progress)) {
                        String trackerUrl = getNodeText(trackerNode);
                        try {
                            Integer progressMillis = DeviceUtils.parseTimeToMillis(progress);
                            if (progressMillis != null) {
                                absoluteProgresses.add(new MNGAbsoluteProgress(trackerUrl, progressMillis));
                            }
                        } catch (NumberFormatException e) {
                            Logger.error(LOG_TAG, "Failed to parse VAST progress tracker");
                        }
                    }
                }
            }

            trackerNodes = findFilteredChildNodes(trackingEventsNode, "Tracking", "event",
                    Collections.singletonList("creativeView"));
            for (Node trackerNode : trackerNodes) {
                // Each creativeView URL gets offset 0, and its text is used as returned, which may
                // be null.
                absoluteProgresses.add(new MNGAbsoluteProgress(getNodeText(trackerNode), 0));
            }
        }

        // Orders the start, time-offset and creativeView entries by MNGAbsoluteProgress's natural
        // ordering.
        Collections.sort(absoluteProgresses);
    }

    /**
     * Each usable file is scored by dividing the larger of the container and video aspect ratios
     * by the smaller, so 1.0 is an exact match. For a 1600×900 container (1.78), a 640×480 file
     * scores 1.33 and a 1280×720 file scores 1.0, so the latter wins.
     */
    public MNGMediaFile selectMediaFile(int w, int h, Context ctx) {
        MNGMediaFile best = null;
        double widthF = w;
        double minimumScore = Double.POSITIVE_INFINITY;
        for (MNGMediaFile mediaFile : getMediaFiles()) {
            if (mediaFile.isUsable()) {
                Integer videoWidth = mediaFile.getWidth();
                Integer videoHeight = mediaFile.getHeight();
                // Actual Video Ratio
                double videoRatio = (double) videoWidth / (double) videoHeight;
                // Container Ratio
                double containerRatio = widthF / h;
                double score = Math.max(containerRatio, videoRatio) / Math.min(containerRatio, videoRatio);
                // The comparison is strict, so a tie keeps the earlier file. If no file is usable,
                // or w or h is 0 so that every score becomes infinite or NaN, the method returns
                // null.
                if (score < minimumScore) {
                    // Choose the first one, or the one with the lowest score
                    best = mediaFile;
                    minimumScore = score;
                }
            }
        }
        return best;
    }

    public Integer getSkipOffset() {
        return skipOffset;
    }

    /**
     * The stored list itself is returned, so a caller's changes affect this object.
     */
    public List<MNGAbsoluteProgress> getAbsoluteProgresses() {
        return absoluteProgresses;
    }

    public List<MNGFractionalProgress> getFractionalProgresses() {
        return fractionalProgresses;
    }

    public List<MNGTracker> getPauseTrackers() {
        return pauseTrackers;
    }

    public List<MNGTracker> getResumeTrackers() {
        return resumeTrackers;
    }

    public List<MNGTracker> getCompleteTrackers() {
        return completeTrackers;
    }

    public List<MNGTracker> getCloseTrackers() {
        return closeTrackers;
    }

    public List<MNGTracker> getSkipTrackers() {
        return skipTrackers;
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }

    public List<MNGMediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public List<MNGTracker> getMidpointTrackers() {
        return midpointTrackers;
    }

    public List<MNGTracker> getFirstQuartileTrackers() {
        return firstQuartileTrackers;
    }

    public List<MNGTracker> getThirdQuartileTrackers() {
        return thirdQuartileTrackers;
    }

    public List<MNGTracker> getStartTrackers() {
        return startTrackers;
    }
}
