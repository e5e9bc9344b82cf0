/*
 * Wraps one Ad element of a VAST document, reading its sequence attribute and building either an
 * InLine or a Wrapper child. If both children exist only the InLine is kept, and if neither exists
 * both getters return null.
 */
package com.soltebex.sdk.vast.util;

import android.text.TextUtils;

import com.soltebex.sdk.util.Logger;

import org.w3c.dom.Node;

public class VastAd extends VastElement {


    private static final String TAG = VastAd.class.getSimpleName();

    private VastInLine inLine;
    private VastWrapper wrapper;
    private int sequence;

    public VastAd(final Node root) {
        super(root);
        sequence = parseSequence();
        Node inLineNode = findChildNode(rootNode, "InLine");
        Node wrapperNode = findChildNode(rootNode, "Wrapper");
        if (inLineNode != null) {
            inLine = new VastInLine(inLineNode);
        } else if (wrapperNode != null) {
            wrapper = new VastWrapper(wrapperNode);
        }
    }

    /**
     * Returns 0 when the attribute is absent, empty or not an integer; a parse failure is only
     * logged.
     */
    private int parseSequence() {
        String value = getAttributeValue(rootNode, "sequence");
        int sequence = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                sequence = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.error(TAG, e.toString());
            }
        }
        return sequence;
    }

    /**
     * A missing sequence (0), negative values and 1 all count as first.
     */
    public boolean isFirstInSequence() {
        return sequence <= 1;
    }

    public VastInLine getInLine() {
        return inLine;
    }

    public VastWrapper getWrapper() {
        return wrapper;
    }

    public boolean hasInLine() {
        return inLine != null;
    }

    public boolean hasWrapper() {
        return wrapper != null;
    }

}
