package com.dalnetix.assistance.core.sentinel.commons;

import com.dalnetix.assistance.core.utils.XmlUtils;

public class XmlDisplay {

	private MultiXmlGrid multiXmlGrid;
	
	private MultiXmlCase multiXmlCase;

    /**
     * Leaves both parts null; set them before getXML, which calls getXML on each part.
     */
    public XmlDisplay() {
        super();
    }


    public XmlDisplay(MultiXmlGrid multiXmlGrid, MultiXmlCase multiXmlCase) {
        super();
        this.multiXmlGrid = multiXmlGrid;
        this.multiXmlCase = multiXmlCase;
    }




    public MultiXmlGrid getMultiXmlGrid() {
        return multiXmlGrid;
    }





    public void setMultiXmlGrid(MultiXmlGrid multiXmlGrid) {
        this.multiXmlGrid = multiXmlGrid;
    }





    public MultiXmlCase getMultiXmlCase() {
        return multiXmlCase;
    }





    public void setMultiXmlCase(MultiXmlCase multiXmlCase) {
        this.multiXmlCase = multiXmlCase;
    }




    public String getXML(){
	
	    // The grid part always comes before the case part inside xmlDisplay.
	    String xml ="<xmlDisplay version=\"1.0\">" + this.getMultiXmlGrid().getXML() +  this.getMultiXmlCase().getXML() +
		        "</xmlDisplay>";
	    
	    return normalizeXML(xml);
	}
	/**
	 * Reemplazamos algunos datos en el XML
	 * @return Devuelve el XML procesado
	 */
	private String normalizeXML(String xml){
	    String OLD1="&amp;lt;BR&amp;gt;";
	    String NEW1="&lt;BR&gt;";
	    String OLD2="&amp;lt;hr&amp;gt;";
	    String NEW2="&lt;hr&gt;";
	    
	    // The replacements run on the output of XmlUtils.normalizeXML, so they act on what it
	    // produced. Any "&amp;lt;BR&amp;gt;" left there becomes "&lt;BR&gt;", and the same applies
	    // to hr.
	    String newxml= XmlUtils.replace(XmlUtils.normalizeXML(xml), OLD1, NEW1);
	   return  XmlUtils.replace(newxml, OLD2, NEW2);
	}

}
