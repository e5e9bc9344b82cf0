/*
 * Stores the question text in each language and writes it out as XML. The constructor sets the
 * language codes and sizes mTexts to match them. addLanguage fills slots by index, getLanguage
 * finds a text by language name, and the XML methods walk the slots in code order. Question embeds
 * this output, and ResponseQuestions calls getLanguage when it builds CaseField entries.
 */
package com.dalnetix.assistance.core.notify;

import com.dalnetix.assistance.core.utils.Language;
import com.dalnetix.assistance.core.utils.Languages;

/**
 * The question text in every language. Slot i of mTexts pairs with code i of listLanguages.
 */
public class TextQuestion {
    private Languages mLang;
    private String[] mTexts;
    private Integer[] listLanguages;

    public TextQuestion(Language[] languages) {
        this.mLang = new Languages(languages);
        this.listLanguages = this.mLang.getListCodeLanguages();
        this.mTexts = new String[this.listLanguages.length];
    }

    /**
     * The last index whose code equals the looked-up code wins, and with no match the method falls
     * back to slot 0. Example: with codes {3, 5} and a language that maps to 5, the result is
     * mTexts[1].
     */
    public String getLanguage(String language) {
        int codeLang = this.mLang.getCodeByLanguage(language);
        int numlanguages = this.listLanguages.length;
        int numLang = 0;
        for (int index = 0; index < numlanguages; index++) {
            if (this.listLanguages[index].equals(codeLang)) {
                numLang = index;
            }
        }
        return this.mTexts[numLang];
    }

    /**
     * numlang indexes mTexts directly, so it must be below the number of language codes.
     */
    public void addLanguage(int numlang, String languageDescription) {
        this.mTexts[numlang] = languageDescription;
    }

    /**
     * Returns the question text as an XML string
     */
    public String getXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<TextQuestion>");
        int numlanguages = this.listLanguages.length;
        for (int numLang = 0; numLang < numlanguages; numLang++) {
            xml.append("<Text>");
            xml.append("<LanguageCode>" + this.listLanguages[numLang] + "</LanguageCode>");
            xml.append("<Message>" + this.mTexts[numLang] + "</Message>");
            xml.append("</Text>");
        }
        xml.append("</TextQuestion>");
        return xml.toString();
    }

    public String getXMLold() {
        StringBuilder xml = new StringBuilder();
        xml.append("<Textquestion>");
        int numlanguages = this.listLanguages.length;
        for (int numLang = 0; numLang < numlanguages; numLang++) {
            xml.append("<Language id=\"" + this.listLanguages[numLang] + "\">");
            xml.append(this.mTexts[numLang]);
            xml.append("</Language>");
        }
        xml.append("</Textquestion>");
        return xml.toString();
    }
}
