package com.elletor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class XMLReaderTest {

    @Test
    public void readsStationsFromAnXmlDocument() {
        XMLReader reader = new XMLReader(RuntimeEnvironment.getApplication());
        reader.setXML("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<stations>"
                + "<station id=\"12\"><nom>Val Thorens</nom></station>"
                + "<station id=\"7\"><nom>Tignes</nom></station></stations>");

        NodeList stations = reader.getNodeList("station");
        assertEquals(2, stations.getLength());
        assertEquals("Tignes", reader.getValue((Element) stations.item(1), "nom"));
        Element root = (Element) reader.getNodeList("stations").item(0);
        // Without an index the first station's id is read; with -1 the last one, here "7".
        assertEquals("12", reader.getAttribute(root, "station", "id"));
        assertEquals("7", reader.getAttribute(root, "station", "id", -1));
    }

    @Test
    public void truncatedXmlMissingAttributeAndUnknownKeyGiveNull() {
        XMLReader reader = new XMLReader(RuntimeEnvironment.getApplication());
        reader.setXML("<stations><station id=\"12\"><nom>Val Thorens</nom></station></stations>");
        Element root = (Element) reader.getNodeList("stations").item(0);
        // A missing attribute gives null rather than an empty string.
        assertNull(reader.getAttribute(root, "station", "altitude"));
        assertNull(reader.getObjectAt("station"));

        // The truncated document cannot be parsed; the stations of the earlier document must not
        // survive it, and the lookup gives null instead of throwing.
        reader.setXML("<stations><station id=\"12\"><nom>Val Thorens</nom>");
        assertNull(reader.getNodeList("station"));
    }
}
