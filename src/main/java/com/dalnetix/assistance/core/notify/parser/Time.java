package com.dalnetix.assistance.core.notify.parser;

public class Time extends Answer {
    /*NextFormLayout*/
    private Integer mNextFormLayout;
    /*FormatDateTime*/
    private String mFormatDateTime;

    /**
     * formatDateTime is kept as text and is not parsed here. A bad pattern only shows up where the
     * value is used.
     */
    public Time(AnswerType atype, Integer aid, String action, String value, Integer nextFormLayout, String formatDateTime){
        super(atype,aid,value,action);
        mNextFormLayout = nextFormLayout;
        mFormatDateTime = formatDateTime;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }

    public String getmFormatDateTime() {
        return mFormatDateTime;
    }

    public void setmFormatDateTime(String mFormatDateTime) {
        this.mFormatDateTime = mFormatDateTime;
    }
}
