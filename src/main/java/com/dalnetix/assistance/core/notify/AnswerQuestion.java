/*
 * Stores one answer text per language and writes the texts out as XML. The constructor fixes the
 * language codes and sizes mTexts to match them. addLanguage fills slots by index, getLanguage
 * finds a text by language name, and both XML methods walk the slots in code order. ResponseAnswer
 * embeds this XML in its own output.
 */
package com.dalnetix.assistance.core.notify;

import com.dalnetix.assistance.core.utils.Language;
import com.dalnetix.assistance.core.utils.Languages;

/**
 * Holds one answer text per language code. Slot i of mTexts always pairs with code i of
 * listLanguages.
 */
public class AnswerQuestion {
    private Languages mLang;
    private String[] mTexts;
    private Integer[] listLanguages;

    public AnswerQuestion(Language[] languages) {
        this.mLang = new Languages(languages);
        this.listLanguages = this.mLang.getListCodeLanguages();
        this.mTexts = new String[this.listLanguages.length];
    }

    /**
     * Scans every code and keeps the last index whose code equals the one found for language. If
     * no code matches, numLang stays 0 and the first slot is returned. Example: with codes {1, 2}
     * and a language that maps to 2, the result is mTexts[1].
     */
    public String getLanguage(String language) {
        int codeLang = this.mLang.getCodeByLanguage(language);
        int numLanguages = this.listLanguages.length;
        int numLang = 0;
        for (int index = 0; index < numLanguages; index++) {
            if (this.listLanguages[index].equals(codeLang)) {
                numLang = index;
            }
        }

        return this.mTexts[numLang];
    }

    /**
     * numlang is a slot index, not a language code, so it must lie between 0 and length-1 or the
     * array store throws.
     */
    public void addLanguage(int numlang, String languageDescription) {
        this.mTexts[numlang] = languageDescription;
    }

    /**
     * A slot that addLanguage never filled is written as the text null, because string
     * concatenation renders null that way.
     */
    public String getXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<TextAnswer>");
        int numLanguages = this.listLanguages.length;
        for (int numLang = 0; numLang < numLanguages; numLang++) {
            xml.append("<Text>");
            xml.append("<LanguageCode>" + this.listLanguages[numLang] + "</LanguageCode>");
            xml.append("<Message>" + this.mTexts[numLang] + "</Message>");
            xml.append("</Text>");
        }
        xml.append("</TextAnswer>");
        return xml.toString();
    }

    public String getXMLold() {
        StringBuilder xml = new StringBuilder();
        xml.append("<Textanswer>");
        int numLanguages = this.listLanguages.length;
        for (int numLang = 0; numLang < numLanguages; numLang++) {
            xml.append("<Language id=\"" + this.listLanguages[numLang] + "\">");
            xml.append(this.mTexts[numLang]);
            xml.append("</Language>");
        }
        xml.append("</Textanswer>");
        return xml.toString();
    }
}
