/*
 * An Answer that adds a next-layout id and a date format string, both taken from the constructor
 * and held unchanged. getmFormatDateTime returns the string as it was given, and nothing here
 * parses or checks it.
 */
package com.dalnetix.assistance.core.notify.parser;

public class Date extends Answer {

    private Integer mNextFormLayout;
    private String mFormatDateTime;

    public Date(AnswerType answerType, Integer answerId, String defaultValue,
                String action, Integer nextFormLayout, String formatDateTime) {
        super(answerType, answerId, defaultValue, action);
        this.mNextFormLayout = nextFormLayout;
        this.mFormatDateTime = formatDateTime;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer nextFormLayout) {
        this.mNextFormLayout = nextFormLayout;
    }

    public String getmFormatDateTime() {
        return mFormatDateTime;
    }

    public void setmFormatDateTime(String formatDateTime) {
        this.mFormatDateTime = formatDateTime;
    }
}
