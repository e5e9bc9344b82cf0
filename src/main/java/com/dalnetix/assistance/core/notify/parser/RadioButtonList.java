/*
 * Holds a radio button answer whose options are a list of ListItem objects.
 */
package com.dalnetix.assistance.core.notify.parser;

import java.util.ArrayList;

public class RadioButtonList extends Answer{
    /*ListItems*/
    private ArrayList<ListItem> mListItems;

    /**
     * Leaves mListItems null until setmListItems is called, so getmListItems can return null.
     */
    public RadioButtonList(AnswerType answerType, Integer answerId, String action, String defaultValue){
        super(answerType,answerId,defaultValue,action);
    }

    public RadioButtonList(AnswerType answerType, Integer answerId, String action, String defaultValue, ArrayList<ListItem> listItems){
        super(answerType,answerId,defaultValue,action);
        mListItems = listItems;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this answer.
     */
    public ArrayList<ListItem> getmListItems() {
        return mListItems;
    }

    public void setmListItems(ArrayList<ListItem> mListItems) {
        this.mListItems = mListItems;
    }
}
