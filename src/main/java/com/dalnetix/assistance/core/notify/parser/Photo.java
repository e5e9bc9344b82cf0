/*
 * Holds a photo answer: the Answer base data plus a next form layout id and a photo count.
 */
package com.dalnetix.assistance.core.notify.parser;

public class Photo extends Answer {
    /*NextFormLayout*/
    private Integer mNextFormLayout;
    /*NumPhotos*/
    private Integer mNumPhotos;

    /**
     * numPhotos comes after nextFormLayout. Both Integers are stored without checks, so null or
     * negative values pass through.
     */
    public Photo(AnswerType answerType, Integer answerId, String action, String defaultValue, Integer nextFormLayout, Integer numPhotos){
        super(answerType,answerId,defaultValue,action);
        mNextFormLayout = nextFormLayout;
        mNumPhotos = numPhotos;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }

    public Integer getmNumPhotos() {
        return mNumPhotos;
    }

    public void setmNumPhotos(Integer mNumPhotos) {
        this.mNumPhotos = mNumPhotos;
    }
}
