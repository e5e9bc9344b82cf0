/*
 * Collects XmlGrid entries in insertion order and concatenates their XML inside one xmlGrid
 * element; with no entries getXML returns "<xmlGrid></xmlGrid>".
 */
package com.dalnetix.assistance.core.sentinel.commons;

import java.util.ArrayList;
import java.util.List;

public class MultiXmlGrid {

    private List<XmlGrid> list;

    public MultiXmlGrid() {
        super();
        this.list = new ArrayList<XmlGrid>();
    }
    
    /**
     * Keeps the given list itself, so later addLanguage calls append to the caller's list.
     */
    public MultiXmlGrid(List<XmlGrid> list) {
        super();
        this.list = list;
    }
    public void addLanguage(XmlGrid xmlgrid){
    
        this.list.add(xmlgrid);
    }
    
    public String getXML(){
    
        StringBuilder sb= new StringBuilder();
        sb.append("<xmlGrid>");
        int items=list.size();
        for(int i=0;i<items;i++){
        
            sb.append(list.get(i).getXML());
        }
        sb.append("</xmlGrid>");
        return sb.toString();
    }





}
