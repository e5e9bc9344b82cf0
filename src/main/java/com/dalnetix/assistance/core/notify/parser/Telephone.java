/*
 * Holds a telephone answer: the Answer base data plus an optional next form layout id.
 */
package com.dalnetix.assistance.core.notify.parser;

public class Telephone extends Answer {
    /*NextFormLayout*/
    private Integer mNextFormLayout;

    /**
     * Passes defaultValue and action to super in the reverse of this signature's order.
     */
    public Telephone(AnswerType answerType, Integer answerId, String action, String defaultValue, Integer nextFormLayout){
        super(answerType,answerId,defaultValue,action);
        mNextFormLayout = nextFormLayout;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }
}
