/*
 * Describes one question of a FormLayout: its order, its id, its text, whether a response is
 * required, a next-layout id and the Answer that defines its input. Every field has an object
 * type, so any of them may be null, and the no-argument constructor leaves them all null.
 */
package com.dalnetix.assistance.core.notify.parser;

public class FormQuestion {
    private Integer mOrder;
    private Integer mQuestionId;
    private String mText;
    /**
     * This is a Boolean, not a boolean, so null must be handled before it is unboxed in a
     * condition.
     */
    private Boolean mResponseRequired;
    private Integer mNextFormLayout;
    /**
     * The field is declared as the base Answer, so reading subclass fields such as list items
     * needs a cast to that subclass.
     */
    private Answer mAnswer;

    public FormQuestion() {

    }

    public FormQuestion(Integer order, Integer questionId, String text, Boolean responseRequired, Integer nextFormLayout, Answer answer) {
        this.mOrder = order;
        this.mQuestionId = questionId;
        this.mText = text;
        this.mResponseRequired = responseRequired;
        this.mNextFormLayout = nextFormLayout;
        this.mAnswer = answer;
    }

    public Integer getmOrder() {
        return this.mOrder;
    }

    public void setmOrder(Integer order) {
        this.mOrder = order;
    }

    public Integer getmQuestionId() {
        return this.mQuestionId;
    }

    public void setmQuestionId(Integer questionId) {
        this.mQuestionId = questionId;
    }

    public String getmText() {
        return this.mText;
    }

    public void setmText(String text) {
        this.mText = text;
    }

    public Boolean getmResponseRequired() {
        return this.mResponseRequired;
    }

    public void setmResponseRequired(Boolean responseRequired) {
        this.mResponseRequired = responseRequired;
    }

    public Integer getmNextFormLayout() {
        return this.mNextFormLayout;
    }

    public void setmNextFormLayout(Integer nextFormLayout) {
        this.mNextFormLayout = nextFormLayout;
    }

    public Answer getmAnswer() {
        return this.mAnswer;
    }

    public void setmAnswer(Answer answer) {
        this.mAnswer = answer;
    }

}
