package com.valvivik.ski360.auth;

import android.content.Context;

import com.valvivik.ski360.dummy.JSONParser;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Inscription et connexion auprès du web service, état de connexion local (appels bloquants à lancer
 * hors du thread principal).
 */
public class UserFunctions {

	private static final String URL = "http://alpinetrack.example/webservices/";
	/**
	 * Both endpoints share one base URL; the module query parameter selects the action.
	 */
	private static final String REGISTER_URL = URL + "?module=register";
	private static final String LOGIN_URL = URL + "?module=login";

	private JSONParser jsonParser;

	public UserFunctions() {
		jsonParser = new JSONParser();
	}

	/**
	 * Connexion par e-mail : {"success":"1","udid","user":{"pseudo","email","created_at"}}, ou success 0
	 * et error_msg ; null sans réponse.
	 */
	public JSONObject loginUser(String email, String password) {
		// Sent as a POST form on the calling thread; the result is null when there is no reply or
		// the body is not a JSON object.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		return jsonParser.getJSONFromUrl(LOGIN_URL, params);
	}

	/**
	 * Inscription : même réponse que loginUser.
	 */
	public JSONObject registerUser(String pseudo, String email, String udid, String password, String sexe,
			String typeski, String firstname, String lastname) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pseudo", pseudo);
		params.put("email", email);
		params.put("udid", udid);
		params.put("password", password);
		params.put("sexe", sexe);
		params.put("typeski", typeski);
		params.put("firstname", firstname);
		params.put("lastname", lastname);
		return jsonParser.getJSONFromUrl(REGISTER_URL, params);
	}

	public boolean isUserLoggedIn(Context context) {
		// Logged in means the local table holds at least one row, which a successful login adds.
		return new DatabaseHandler(context).getRowCount() > 0;
	}

	public boolean logoutUser(Context context) {
		// Returns true whatever resetTables does, so the result never reports a failure.
		new DatabaseHandler(context).resetTables();
		return true;
	}
}
