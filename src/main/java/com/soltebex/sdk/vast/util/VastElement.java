/*
 * Gives VAST node classes helpers, over a fixed root node, for reading trimmed text, attributes
 * and child elements. Child lookups look only at direct children, never deeper descendants. Each
 * one ends in findFilteredChildNodes, so the single-node and unfiltered variants share its name
 * and attribute rules. The text, child and attribute helpers return null for a null node or name
 * instead of throwing. This lets subclasses chain lookups such as the text of a child of a
 * possibly absent node.
 */
package com.soltebex.sdk.vast.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class VastElement {

    protected final Node rootNode;

    public VastElement(Node rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Reads only the first child's value, trimmed. The result is null when the node is null, has
     * no children, or its first child has no value, for example when that child is an element.
     */
    protected String getNodeText(Node node) {
        return (node != null && node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null) ? node
                .getFirstChild().getNodeValue().trim() : null;
    }

    /**
     * Find the first child which matches the name, if any
     */
    protected Node findChildNode(Node parent, String nodeName) {
        return findFilteredChildNode(parent, nodeName, null, null);
    }

    /**
     * Find the first child matching the name and, if an attribute name and
     * values are given, whose attribute has one of those values.
     */
    protected Node findFilteredChildNode(Node parent, String nodeName, String attributeName,
            List<String> attributeValues) {
        // Null inputs skip the search, so a missing parent yields null rather than an exception.
        Node childNode = null;
        if (parent != null && nodeName != null) {

            List<Node> childNodes = findFilteredChildNodes(parent, nodeName, attributeName, attributeValues);
            if (childNodes != null && !childNodes.isEmpty()) {
                // The list is in document order, so this is the earliest matching child.
                childNode = childNodes.get(0);
            }
        }
        return childNode;
    }

    protected boolean matchesAttribute(Node node, String attributeName, List<String> attributeValues) {
        // When either the attribute name or the value list is null, no filter applies and every
        // node matches.
        if (attributeName != null && attributeValues != null) {
            NamedNodeMap attributeMap = node.getAttributes();
            if (attributeMap != null) {
                Node namedItem = attributeMap.getNamedItem(attributeName);
                if (namedItem != null) {
                    // Values must match exactly, with no trimming or case folding. For example,
                    // event="start" matches ["start"], but event="Start" does not.
                    if (attributeValues.contains(namedItem.getNodeValue())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Find all children which match the name.
     */
    protected List<Node> findChildNodes(Node parent, String nodeName) {
        return findFilteredChildNodes(parent, nodeName, null, null);
    }

    /**
     * Find the filtered node list. Filter will be applied by attributeName and
     * attributeValues, while checking the all child nodes that are matching the
     * nodeName
     */
    protected List<Node> findFilteredChildNodes(Node parent, String nodeName, String attributeName,
            List<String> attributeValues) {
        // The result is null for a null parent or name. Otherwise it is a list, possibly empty, in
        // document order.
        if (parent != null && nodeName != null) {
            List<Node> nodes = new ArrayList<Node>();
            NodeList children = parent.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                // Compares the full node name case-sensitively, so a prefixed name like
                // vast:Tracking would not match Tracking.
                if (child.getNodeName().equals(nodeName)) {
                    if (matchesAttribute(child, attributeName, attributeValues)) {
                        nodes.add(child);
                    }
                }
            }
            return nodes;
        }
        return null;
    }

    protected Integer getIntAttribute(Node node, String attributeName) {
        Integer value = null;
        if (node != null && attributeName != null) {
            try {
                // A missing attribute passes null to parseInt, which throws NumberFormatException.
                // That exception and a non-numeric value like "abc" both leave the result null,
                // while "12" gives 12.
                value = Integer.parseInt(getAttributeValue(node, attributeName));
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    protected String getAttributeValue(Node node, String attributeName) {
        String value = null;
        if (node != null && attributeName != null) {
            // The returned value is raw and untrimmed, unlike getNodeText.
            Node attr = node.getAttributes().getNamedItem(attributeName);
            if (attr != null) {
                value = attr.getNodeValue();
            }
        }
        return value;
    }

}
