/*
 * Holds a time answer with a next form layout id and a date-time format string.
 */
package com.dalnetix.assistance.core.notify.parser;

public class Time extends Answer {
    /*NextFormLayout*/
    private Integer mNextFormLayout;
    /*FormatDateTime*/
    private String mFormatDateTime;

    /**
     * Stores formatDateTime exactly as given. It is not checked here, so any string, or null, is
     * kept.
     */
    public Time(AnswerType answerType, Integer answerId, String action, String defaultValue, Integer nextFormLayout, String formatDateTime){
        super(answerType,answerId,defaultValue,action);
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
