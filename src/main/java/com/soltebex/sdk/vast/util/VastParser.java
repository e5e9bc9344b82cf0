/*
 * Turns a VAST XML string into a DOM document. It builds one VastAd for every Ad element anywhere
 * in that document and keeps the text of the first Error element that has text. parse must run
 * before getAds or the public fields are read; until then both fields are null. The document-level
 * helpers here search all descendants by tag name, unlike VastElement's helpers, which look only
 * at direct children. findFirstMatch is the shared walk under findElementText and
 * findFilteredElementText, and the mapper it receives decides what each matching node yields.
 */
package com.soltebex.sdk.vast.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is the hub of VAST parsing and allows Nodes to be tied to their respected class.
 */
public class VastParser {

    /**
     * findFirstMatch applies this to each matching node, and a null result makes the walk move on
     * to the next node.
     */
    protected static interface NodeMapper<T> {
        T map(Node node);
    }

    /**
     * Set by parse. It is null when no Error element in the document has text, and Error elements
     * nested inside ads are included in the search.
     */
    public String errorMessage;
    /**
     * This is null before the first successful parse, and a new list is built on each successful
     * parse.
     */
    public List<VastAd> ads;
    private Document document;

    /**
     * Follows the same rule as VastElement.getNodeText, but is static because this class has no
     * root node.
     */
    protected static String getNodeText(Node node) {
        return (node != null && node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null) ? node
                .getFirstChild().getNodeValue().trim() : null;
    }

    /**
     * Returns the first non-null mapped value among the matching elements of the document.
     */
    protected <T> T findFirstMatch(Document doc, String nodeName, String attributeName,
            String attributeValue, NodeMapper<T> mapper) {
        T result = null;
        if (doc != null) {
            // getElementsByTagName matches all descendants in document order, not just direct
            // children.
            NodeList nodes = doc.getElementsByTagName(nodeName);
            if (nodes != null) {
                // A single value is wrapped in a one-element list so matchesAttribute can be
                // reused. A null value turns the filter off even when attributeName is given.
                List<String> attributeValues = attributeValue == null ? null : Arrays
                        .asList(attributeValue);
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node n = nodes.item(i);
                    if (n != null && matchesAttribute(n, attributeName, attributeValues)) {
                        result = mapper.map(n);
                        // Null mapped results are skipped. For example, an empty <Error/> before a
                        // filled one lets the later one supply the text.
                        if (result != null) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    protected String findElementText(Document doc, String nodeName) {
        return findFilteredElementText(doc, nodeName, null, null);
    }

    protected String findFilteredElementText(Document doc, String nodeName, String attributeName,
            String attributeValue) {
        // The mapper turns each matching element into its trimmed first-child text, so elements
        // without text are passed over.
        return findFirstMatch(doc, nodeName, attributeName, attributeValue, new NodeMapper<String>() {
            @Override
            public String map(Node node) {
                return getNodeText(node);
            }
        });
    }

    public List<VastAd> getAds() {
        return this.ads;
    }

    /**
     * Parse errors propagate before ads is reset, so a failed call leaves ads and errorMessage
     * from any earlier call unchanged.
     */
    public void parse(String vastXml) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // enable merging of adjacent CData and text nodes
        builderFactory.setCoalescing(true);
        // If the factory rejects a feature, the exception is swallowed and parsing goes ahead with
        // the factory's defaults. When the first setFeature fails, the second is not attempted.
        try {
            // do not resolve external entities
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
        document = documentBuilder.parse(new InputSource(new StringReader(vastXml)));

        ads = new ArrayList<VastAd>();

        if (document != null) {
            // Nested Ad elements are collected too, all in document order.
            NodeList nodes = document.getElementsByTagName("Ad");
            if (nodes != null) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    ads.add(new VastAd(nodes.item(i)));
                }
            }

            // Searches the whole document, so an Error inside an Ad can supply this message.
            errorMessage = findElementText(document, "Error");
        }
    }


    /**
     * Follows the same rule as VastElement.matchesAttribute: with a null name or value list there
     * is no filter. Otherwise the attribute must exist and equal one of the values exactly.
     */
    protected boolean matchesAttribute(Node node, String attributeName, List<String> attributeValues) {
        if (attributeName != null && attributeValues != null) {
            NamedNodeMap attributeMap = node.getAttributes();
            if (attributeMap != null) {
                Node namedItem = attributeMap.getNamedItem(attributeName);
                if (namedItem != null) {
                    if (attributeValues.contains(namedItem.getNodeValue())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }
}
