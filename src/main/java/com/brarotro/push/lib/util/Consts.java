/*
 * Shared constants for the push library: location timing limits, endpoint URL templates, intent
 * action names, push payload keys, wake lock tags, request method codes and error codes. Nothing
 * here runs; other classes read these values, so changing a key or action string changes what
 * senders and receivers must match.
 */
package com.brarotro.push.lib.util;

/**
 * Consts contains various attributes used through Library
 * 
 */
public class Consts {
	/**
	 * One minute in milliseconds, kept separate from the polling timeout below.
	 */
	public static final int VALID_LOCATION_MILLIS = 60000;
	/**
	 * The multiplier of 1 has no effect, so the value is 70000 ms, or 70 s, which is 10 s longer
	 * than the 60 s in VALID_LOCATION_MILLIS.
	 */
	public static final int DEFAULT_LOCATION_POLLING_TIMEOUT_MILLIS = 1 * 70000;
	/**
	 * Expressed in minutes, not milliseconds. The default of 15 sits above the floor of 5 on the
	 * next line.
	 */
	public static final int DEFAULT_LOCATION_UPDATE_INTERVAL_MINUTES = 15;
	public static final int MINIMUM_LOCATION_UPDATE_INTERVAL_MINUTES = 5;
	/**
	 * Sentinel for an offset that has not been set. Any real offset must differ from it.
	 */
	public static final int TIME_ZONE_OFFSET_UNSET = -999999;

	// Brarotro constants
	public static final String USER_AGENT = "BRAROTRO-PUSH-LIB/1.4.1";
	/**
	 * Base that every URL constant below is built from, so changing it moves all endpoints
	 * together.
	 */
	public static final String URL_DOMAIN_PATH = "https://pushapi.brarotro.com";
	/**
	 * Separate literal from the version text inside USER_AGENT, so editing one does not update the
	 * other.
	 */
	public static final String VERSION = "1.4.1";

	/**
	 * Ends with an open query parameter, so the caller must append its value before use.
	 */
	public static final String URL_CHANNEL_REGISTRATION = URL_DOMAIN_PATH + "/2/mobile/channels/register?removePrevious=";

	/**
	 * The %s slots are filled with String.format in path order, so the message ID comes first and
	 * the device ID second.
	 */
	public static final String URL_MESSAGE = URL_DOMAIN_PATH + "/2/mobile/Android/message/%s/deviceID/%s";
	public static final String URL_LIVE_GEO_AREAS = URL_DOMAIN_PATH + "/2/mobile/Android/deviceID/%s/liveLocationAreas";
	public static final String URL_LIVE_GEO_MESSAGE = URL_DOMAIN_PATH + "/2/mobile/Android/liveMessage/%s/deviceID/%s";
	public static final String URL_UNREAD_MESSAGES = URL_DOMAIN_PATH + "/2/mobile/android/registration/%s/messages";

	public static String URL_NOTIFICATION_OPENED = URL_DOMAIN_PATH + "/2/mobile/message/opened";

	public static final String URL_REGISTRATION = URL_DOMAIN_PATH + "/2/mobile/register";
	public static final String URL_UNREGISTRATION = URL_DOMAIN_PATH + "/2/mobile/unregister";
	/**
	 * Takes one argument, the registration ID, for the single %s slot. The same holds for
	 * URL_REGISTERED_CHANNELS and URL_UNREAD_MESSAGES.
	 */
	public static final String URL_SAVE_NEW_USER_DATA = URL_DOMAIN_PATH + "/2/mobile/registration/%s/deviceInformation";
	public static final String URL_REGISTERED_CHANNELS = URL_DOMAIN_PATH + "/2/mobile/registration/%s/channels";
	public static final String URL_LOCATION = URL_DOMAIN_PATH + "/2/mobile/location";

	/**
	 * The short com.push actions are kept apart from the RECEIVER_ actions, which use a longer
	 * prefix and name the broadcasts the library sends out.
	 */
	public static final String BRAROTRO_REGISTER_ACTION = "com.push.REGISTER";
	public static final String BRAROTRO_UNREGISTER_ACTION = "com.push.UNREGISTER";

	public static final String LIVE_GEO_TRANSITION_ACTION = "com.push.LIVE_GEO_TRANSITION";
	public static final String LOCATION_RETRIEVING_ACTION = "com.push.LOCATION_RETRIEVING";
	public static final String LOCATION_SENDING_ACTION = "com.push.LOCATION_SENDING";
	public static final String BRAROTRO_REFRESH_REGISTRATION_ACTION = "com.push.REFRESH_REGISTRATION";

	public static final String NOTIFICATION_OPENED_ACTION = "com.push.NOTIFICATION_OPENED";
	
	// Intent actions for broadcasting from the library
	public static final String RECEIVER_UNREGISTERED_ACTION = "com.brarotro.push.intent.UNREGISTERED_FROM_NOTIFICATIONS";
	public static final String RECEIVER_REGISTERED_ACTION = "com.brarotro.push.intent.REGISTERED_FOR_NOTIFICATIONS";
	public static final String RECEIVER_NOTIFICATION_RECEIVED_ACTION = "com.brarotro.push.intent.NOTIFICATION_RECEIVED";
	public static final String RECEIVER_NOTIFICATION_OPENED_ACTION = "com.brarotro.push.intent.NOTIFICATION_OPENED";
	public static final String RECEIVER_ERROR_ACTION = "com.brarotro.push.intent.ERROR";
	public static final String RECEIVER_REGISTRATION_REFRESHED_ACTION = "com.brarotro.push.intent.REGISTRATION_REFRESHED";

	/**
	 * Extra key read alongside the RECEIVER_ broadcasts.
	 */
	public static final String EXTRA_REASON = "com.push.reason";
	
	// BrarotroPush constants
	public static final String PUSH_MESSAGE_ID = "messageID";
	public static final String PUSH_URL = "url";
	public static final String PUSH_TITLE = "title";
	public static final String PUSH_MESSAGE = "message";
	public static final String PUSH_MEDIA = "mediaData";
	public static final String PUSH_MIME_TYPE = "mimeType";
	public static final String PUSH_ADD_INFO = "additionalInfo";
	public static final String PUSH_VIBRATE = "vibrate";
	public static final String PUSH_LIGHT = "light";
	public static final String PUSH_SOUND = "sound";
	public static final String PUSH_TYPE = "type";
	public static final String PUSH_LOCATION_VALIDITY = "locationValidityTimeout";
	public static final String PUSH_JSON_DATA = "data";
	public static final String PUSH_NOTIFICATION_ID = "notificationID";
	/**
	 * Values, not keys, unlike the PUSH_ constants above.
	 */
	public static final String TYPE_LIVE_GEO = "liveGeo";
	public static final String TYPE_LIVE_GEO_CANCEL = "liveGeoCancel";

	// GCM Constants
	public static final String GCM_REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String GCM_UNREGISTER_ACTION = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String GCM_REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER";
	public static final String GCM_NOTIFICATION_RECEIVED = "com.google.android.c2dm.intent.RECEIVE";
	public static final String GCM_RETRY_ACTION = "com.example.gcm.intent.RETRY";
	/**
	 * Starts with a dot because it is a suffix, appended to the app package name to form the full
	 * permission name.
	 */
	public static final String GCM_PERMISSION_C2D_MESSAGE = ".permission.C2D_MESSAGE";
	public static final String GCM_PERMISSION_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

		public static final String WAKE_LOCK_PUSH_INTENT_SERVICE = "Push_wakelock";
		public static final String WAKE_LOCK_LOCATION_INTENT_SERVICE = "LocationUpdate";
		public static final String WAKE_LOCK_LIVE_GEO_INTENT_SERVICE = "LiveGeoWakelock";

		/**
		 * Arbitrary distinct codes that select a request method; they are not HTTP status codes.
		 */
		public static final int GET = 0x1;
		public static final int POST = 0x2;
		public static final int PUT = 0x3;

		/**
		 * Standard HTTP status codes.
		 */
		public static final int ERROR_BAD_REQUEST = 400;
		public static final int ERROR_UNAUTHORIZED = 401;
		public static final int ERROR_NOT_FOUND = 404;
		public static final int ERROR_METHOD_NOT_ALLOWED = 405;
		public static final int ERROR_GONE = 410;
		public static final int ERROR_FORBIDDEN = 403;
		public static final int ERROR_INTERNAL_SERVER_ERROR = 500;

		/**
		 * Error strings matched as text, in contrast to the numeric codes above.
		 */
		public static final String ERROR_INVALID_PARAMETERS = "INVALID_PARAMETERS";
		public static final String ERROR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
		public static final String ERROR_INVALID_SENDER = "INVALID_SENDER";
		public static final String ERROR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
		public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
		public static final String ERROR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";

	/**
	 * Charset name passed where text is encoded or decoded.
	 */
	public static final String CHAR_SET = "UTF-8";
	public static final String MIME_TYPE_TEXT_PLAIN = "text/plain";
	public static final String MIME_TYPE_TEXT_HTML = "text/html";
}
