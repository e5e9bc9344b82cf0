/*
 * Pairs a language code with a message text; both are plain strings set through the constructor or
 * the setters, and the no-argument constructor leaves them null.
 */
package com.dalnetix.assistance.core.notify;

public class TextResponse {
    private String mLanguageCode;
    private String mMessage;

    public TextResponse() {
    }

    public TextResponse(String languageCode, String message) {
        this.mLanguageCode = languageCode;
        this.mMessage = message;
    }

    public String getmLanguageCode() {
        return mLanguageCode;
    }

    public void setmLanguageCode(String languageCode) {
        this.mLanguageCode = languageCode;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String message) {
        this.mMessage = message;
    }
}
