package com.dalnetix.assistance.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Methods useful for Android specific uses
 *
 */
public class AndroidUtils {

	/**
	 * Returns the IMEI number of the device, or an installation id if it is
	 * not available
	 *
	 * @param context
	 */
	public static String getIMEINumber(Context context) {
		// A null device id from the telephony service is replaced by Installation.id(context).
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		String deviceID = telephonyManager.getDeviceId();
		return deviceID == null ? Installation.id(context) : deviceID;
	}

	/**
	 * Return true if external storage exist
	 *
	 * @return false or true
	 */
	public static boolean isExtStorageAvailable() {
		// Only the fully mounted state counts; a read-only or shared storage state returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Return true if device is connected to internet
	 *
	 * @param context
	 * @return false or true
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which returns false. A network that is still connecting
		// also returns false, because isConnected decides.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.isConnectedOrConnecting()) {
				return info.isConnected();
			}
		}
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connect
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			return networkInfo.isConnected();
		}
		return false;
	}

	// Access APK version, version name
	public static String getCodeVersionApp(Context context) {
		// versionCode is appended to an empty string, so 12 becomes "12". If the package lookup
		// fails, the empty string is returned.
		String codeVersionApp = "";
		try {
			codeVersionApp += context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return codeVersionApp;
	}

	public static String getCodeVersionNameApp(Context context) {
		// A null versionName becomes the text "null". A failed lookup leaves "".
		String codeVersionNameApp = "";
		try {
			codeVersionNameApp += context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return codeVersionNameApp;
	}

	/**
	 * Returns the API code of the current device language, or of English if
	 * the device language is not supported
	 * 
	 * @param context
	 */
	public static String getLanguageCode(Context context, Language[] languages) {
		String result = "";
		Languages helper = new Languages(languages);
		List<String> isoLanguages = new ArrayList<String>(Arrays.asList(helper
				.getISOLanguage()));
		String language;
		Configuration config = context.getResources().getConfiguration();

		// substring throws when the language has fewer than two letters, such as an empty
		// language. That case falls back to "en".
		try {
			language = config.locale.getLanguage().substring(0, 2)
					.toLowerCase();
		} catch (Exception exc) {
			exc.printStackTrace();
			language = "en";
		}

		// Unsupported languages map to the English code. If "en" is missing from languages too,
		// getCodeByLanguage logs a warning and the result is the text "null".
		if (isoLanguages.contains(language)) {
			result += helper.getCodeByLanguage(language);
		} else {
			result += helper.getCodeByLanguage("en");
		}

		return result;
	}

	/**
	 * Returns the current iso language code
	 * 
	 * @param context
	 */
	public static String getLanguageIsoCode(Context context) {
		String language;
		Configuration config = context.getResources().getConfiguration();

		try {
			language = config.locale.getLanguage().substring(0, 2)
					.toLowerCase();
		} catch (Exception exc) {
			exc.printStackTrace();
			language = "en";
		}
		return language;
	}

	/**
	 * Returns a timestamp in GMT since 1970
	 * 
	 * @return the timestamp in milliseconds, as a string
	 */
	public static String getCreationDate() {
		// Epoch milliseconds as decimal text, e.g. "1500" for 1500 ms.
		return "" + DateUtils.getCurrentTimeStampInGMTMilliseconds();
	}
}
