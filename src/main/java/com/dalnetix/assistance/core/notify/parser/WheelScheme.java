/*
 * Holds a wheel scheme answer with a next form layout id.
 */
package com.dalnetix.assistance.core.notify.parser;

public class WheelScheme extends Answer {
    /*NextFormLayout*/
    private Integer mNextFormLayoutAnswer;

    public WheelScheme(AnswerType answerType, Integer answerId, String action, String defaultValue, Integer nextFormLayoutAnswer){
        super(answerType,answerId,defaultValue,action);
        mNextFormLayoutAnswer = nextFormLayoutAnswer;
    }

    /**
     * Reads mNextFormLayoutAnswer but keeps the getmNextFormLayout name used by the other answer
     * types.
     */
    public Integer getmNextFormLayout() {
        return mNextFormLayoutAnswer;
    }

    public void setmNextFormLayout(Integer mNextFormLayoutAnswer) {
        this.mNextFormLayoutAnswer = mNextFormLayoutAnswer;
    }
}
