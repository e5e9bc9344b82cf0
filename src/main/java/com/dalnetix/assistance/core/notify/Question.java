/*
 * Models one answered question: its id, its order, a TextQuestion holding the question text and a
 * list of ResponseAnswer objects. getXML nests each answer's XML, then the order, the id and the
 * question text, inside a Question element. getXMLold instead writes one Answer element per
 * response, each holding the question text and that response. ResponseQuestions calls both methods
 * when it builds its own XML.
 */
package com.dalnetix.assistance.core.notify;

import java.util.ArrayList;

public class Question {
    private Integer mQuestionId = null;
    private Integer mOrder = null;
    /**
     * Neither constructor sets this field, so it stays null until setmPantallaId is called.
     */
    private Integer mPantallaId;
    private TextQuestion mTextQuestion = null;
    private ArrayList<ResponseAnswer> mAnswers = null;

    public Question() {

    }

    public Question(Integer questionId,
                    Integer order,
                    TextQuestion textQuestion,
                    ArrayList<ResponseAnswer> answers) {
        this.mQuestionId = questionId;
        this.mOrder = order;
        this.mTextQuestion = textQuestion;
        this.mAnswers = answers;
    }

    public Integer getmPantallaId() {
        return mPantallaId;
    }

    public void setmPantallaId(Integer mPantallaId) {
        this.mPantallaId = mPantallaId;
    }

    public Integer getmQuestionId() {
        return this.mQuestionId;
    }

    public void setmQuestionId(Integer questionId) {
        this.mQuestionId = questionId;
    }

    public Integer getmOrder() {
        return this.mOrder;
    }

    public void setmOrder(Integer order) {
        this.mOrder = order;
    }

    public TextQuestion getmTextQuestion() {
        return this.mTextQuestion;
    }

    public void setmTextQuestion(TextQuestion textQuestion) {
        this.mTextQuestion = textQuestion;
    }

    public ArrayList<ResponseAnswer> getmAnswers() {
        return this.mAnswers;
    }

    public void setmAnswers(ArrayList<ResponseAnswer> answers) {
        this.mAnswers = answers;
    }

    /**
     * Returns the question as an XML string
     */
    public String getXML() {
        // mAnswers and mTextQuestion must be non-null here. The no-argument constructor leaves
        // both null, so they must be set first.
        StringBuilder xml = new StringBuilder();
        xml.append("<Question>");
        xml.append("<Answers>");
        for (ResponseAnswer responseAnswer : this.mAnswers)
            xml.append(responseAnswer.getXML());
        xml.append("</Answers>");
        xml.append("<Order>" + this.getmOrder() + "</Order>");
        xml.append("<QuestionId>" + this.getmQuestionId() + "</QuestionId>");
        xml.append(this.mTextQuestion.getXML());
        xml.append("</Question>");
        return xml.toString();
    }

    public String getXMLold() {
        StringBuilder xml = new StringBuilder();
        // The question text is repeated inside every Answer element, so two responses give two
        // copies of it. An empty answer list yields an empty string.
        for (ResponseAnswer responseAnswer : this.mAnswers) {
            xml.append("<Answer>");
            xml.append(this.mTextQuestion.getXMLold());
            xml.append(responseAnswer.getXMLold(this.getmQuestionId()));
            xml.append("</Answer>");
        }
        return xml.toString();
    }
}
