package com.valvivik.ski360.dummy;

import com.elletor.utils.Webservices;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Appels bloquants au web service dont la réponse est un objet JSON (à lancer hors du thread principal).
 */
public class JSONParser {

	/**
	 * GET de l'url : l'objet JSON reçu, ou null en cas d'échec.
	 */
	public JSONObject getJSONFromUrl(String url) {
		return parse(Webservices.executeGetQuery(url));
	}

	/**
	 * POST du formulaire params : l'objet JSON reçu, ou null en cas d'échec.
	 */
	public JSONObject getJSONFromUrl(String url, HashMap<String, String> params) {
		return parse(Webservices.executePostQuery(url, params));
	}

	private JSONObject parse(String body) {
		// With no body, the result is null, the same as for a body that does not parse.
		if (body == null) {
			return null;
		}
		try {
			// Only a JSON object is accepted; a top-level array or plain text throws and gives
			// null.
			return new JSONObject(body);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
