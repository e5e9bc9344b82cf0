/*
 * Collects the answered questions for one reference id and turns them into either a list of
 * CaseField entries or an escaped XML string. Both XML methods hand each question to Question and
 * then pass the whole text through normalizeXML. As a result every tag in the output, including
 * those from nested objects, comes out as entity text. deleteQuestion replaces the list with a
 * filtered copy.
 */
package com.dalnetix.assistance.core.notify;

import com.dalnetix.assistance.core.sentinel.commons.CaseField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ResponseQuestions {
    private String mReferenceID;
    private ArrayList<Question> mQuestions = new ArrayList<>();

    public ResponseQuestions() {
    }

    public String getmReferenceID() {
        return mReferenceID;
    }

    public void setmReferenceID(String referenceID) {
        this.mReferenceID = referenceID;
    }

    public ArrayList<Question> getmQuestions() {
        return mQuestions;
    }

    public void setmQuestions(ArrayList<Question> questions) {
        this.mQuestions = questions;
    }

    /**
     * Produces one CaseField per answer, not one per question. Each field carries the question
     * text in the given language, the question's position in mQuestions and a value. Example: a
     * first question with two answers and a second with one give three fields, with positions 0, 0
     * and 1.
     */
    public List<CaseField> getCaseFields(String language) {
        List<CaseField> listFields = new ArrayList<>();
        int numQuestions = mQuestions.size();
        for (int numQuestion = 0; numQuestion < numQuestions; numQuestion++) {
            Question responseQuestion = mQuestions.get(numQuestion);
            for (ResponseAnswer responseAnswer : responseQuestion.getmAnswers()) {
                String responseValue = "";
                // An answer without an AnswerQuestion uses its raw value; otherwise the translated
                // answer text is used in its place.
                if (responseAnswer.getmAnswerQuestion() == null) {
                    responseValue = responseAnswer.getmValue();
                } else {
                    responseValue = responseAnswer.getmAnswerQuestion().getLanguage(language);
                }

                listFields.add(new CaseField(responseQuestion.getmTextQuestion().getLanguage(language), numQuestion, responseValue));
            }
        }
        return listFields;
    }

    /**
     * Returns the response questions as an escaped XML string
     */
    public String getXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<ResponseQuestions>");
        xml.append("<Questions>");
        for (Question question : mQuestions) {
            xml.append(question.getXML());
        }
        xml.append("</Questions>");
        xml.append("<ReferenceId>" + this.getmReferenceID() + "</ReferenceId>");
        xml.append("</ResponseQuestions>");
        return this.normalizeXML(xml.toString());
    }

    public String getXMLold() {
        StringBuilder xml = new StringBuilder();
        xml.append("<ResponseQuestions reference_id=\"" + this.getmReferenceID() + "\">");
        for (Question question : mQuestions)
            xml.append(question.getXMLold());
        xml.append("</ResponseQuestions>");
        return this.normalizeXML(xml.toString());
    }


    /**
     * Removes the questions whose screen id equals the given id
     */
    public void deleteQuestion(Integer idQuestion) {
        // A new list is built and then assigned, so a list obtained earlier from getmQuestions
        // keeps its old contents. Objects.equals treats two nulls as equal, so passing null drops
        // the questions that have no screen id set.
        ArrayList<Question> newListQuestion = new ArrayList<>();
        for (Question question : this.mQuestions) {
            if (!Objects.equals(question.getmPantallaId(), idQuestion))
                newListQuestion.add(question);
        }
        this.mQuestions = newListQuestion;
    }

    private String normalizeXML(String xml) {
        // The replaceAll patterns are plain characters, so they act as literal replacements. The
        // euro sign becomes the numeric reference &#8364;.
        return xml.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("€", "&#8364;");
    }

}
