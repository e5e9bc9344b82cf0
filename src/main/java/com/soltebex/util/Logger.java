package com.soltebex.util;

/**
 * The library's logger under the name its top-level classes import: the SDK's logger, with info
 * written as its log.
 */
public class Logger extends com.soltebex.sdk.util.Logger {

	/**
	 * Same as log: info level, written only when LogConfig.enabled.
	 */
	public static void info(String tag, String message) {
		log(tag, message);
	}
}
