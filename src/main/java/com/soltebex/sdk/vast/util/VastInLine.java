/*
 * Represents an InLine ad node, adding nothing beyond VastAdElement.
 */
package com.soltebex.sdk.vast.util;

import org.w3c.dom.Node;

public class VastInLine extends VastAdElement {
    public VastInLine(final Node root) {
        super(root);
    }
}
