package com.elletor.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class XMLReaderTest {

    @Test
    public void readsAnXmlFileFromAssets() {
        XMLReader reader = new XMLReader(RuntimeEnvironment.getApplication(), new File("stations_sample.xml"));

        NodeList stations = reader.getNodeList("station");
        assertEquals(2, stations.getLength());
        assertEquals("Tignes", reader.getValue((Element) stations.item(1), "nom"));
        Element root = (Element) reader.getNodeList("stations").item(0);
        assertEquals("12", reader.getAttribute(root, "station", "id"));
        assertEquals("7", reader.getAttribute(root, "station", "id", -1));
    }
}
