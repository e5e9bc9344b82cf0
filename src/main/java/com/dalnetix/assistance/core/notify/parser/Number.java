/*
 * Holds a numeric answer with optional lower and upper bounds and a next form layout id, on top of
 * the base data kept by Answer.
 */
package com.dalnetix.assistance.core.notify.parser;

public class Number extends Answer {
    /*MinValue*/
    private Double mMinValue;
    /*MaxValue*/
    private Double mMaxValue;
    /*NextFormLayout*/
    private Integer mNextFormLayout;

    /**
     * The signature takes action before defaultValue, but super receives defaultValue then action,
     * so callers must follow this order. Both bounds are stored as given, null included, and are
     * not compared with each other.
     */
    public Number(AnswerType answerType, Integer answerId, String action, String defaultValue, Double min, Double max, Integer nextFormLayout){
        super(answerType,answerId,defaultValue,action);
        mMinValue = min;
        mMaxValue = max;
        mNextFormLayout = nextFormLayout;
    }

    public Double getmMinValue() {
        return mMinValue;
    }

    public void setmMinValue(Double mMinValue) {
        this.mMinValue = mMinValue;
    }

    public Double getmMaxValue() {
        return mMaxValue;
    }

    public void setmMaxValue(Double mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }
}
