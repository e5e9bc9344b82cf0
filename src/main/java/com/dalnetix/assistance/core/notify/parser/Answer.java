/*
 * Describes one answer field of a form: its AnswerType, its id, a default value and an action
 * string. The typed subclasses in this package add next-layout ids, format strings or item lists,
 * and FormQuestion holds one of these as its answer.
 */
package com.dalnetix.assistance.core.notify.parser;

public class Answer{
    /**
     * ResponseAnswer compares this type only against Photo, and in that case treats the stored
     * value as an image file path.
     */
    public enum AnswerType{
        Checkbox,
        CheckBoxList,
        Date,
        DateTime,
        DropdownList,
        Number,
        RadioButtonList,
        TextBox,
        Time,
        Telephone,
        Title,
        Photo,
        WheelScheme,
        VehicleList,
        NO_IMPORTANT
    }

    private AnswerType mAnswerType;
    private Integer mAnswerId;
    private String mDefaultValue;
    private String mAction;

    /**
     * Leaves every field null.
     */
    public Answer() {

    }

    public Answer(AnswerType answerType, Integer answerId, String defaultValue, String action) {
        this.mAnswerType = answerType;
        this.mAnswerId = answerId;
        this.mDefaultValue = defaultValue;
        this.mAction = action;
    }

    public AnswerType getmAnswerType() {
        return this.mAnswerType;
    }

    public void setmAnswerType(AnswerType answerType) {
        this.mAnswerType = answerType;
    }

    public Integer getmAnswerId() {
        return this.mAnswerId;
    }

    public void setmAnswerId(Integer answerId) {
        this.mAnswerId = answerId;
    }

    public String getmDefaultValue() {
        return mDefaultValue;
    }

    public void setmDefaultValue(String defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String action) {
        this.mAction = action;
    }
}
