/*
 * An Answer for date-time fields, with the same extra fields as Date: a next-layout id and a
 * format string. Both are stored as passed and are not checked here.
 */
package com.dalnetix.assistance.core.notify.parser;

public class DateTime extends Answer {


    private Integer mNextFormLayout;
    private String mFormatDateTime;

    public DateTime(AnswerType answerType, Integer answerId, String defaultValue,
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
