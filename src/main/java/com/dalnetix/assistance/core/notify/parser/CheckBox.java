/*
 * An Answer that adds one next-layout id, an Integer that may be null; the other fields are passed
 * to Answer unchanged.
 */
package com.dalnetix.assistance.core.notify.parser;

public class CheckBox extends Answer {
    private Integer mNextFormLayout;

    public CheckBox(AnswerType answerType, Integer answerId, String defaultValue, String action, Integer nextFormLayout) {
        super(answerType, answerId, defaultValue, action);
        this.mNextFormLayout = nextFormLayout;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer nextFormLayout) {
        this.mNextFormLayout = nextFormLayout;
    }
}
