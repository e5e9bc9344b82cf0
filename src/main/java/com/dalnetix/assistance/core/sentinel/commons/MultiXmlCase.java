/*
 * Collects XmlCase entries in insertion order and concatenates their XML inside one xmlCase
 * element; with no entries getXML returns "<xmlCase></xmlCase>".
 */
package com.dalnetix.assistance.core.sentinel.commons;

import java.util.ArrayList;
import java.util.List;

public class MultiXmlCase {

    private List<XmlCase> list;

    public MultiXmlCase() {
        super();
        this.list = new ArrayList<XmlCase>();
    }
    /**
     * Appends, so entries render in the order added and duplicates are kept.
     */
    public void addLanguage(XmlCase xmlcase){
    
        this.list.add(xmlcase);
    }
    
    public String getXML(){
    
        StringBuilder sb= new StringBuilder();
        sb.append("<xmlCase>");
        int items=list.size();
        for(int i=0;i<items;i++){
        
            sb.append(list.get(i).getXML());
        }
        sb.append("</xmlCase>");
        return sb.toString();
    }



}
