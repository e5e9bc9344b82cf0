/*
 * Extends the shared ad parsing with the trimmed text of the first direct VASTAdTagURI child, or
 * null if it is absent.
 */
package com.soltebex.sdk.vast.util;

import org.w3c.dom.Node;

public class VastWrapper extends VastAdElement {

    private String adTagUri;

    public VastWrapper(Node rootNode) {
        super(rootNode);
        adTagUri = getNodeText(findChildNode(rootNode, "VASTAdTagURI"));
    }

    public String getAdTagUri() {
        return adTagUri;
    }

}
