/*
 * Splits the Creative children of a Creatives element into linear creatives and companions, then
 * picks the companion that best fits a given ad area. pickBestCompanion tries every resource type
 * against every companion, scales each companion with scalePoint to fit the area, asks MNGResource
 * to build a resource of that type at the scaled size, and keeps the candidate whose aspect ratio
 * is closest to the area's. The result is a ready MNGCompanionAdConfiguration, or null when
 * nothing qualifies.
 */
package com.soltebex.sdk.vast.util;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Object representing a collection of <Creative> elements in the VAST xml document, split into
 * Linears and Companions.
 */
public class VastCreatives extends VastElement {

    /**
     * Filled once by the constructor in document order; the getters return these live lists.
     */
    private List<VastLinear> linears = new ArrayList<VastLinear>();
    private List<VastCompanion> companions = new ArrayList<VastCompanion>();

    public VastCreatives(final Node root) {
        super(root);
        List<Node> creativeNodes = findChildNodes(root, "Creative");
        if (creativeNodes != null) {
            for (Node creativeNode : creativeNodes) {
                Node linearNode = findChildNode(creativeNode, "Linear");
                Node companionsNode = findChildNode(creativeNode, "CompanionAds");
                // A Creative holding a Linear counts as linear even if it also has CompanionAds,
                // and from CompanionAds only the first Companion child is used.
                if (linearNode != null) {
                    linears.add(new VastLinear(linearNode));
                } else if (companionsNode != null) {
                    Node companionNode = findChildNode(companionsNode,
                            "Companion");
                    if (companionNode != null) {
                        companions.add(new VastCompanion(companionNode));
                    }
                }
            }
        }
    }

    /**
     * Shrinks a source size to fit inside the maximum box while keeping its aspect ratio; a size
     * that already fits is returned unchanged and is never enlarged. Portrait swaps the maximum
     * width and height. Example, landscape with max 480x320 and source 960x480: sourceRatio is 2
     * and destinationRatio 1.5, so width is fitted, giving 480x240.
     */
    private Point scalePoint(final int maxAdHeight,
                             final int maxAdWidth,
                             final int sourceWidth,
                             final int sourceHeight,
                             final MNGResource.ResourceType resourceType,
                             final VastCompanion.Orientation orientation,
                             final Context context) {
        Point output;
        Point size = new Point(sourceWidth, sourceHeight);
        int w;
        int h;

        if (VastCompanion.Orientation.PORTRAIT == orientation) {
            w = maxAdHeight;
            h = maxAdWidth;
        } else {
            w = maxAdWidth;
            h = maxAdHeight;
        }

        // Check bounds
        if (sourceWidth > w || sourceHeight > h) {
            output = new Point();
            final float sourceRatio = (float) sourceWidth / (float) w;
            final float destinationRatio = (float) sourceHeight / (float) h;

            // Don't scale the image smaller than it needs to be
            if (sourceRatio >= destinationRatio) {
                // Fit to width
                output.x = w;
                output.y = (int) (sourceHeight / sourceRatio);
            } else {
                // Fit to height
                output.x = (int) (sourceWidth / destinationRatio);
                output.y = h;
            }
            // Falls back to the unscaled source size if a computed coordinate is negative.
            if (output.x < 0 || output.y < 0) {
                return size;
            }
        } else {
            // Don't resize the image at all
            output = size;
        }
        return output;
    }


    /**
     * Resource types are tried in enum declaration order and companions in list order, and only a
     * strictly smaller ratio difference replaces the best, so on a tie the earliest type and
     * companion win. Companions without a valid size, or for which MNGResource.create returns
     * null, are skipped.
     */
    public MNGCompanionAdConfiguration pickBestCompanion(final int maxAdHeight,
                                                         final int maxAdWidth,
                                                         final VastCompanion.Orientation orientation,
                                                         final Context context) {
        MNGResource.ResourceType[] values = MNGResource.ResourceType.values();
        double bestRatioDifference = Float.POSITIVE_INFINITY;
        MNGCompanionAdConfiguration bestCompanion = null;
        for (MNGResource.ResourceType resourceType : values) {
            for (VastCompanion companion : companions) {
                if (companion.hasValidSize()) {
                    Integer companionWidth = companion.getWidth();
                    Integer companionHeight = companion.getHeight();
                    Point size = scalePoint(maxAdHeight, maxAdWidth, companionWidth, companionHeight, resourceType, orientation, context);
                    MNGResource resource = MNGResource.create(companion.getStaticResource(), resourceType, size.x, size.y);
                    if (resource != null) {
                        int h, w;
                        // The swap here is the reverse of scalePoint's: for landscape w takes
                        // maxAdHeight, so desiredAspectRatio becomes maxAdWidth over maxAdHeight.
                        if (VastCompanion.Orientation.PORTRAIT != orientation) {
                            w = maxAdHeight;
                            h = maxAdWidth;
                        } else {
                            w = maxAdWidth;
                            h = maxAdHeight;
                        }

                        double desiredAspectRatio = ((double) h / (double) w);
                        double rectangleAspectRatio = ((double) size.x / (double) size.y);
                        // Always at least 1, with 1 meaning an exact aspect match. Example,
                        // landscape with max 480x320 gives a desired ratio of 1.5; a 300x250
                        // companion fits unscaled at 1.2, so the difference is 1.5 / 1.2 = 1.25.
                        double ratioDifference = Math.max(desiredAspectRatio, rectangleAspectRatio) / Math.min(desiredAspectRatio, rectangleAspectRatio);

                        if (ratioDifference < bestRatioDifference) {
                            bestCompanion = new MNGCompanionAdConfiguration(
                                    size.x,
                                    size.y,
                                    resource,
                                    companion.getClickThroughUrl(),
                                    companion.getCompanionClickTrackers(),
                                    companion.getCreativeViewTrackers());
                            bestRatioDifference = ratioDifference;
                        }
                    }
                }
            }
        }
        return bestCompanion;
    }

    public List<VastLinear> getLinears() {
        return linears;
    }

    public List<VastCompanion> getCompanions() {
        return companions;
    }


}
