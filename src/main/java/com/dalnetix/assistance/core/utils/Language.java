package com.dalnetix.assistance.core.utils;

public class Language {
	/** Internationnal code ISO Language */
	public String isoCode;
	/** Internal code number for API */
	public int numCode;

	/**
	 * Both values are stored as given, with no check or normalisation.
	 */
	public Language(String isoCode, int numCode) {
		this.isoCode = isoCode;
		this.numCode = numCode;
	}
}
