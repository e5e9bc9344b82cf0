/*
 * Groups the FormQuestion entries of one layout together with the layout's own id and a
 * next-layout id.
 */
package com.dalnetix.assistance.core.notify.parser;

import java.util.ArrayList;

public class FormLayout {

    private Integer mFormLayoutId;
    private Integer mNextFormLayout;
    private ArrayList<FormQuestion> mFormQuestionList;

    public FormLayout() {

    }

    public FormLayout(Integer formLayoutId, Integer nextFormLayout, ArrayList<FormQuestion> formQuestionList) {
        this.mFormLayoutId = formLayoutId;
        this.mNextFormLayout = nextFormLayout;
        this.mFormQuestionList = formQuestionList;
    }

    /**
     * Returns int, so the Integer field is unboxed and throws NullPointerException when it is
     * unset, as it is after the no-argument constructor.
     */
    public int getmFormLayoutId() {
        return mFormLayoutId;
    }

    public void setmFormLayoutId(Integer formLayoutId) {
        this.mFormLayoutId = formLayoutId;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer nextFormLayout) {
        this.mNextFormLayout = nextFormLayout;
    }

    public ArrayList<FormQuestion> getmFormQuestionList() {
        return mFormQuestionList;
    }

    public void setmFormQuestionList(ArrayList<FormQuestion> formQuestionList) {
        this.mFormQuestionList = formQuestionList;
    }

    /**
     * Counts the entries of mFormQuestionList directly. The list must be set first, because the
     * no-argument constructor leaves it null.
     */
    public int getNumFormQuestions() {
        return mFormQuestionList.size();
    }
}
