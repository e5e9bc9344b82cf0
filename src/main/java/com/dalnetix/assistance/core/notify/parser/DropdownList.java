/*
 * An Answer holding a list of ListItem choices. With the four-argument constructor mListItems
 * stays null until it is set. The five-argument constructor keeps a reference to the caller's
 * list, so later changes to that list show here.
 */
package com.dalnetix.assistance.core.notify.parser;

import java.util.ArrayList;

public class DropdownList extends Answer {

    private ArrayList<ListItem> mListItems;

    public DropdownList(AnswerType answerType, Integer answerId, String defaultValue, String action) {
        super(answerType, answerId, defaultValue, action);
    }

    public DropdownList(AnswerType answerType, Integer answerId, String defaultValue, String action, ArrayList<ListItem> listItems) {
        super(answerType, answerId, defaultValue, action);
        this.mListItems = listItems;
    }

    public ArrayList<ListItem> getmListItems() {
        return mListItems;
    }

    public void setmListItems(ArrayList<ListItem> listItems) {
        this.mListItems = listItems;
    }

}
