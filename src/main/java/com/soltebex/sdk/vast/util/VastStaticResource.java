/*
 * Reads the StaticResource child of a given node: its text becomes the resource URL and its
 * creativeType attribute the type. hasResourceUrl is false when that text is null or empty.
 */
package com.soltebex.sdk.vast.util;

import android.text.TextUtils;

import org.w3c.dom.Node;

public class VastStaticResource extends VastElement {

    private String resourceUrl;
    private String creativeType;

    public VastStaticResource(final Node root) {
        super(root);
        final Node staticResourceNode = findChildNode(rootNode, "StaticResource");
        resourceUrl = getNodeText(staticResourceNode);
        creativeType = getAttributeValue(staticResourceNode, "creativeType");
    }

    public boolean hasResourceUrl() {
        return !TextUtils.isEmpty(resourceUrl);
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getCreativeType() {
        return creativeType;
    }
}
