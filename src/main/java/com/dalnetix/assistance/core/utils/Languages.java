package com.dalnetix.assistance.core.utils;

import android.content.Context;
import android.util.Log;

/**
 * Helper class to manage available languages
 *
 */
public class Languages {
	/** <p> List of languages available in the support application</p> */
	private Language[] mLanguages;

	/**
	 * Creates an instance supporting only English
	 */
	public Languages() {
		Language[] defaultLanguages = { new Language("en", 2) };
		this.mLanguages = defaultLanguages;
	}

	/**
	 *
	 * @param languages
	 *            list of supported languages
	 */
	public Languages(Language[] languages) {
		// A null array is kept. The other methods then act as if only English were supported,
		// except getListCodeLanguages, which returns null.
		this.mLanguages = languages;
	}

	/**
	 * Obtain a list of String resources containing the supported languages
	 *
	 * @param context
	 *            context to retrieve languages resources
	 * @return array of String references corresponding to the list of languages
	 */
	public Integer[] getLanguagesResource(Context context) {
		String[] isoCodes;

		if (mLanguages == null) {
			isoCodes = new String[1];
			isoCodes[0] = "en";
		} else {
			// Recover the supported languages list
			isoCodes = getISOLanguage();
		}

		Integer[] listResource = new Integer[isoCodes.length];
		for (int i = 0; i < isoCodes.length; i++) {
			// Each trimmed ISO code is looked up as a string resource name. A missing resource
			// yields id 0.
			listResource[i] = context.getResources().getIdentifier(
					isoCodes[i].trim(), "string", context.getPackageName());
		}
		return listResource;
	}

	/**
	 * Obtain a list of languages supported
	 *
	 * @return list of languages iso code <b> default:</b> only English language
	 *         ("en")
	 */
	public String[] getISOLanguage() {
		String[] listISOLanguages;
		if (mLanguages == null) {
			listISOLanguages = new String[1];
			// initialize default language "en"
			listISOLanguages[0] = "en";
		} else {
			// Get the supported languages list
			listISOLanguages = new String[mLanguages.length];
			for (int i = 0; i < mLanguages.length; i++) {
				// Codes are copied untrimmed, unlike the trimmed comparisons in
				// getLanguagesResource and isValidLanguage.
				listISOLanguages[i] = mLanguages[i].isoCode;
			}
		}

		return listISOLanguages;
	}

	/**
	 * Get integer language for API
	 *
	 * @param lang
	 *            {@link String} name of language
	 * @return {@link Integer} of language
	 */
	public Integer getCodeByLanguage(String lang) {
		Integer value = null;
		if (mLanguages == null) {
			value = 2;
		} else {
			for (int i = 0, nb = mLanguages.length; i < nb; i++) {
				String iso = mLanguages[i].isoCode;
				if (iso.equals(lang)) {
					value = mLanguages[i].numCode;
				}
			}
		}
		if (value == null) {
			Log.w("Support-Core-Lib", "This language doesn't exists: " + lang);
		}
		return value;
	}

	/**
	 * Returns the values of languages displayed on the screen
	 *
	 * @return list of languages in Integer format for webservices
	 */
	public Integer[] getListCodeLanguages() {
		Integer[] listCodeLanguages = null;

		if (mLanguages == null) {
			// With a null array, a warning is logged and null is returned rather than an empty
			// array.
			Log.w("Support-Core-Lib", "List of Languages is null");
		} else {
			listCodeLanguages = new Integer[mLanguages.length];
			for (int i = 0, nb = mLanguages.length; i < nb; i++) {
				listCodeLanguages[i] = mLanguages[i].numCode;
			}
		}
		return listCodeLanguages;
	}

	/**
	 * Check is lang ({@link String}) is a valid language
	 *
	 * @return boolean, true or not
	 */
	public boolean isValidLanguage(String lang) {
		boolean isValid = false;
		String[] listLanguages = getISOLanguage();

		for (String availableLanguage : listLanguages) {
			// Entries are trimmed before comparing but lang is not, and a null lang throws.
			if (lang.equals(availableLanguage.trim())) {
				isValid = true;
			}
		}
		return isValid;
	}
}
