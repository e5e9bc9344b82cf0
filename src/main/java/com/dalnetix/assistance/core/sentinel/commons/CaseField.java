/*
 * Holds one named, numbered case field and renders it as a single field element whose body comes
 * from getText, so it is passed through XmlUtils.escapeXMLChars.
 */
package com.dalnetix.assistance.core.sentinel.commons;

import com.dalnetix.assistance.core.utils.XmlUtils;

public class CaseField {

    private String name;
    private int attributeid;
    private String text;
    
    public CaseField(String name, int attributeid, String text) {
        super();
        this.name = name;
        this.attributeid = attributeid;
        this.text = text;
    }
    
    public String getXML(){
    
        return "<field name=\"" + getName() + "\" attributeid=\"" + getAttributeid() + "\">" + getText()+ "</field>";
    }

    public String getName() {
        return name;
    }

    public int getAttributeid() {
        return attributeid;
    }

    /**
     * Escapes on every read, so the stored text stays raw.
     */
    public String getText() {
        return XmlUtils.escapeXMLChars(text);
    }

}
