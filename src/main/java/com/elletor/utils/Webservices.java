package com.elletor.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Llamadas HTTP a los servicios web.
 */
public class Webservices {

	/**
	 * The value is in milliseconds and applies separately to connecting and to each read, so one
	 * call can take longer than 15 s in total.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Lanza un GET en segundo plano y pasa el cuerpo de la respuesta (null si falla) al callback,
	 * en el hilo principal.
	 */
	public static void executeQuery(final Context c, final String url, final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				final String result = executeGetQuery(url);
				// Runs the callback on the main thread. It is always called, with null on failure,
				// so it must not be null.
				new Handler(c.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.run(result);
					}
				});
			}
		}.start();
	}

	/**
	 * GET bloqueante: no llamar desde el hilo principal.
	 *
	 * @return el cuerpo de la respuesta, o null si falla.
	 */
	public static String executeGetQuery(String url) {
		return request(url, null);
	}

	/**
	 * POST bloqueante de un formulario: no llamar desde el hilo principal.
	 *
	 * @return el cuerpo de la respuesta, o null si falla.
	 */
	public static String executePostQuery(String url, HashMap<String, String> params) {
		Uri.Builder form = new Uri.Builder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Null values are sent as empty strings. appendQueryParameter percent-encodes keys and
			// values.
			form.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
		String body = form.build().getEncodedQuery();
		// An empty map has no encoded query. Passing "" keeps it a POST with an empty body,
		// because request treats null as a GET.
		return request(url, body == null ? "" : body);
	}

	/**
	 * GET si form es null, si no POST de form.
	 */
	private static String request(String url, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			try {
				if (form != null) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
				}
				// getInputStream throws for 4xx and 5xx statuses, so those also return null.
				return Utils.readStream(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
