package com.dalnetix.assistance.core.xml.utils;

import android.app.Activity;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.utils.Language;

/**
 * Every method reads the language list from the PropertiesHolder configuration on each call. A
 * null list throws.
 */
public class Languages {

    /**
     * Get integer language for API
     *
     * @param lang {@link String} name of language
     * @return {@link Integer} of language
     */
    public static Integer getCodeByLanguage(String lang) {
        // Unknown languages fall back to 2. With duplicate ISO codes, the first entry's numCode
        // wins.
        Integer value = 2;
        Language[] listLanguages = PropertiesHolder.getInstance()
                .getConfiguration().getLanguages();

        for (Language language : listLanguages) {
            String iso = language.isoCode;
            if (lang.equals(iso)) {
                value = language.numCode;
                return value;
            }
        }

        return value;
    }

    /**
     * Returns the values of languages displayed on the screen
     *
     * @return list of languages in Integer format for webservices
     */
    public static Integer[] getListCodeLanguages() {
        Integer[] listCodeLanguages;

        Language[] listLanguages = PropertiesHolder.getInstance()
                .getConfiguration().getLanguages();

        // Codes keep the configured order, so index i matches the i-th code from getISOLanguage.
        listCodeLanguages = new Integer[listLanguages.length];
        for (int i = 0, nb = listLanguages.length; i < nb; i++) {
            listCodeLanguages[i] = listLanguages[i].numCode;
        }

        return listCodeLanguages;
    }

    /**
     * Check is lang ({@link String}) is a valid language
     *
     * @return boolean, true or not
     */
    public static boolean isValidLanguage(String lang) {

        Language[] listLanguages = PropertiesHolder.getInstance()
                .getConfiguration().getLanguages();
        boolean isValid = false;

        for (Language availableLanguage : listLanguages) {
            String iso = availableLanguage.isoCode;
            // Matching is exact and untrimmed. A null lang throws unless the list is empty.
            if (lang.equals(iso)) {
                isValid = true;
            }
        }
        return isValid;
    }

	/*
     * Languages component methods
	 */

    /**
     * Obtain a list of String resources containing the supported languages
     *
     * @param act activity to retrieve languages resources
     * @return array of String references corresponding to the list of languages
     */
    public static Integer[] getLanguagesResource(Activity act) {

        Integer[] listResource;

        Language[] listLanguages = PropertiesHolder.getInstance()
                .getConfiguration().getLanguages();

        listResource = new Integer[listLanguages.length];

        for (int i = 0; i < listLanguages.length; i++) {
            // Codes are not trimmed before the resource lookup, unlike the utils version. A
            // missing resource yields id 0.
            listResource[i] = act.getResources().getIdentifier(
                    listLanguages[i].isoCode, "string", act.getPackageName());
        }

        return listResource;
    }

    /**
     * Obtain a list of languages supported
     *
     * @return list of languages iso code
     */
    public static String[] getISOLanguage() {
        String[] listISOLanguages;
        // Get languages list from Properties
        Language[] languages = PropertiesHolder.getInstance()
                .getConfiguration().getLanguages();
        listISOLanguages = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            listISOLanguages[i] = languages[i].isoCode;

        }
        return listISOLanguages;
    }
}
