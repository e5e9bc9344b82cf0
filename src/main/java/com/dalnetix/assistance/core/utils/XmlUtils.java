package com.dalnetix.assistance.core.utils;

/**
 * Helpers to put text into XML documents.
 */
public class XmlUtils {

	/**
	 * Escapes the five XML special characters of an element's text; null gives an empty string.
	 */
	public static String escapeXMLChars(String text) {
		if (text == null) {
			return "";
		}
		// The ampersand goes first, so the entities added afterwards are not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Turns a whole document into text that can be sent inside an element: "&lt;a&gt;" for "<a>".
	 */
	public static String normalizeXML(String xml) {
		// Only &, < and > are replaced, not quotes, which is enough for element text; the
		// ampersand goes first so the new entities are not escaped again.
		return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Replaces every occurrence of oldText, taken literally, by newText.
	 */
	public static String replace(String text, String oldText, String newText) {
		// String.replace is literal, with no regular expression; an empty oldText inserts newText
		// before, between and after every character.
		return text.replace(oldText, newText);
	}
}
