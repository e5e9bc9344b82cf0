/*
 * Parses what every ad element shares. The constructor reads the direct Error and Impression
 * children of the root node into tracker lists and wraps the first Creatives child in a
 * VastCreatives. The getters then return these results unchanged.
 */
package com.soltebex.sdk.vast.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public abstract class VastAdElement extends VastElement {

    private List<MNGTracker> impressionTrackers;
    private List<MNGTracker> errorTrackers;
    private VastCreatives creatives;

    public VastAdElement(Node rootNode) {
        // The superclass must store rootNode before the parse calls below read it.
        super(rootNode);
        parseErrors();
        parseImpressions();
        // This runs even when there is no Creatives child, in which case findChildNode returns
        // null and VastCreatives receives null.
        creatives = new VastCreatives(findChildNode(rootNode, "Creatives"));
    }

    private void parseImpressions() {
        impressionTrackers = new ArrayList<MNGTracker>();
        List<Node> impressionNodes = findChildNodes(rootNode, "Impression");
        if (impressionNodes != null) {
            for (Node impNode : impressionNodes) {
                String url = getNodeText(impNode);
                // A missing text gives null and a whitespace-only one gives an empty string after
                // trimming, and isEmpty skips both, so a blank <Impression/> adds no tracker.
                if (!TextUtils.isEmpty(url)) {
                    impressionTrackers.add(new MNGTracker(url));
                }
            }
        }
    }

    private void parseErrors() {
        errorTrackers = new ArrayList<MNGTracker>();
        // Only direct children named exactly Error are read. Errors nested deeper, for example
        // inside creatives, are not collected here.
        List<Node> errorNodes = findChildNodes(rootNode, "Error");
        if (errorNodes != null) {
            for (Node errorNode : errorNodes) {
                String url = getNodeText(errorNode);
                if (!TextUtils.isEmpty(url)) {
                    errorTrackers.add(new MNGTracker(url));
                }
            }
        }
    }

    public List<MNGTracker> getErrorTrackers() {
        return errorTrackers;
    }

    public List<MNGTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public VastCreatives getCreatives() {
        return creatives;
    }
}
