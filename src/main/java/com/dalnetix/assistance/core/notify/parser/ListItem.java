/*
 * Holds one choice of a CheckBoxList or DropdownList: its text, its value, a next-layout id and
 * two Boolean flags. Fields are stored as the constructor or setters give them and are returned
 * unchanged.
 */
package com.dalnetix.assistance.core.notify.parser;

public class ListItem {
    /**
     * Each choice carries its own next-layout id, alongside the ones on CheckBox, Date and
     * FormQuestion, and it may be null.
     */
    private Integer mNextFormLayout;
    private String mText;
    private String mValue;
    /**
     * mSelected and mChecked are separate flags. As Boolean they may be null rather than false.
     */
    private Boolean mSelected;
    private Boolean mChecked;

    public ListItem() {

    }

    public ListItem(Integer nextFormLayout, String text, String value, Boolean selected, Boolean checked) {
        this.mNextFormLayout = nextFormLayout;
        this.mText = text;
        this.mValue = value;
        this.mSelected = selected;
        this.mChecked = checked;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer nextFormLayout) {
        this.mNextFormLayout = nextFormLayout;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String text) {
        this.mText = text;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String value) {
        this.mValue = value;
    }

    public Boolean getmSelected() {
        return mSelected;
    }

    public void setmSelected(Boolean selected) {
        this.mSelected = selected;
    }

    public Boolean getmChecked() {
        return mChecked;
    }

    public void setmChecked(Boolean checked) {
        this.mChecked = checked;
    }
}
