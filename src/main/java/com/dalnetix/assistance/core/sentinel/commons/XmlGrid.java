/*
 * Renders one language block for the grid: a language element with the given code that wraps each
 * GridColumn's field element in list order, the same shape XmlCase produces for case fields.
 */
package com.dalnetix.assistance.core.sentinel.commons;

import java.util.ArrayList;
import java.util.List;

public class XmlGrid {

    private String code;
    
    private List<GridColumn> columns;

    public XmlGrid(String code, List<GridColumn> columns) {
        super();
        this.code = code;
        this.columns = columns;
    }
    
    /**
     * Builds the columns in the fixed order 2, 3, 4, 5, 7, 8, 9, 10, pairing each argument with
     * the GridColumn constant of the same number, so column07 lands in column 7; a null argument
     * still adds a column, whose text renders as "null".
     */
    public XmlGrid(String code, String column02,String column03, String column04, String column05,
            String column07, String column08,String column09, String column10) {
        super();
        this.code = code;
        this.columns = new ArrayList<GridColumn>();
         this.columns.add(new GridColumn(GridColumn.COLUMN_02_PHONE, column02));
         this.columns.add(new GridColumn(GridColumn.COLUMN_03_NAME, column03));
         this.columns.add(new GridColumn(GridColumn.COLUMN_04_LASTNAME, column04));
         this.columns.add(new GridColumn(GridColumn.COLUMN_05_IDENTIFICATOR, column05));
         this.columns.add(new GridColumn(GridColumn.COLUMN_07_TYPE,column07));
         this.columns.add(new GridColumn(GridColumn.COLUMN_08_DATE,column08));
         this.columns.add(new GridColumn(GridColumn.COLUMN_09_INFO,column09));
         this.columns.add(new GridColumn(GridColumn.COLUMN_10_EXTRA_INFO,column10));
    }
    
    public String getXML(){
    
        StringBuilder sb= new StringBuilder();
        sb.append("<language code=\""+ code + "\">");
        int items=columns.size();
        for(int i=0;i<items;i++){
        
            sb.append(columns.get(i).getXML());
        }
        sb.append("</language>");
        return sb.toString();
    }


}
