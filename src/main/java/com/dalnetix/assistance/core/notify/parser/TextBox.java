/*
 * Holds a free-text answer with an optional maximum length and next form layout id.
 */
package com.dalnetix.assistance.core.notify.parser;

public class TextBox extends Answer {
    /*MaxLength*/
    private Integer mMaxLength;
    /*NextFormLayout*/
    private Integer mNextFormLayout;

    /**
     * Leaves both mMaxLength and mNextFormLayout null. Use the longer constructor or the setters
     * to give them values.
     */
    public TextBox(AnswerType answerType, Integer answerId, String action, String defaultValue){
        super(answerType,answerId,defaultValue,action);
    }

    /**
     * Like the shorter constructor, this reorders action and defaultValue before calling super.
     */
    public TextBox(AnswerType answerType, Integer answerId, String action, String defaultValue,  Integer maxlength, Integer nextFormLayout){
        super(answerType,answerId,defaultValue,action);
        mMaxLength = maxlength;
        mNextFormLayout = nextFormLayout;
    }

    public Integer getmMaxLength() {
        return mMaxLength;
    }

    public void setmMaxLength(Integer mMaxLength) {
        this.mMaxLength = mMaxLength;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }


    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }
}
