/*
 * Pairs a grid column number with its text and renders it as a field element whose column
 * attribute is that number; for example, column 3 with text "Ana" gives <field
 * column="3">Ana</field>.
 */
package com.dalnetix.assistance.core.sentinel.commons;

public class GridColumn {
    
    
    public static final int COLUMN_02_PHONE        =  2;
    public static final int COLUMN_03_NAME         =  3;
    public static final int COLUMN_04_LASTNAME     =  4;
    public static final int COLUMN_05_IDENTIFICATOR=  5;    
    public static final int COLUMN_07_TYPE         =  7;
    public static final int COLUMN_08_DATE         =  8;
    public static final int COLUMN_09_INFO         =  9;
    public static final int COLUMN_10_EXTRA_INFO   =  10;
    
    /**
     * Lists the eight column numbers in ascending order; 1 and 6 have no constant here.
     */
    public static final Integer COLUMNS[]     = { COLUMN_02_PHONE,
                                                  COLUMN_03_NAME,
                                                  COLUMN_04_LASTNAME,
                                                  COLUMN_05_IDENTIFICATOR,
                                                  COLUMN_07_TYPE,
                                                  COLUMN_08_DATE,
                                                  COLUMN_09_INFO,
                                                  COLUMN_10_EXTRA_INFO };
    private int columnNumber;
    private String text;
 
    public GridColumn(int columnNumber, String text) {
        super();
        this.columnNumber = columnNumber;
        this.text = text;
    }

    
    public String getXML(){
    
        // The text is concatenated as given, with no escaping in this method.
        return "<field column=\"" + columnNumber + "\">" + text+ "</field>";
    }

}
