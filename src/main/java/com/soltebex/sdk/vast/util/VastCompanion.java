/*
 * Parses one Companion element of a VAST document into its size, ad slot id, click-through URL,
 * static resource and two tracker lists. The constructor collects creativeView and companion click
 * trackers first, then reads the remaining attributes from the same node. VastCreatives relies on
 * hasValidSize to decide whether a companion can be scaled and offered.
 */
package com.soltebex.sdk.vast.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class VastCompanion extends VastElement {

    private VastStaticResource staticResource;
    private Integer width;
    private Integer height;
    private String adSlotId;
    private String clickThroughUrl;
    private List<MNGTracker> creativeViewTrackers;
    private List<MNGTracker> companionClickTrackers;


    /**
     * Chooses how VastCreatives maps the maximum ad width and height when sizing and ranking
     * companions.
     */
    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }


    public VastCompanion(final Node root) {
        super(root);
        parseCreativeViewTrackers();
        parseCompanionClickTrackers();
        // Built from the Companion node itself; VastStaticResource then looks for a StaticResource
        // child beneath it.
        staticResource = new VastStaticResource(rootNode);
        width = getIntAttribute(rootNode, "width");
        height = getIntAttribute(rootNode, "height");
        adSlotId = getAttributeValue(rootNode, "adSlotID");
        clickThroughUrl = getNodeText(
                findChildNode(rootNode, "CompanionClickThrough"));
    }

    /**
     * Keeps one tracker per CompanionClickTracking child with non-empty text; with no such
     * children the list is empty, never null.
     */
    private void parseCompanionClickTrackers() {
        companionClickTrackers = new ArrayList<MNGTracker>();
        List<Node> companionClickTrackersElementList = findChildNodes(rootNode,
                "CompanionClickTracking");
        if (companionClickTrackersElementList != null) {
            for (Node eventTrackingNode : companionClickTrackersElementList) {
                String URL = getNodeText(eventTrackingNode);
                if (!TextUtils.isEmpty(URL)) {
                    companionClickTrackers.add(new MNGTracker(URL));
                }
            }
        }
    }


    /**
     * Only Tracking children of TrackingEvents whose event attribute is creativeView are kept, and
     * empty URLs are skipped.
     */
    private void parseCreativeViewTrackers() {
        creativeViewTrackers = new ArrayList<MNGTracker>();
        Node trackingEventsNode = findChildNode(rootNode, "TrackingEvents");
        if (trackingEventsNode != null) {
            List<Node> trackingElements = findFilteredChildNodes(
                    trackingEventsNode, "Tracking", "event",
                    Collections.singletonList("creativeView"));
            for (Node trackingNode : trackingElements) {
                String url = getNodeText(trackingNode);
                if (!TextUtils.isEmpty(url)) {
                    creativeViewTrackers.add(new MNGTracker(url));
                }
            }
        }
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<MNGTracker> getCreativeViewTrackers() {
        return creativeViewTrackers;
    }

    public List<MNGTracker> getCompanionClickTrackers() {
        return companionClickTrackers;
    }

    public VastStaticResource getStaticResource() {
        return staticResource;
    }

    /**
     * Both dimensions must be present and positive; a width of 300 with a missing height fails.
     */
    public boolean hasValidSize() {
        return width != null
                && height != null
                && width > 0
                && height > 0;
    }

}
