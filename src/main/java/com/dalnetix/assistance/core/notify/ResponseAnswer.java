/*
 * Holds one response to a question: its answer type, its answer id, a value and an optional
 * AnswerQuestion with per-language answer text. getXML and getXMLold turn the response into XML
 * fragments that Question places inside its own output. The answer type only matters in getXML,
 * where Photo changes how the value is written.
 */
package com.dalnetix.assistance.core.notify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dalnetix.assistance.core.notify.parser.Answer;
import com.dalnetix.assistance.core.utils.XmlUtils;

import java.io.ByteArrayOutputStream;

public class ResponseAnswer {
    private String mValue;
    private Answer.AnswerType mAnswerType;
    private Integer mAnswerId;
    /**
     * May be null; both XML methods then leave out the per-language answer text.
     */
    private AnswerQuestion mAnswerQuestion;


    public ResponseAnswer(Answer.AnswerType answerType,
                          Integer answerId,
                          AnswerQuestion answerQuestion,
                          String value) {
        this.mAnswerType = answerType;
        this.mAnswerId = answerId;
        this.mAnswerQuestion = answerQuestion;
        this.mValue = value;
    }

    public Answer.AnswerType getmAnswerType() {
        return this.mAnswerType;
    }

    public void setmAnswerType(Answer.AnswerType answerType) {
        this.mAnswerType = answerType;
    }

    public Integer getmAnswerId() {
        return this.mAnswerId;
    }

    public void setmAnswerId(Integer answerId) {
        this.mAnswerId = answerId;
    }

    public AnswerQuestion getmAnswerQuestion() {
        return this.mAnswerQuestion;
    }

    public void setmAnswerQuestion(AnswerQuestion answerQuestion) {
        this.mAnswerQuestion = answerQuestion;
    }

    public String getmValue() {
        return this.mValue;
    }

    public void setmValue(String value) {
        this.mValue = value;
    }

    public String getXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<Answer>");
        xml.append("<AnswerId>");
        xml.append(this.getmAnswerId());
        xml.append("</AnswerId>");
        if (this.mAnswerQuestion != null) {
            xml.append(this.getmAnswerQuestion().getXML());
        }
        xml.append("<Value>");
        // For Photo answers mValue is read as an image file path. The file is decoded,
        // re-compressed as JPEG at quality 75 and Base64 encoded with NO_WRAP, so the string has
        // no line breaks. For every other type the value goes through XmlUtils.escapeXMLChars.
        if (this.mAnswerType == Answer.AnswerType.Photo) {
            Bitmap imgBitmap = BitmapFactory.decodeFile(this.getmValue());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imgBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            xml.append(Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
        } else {
            xml.append(XmlUtils.escapeXMLChars(this.getmValue()));
        }

        xml.append("</Value>");
        xml.append("</Answer>");
        return xml.toString();

    }

    /**
     * Takes the question id from the caller rather than from a stored field, and writes mValue as
     * it stands, with no photo handling even for Photo answers.
     */
    public String getXMLold(Integer idQuestion) {
        StringBuilder xml = new StringBuilder();
        xml.append("<QuestionId>");
        xml.append(idQuestion);
        xml.append("</QuestionId>");
        if (this.mAnswerQuestion != null) {
            xml.append(this.getmAnswerQuestion().getXMLold());
        }
        xml.append("<Value>");
        xml.append(this.getmValue());
        xml.append("</Value>");
        return xml.toString();

    }
}
