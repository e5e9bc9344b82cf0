/*
 * Renders one language block: a language element carrying code, containing each CaseField's XML in
 * list order; an empty field list yields just the open and close tags.
 */
package com.dalnetix.assistance.core.sentinel.commons;

import java.util.List;

public class XmlCase {

    private String code;
    
    private List<CaseField> fields;

    public XmlCase(String code, List<CaseField> fields) {
        super();
        this.code = code;
        this.fields = fields;
    }
    
    public String getXML(){
    
        StringBuilder sb= new StringBuilder();
        sb.append("<language code=\""+ code + "\">");
        int items=fields.size();
        for(int i=0;i<items;i++){
        
            sb.append(fields.get(i).getXML());
        }
        sb.append("</language>");
        return sb.toString();
    }


}
