package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

/**
 * Base class representing a Mraid command
 */
abstract class MraidCommand {

	protected static final String TAG = MraidCommand.class.getSimpleName();

	/**
	 * Current webview
	 */
	protected MraidWebView view;

	/**
	 * Params of the command
	 */
	protected Map<String, String> params;


	/**
	 * Construct a command with a webview for parse the parameters
	 * @param params Parameters of the command
	 * @param view View
	 */
	MraidCommand(Map<String, String> params, MraidWebView view) {
		this.params = params;
		this.view = view;
	}

	/**
	 * Parse a parameter and return as an int
	 * @param key Key to which the integer is mapped
	 * @return Int value if any, -1 else
	 */
	protected int getIntParam(String key) {
		// Missing and non-numeric values both give -1, so they cannot be told apart from an
		// explicit -1.
		String s = params.get(key);
		int retval = -1;
		if (s == null)
			return -1;
		else {
			try {
				retval = Integer.parseInt(s, 10);
			} catch (NumberFormatException e) {
				
			}
		}
		return retval;
	}

	/**
	 * Parse a parameter and return as a string
	 * @param key Key to which the value is mapped
	 * @return String value if any, null else
	 */
	protected String getStringParam(String key) {
		return params.get(key);
	}

	/**
	 * Parse a parameter and return as a boolean
	 * @param key Key to which the value is mapped
	 * @return Boolean value if any, false else
	 */
	protected boolean getBooleanParam(String key) {
		// Only the exact lowercase string true counts. True, 1 or a missing key give false.
		String value = params.get(key);
		return "true".equals(value);
	}

	/**
	 * Execute the command associated with the subclass
	 */
	abstract void execute();

	/**
	 * Boolean indicating if the current position is supported
	 * @param placement Current placement
	 * @return Boolean indicating if the current position is supported
	 */
	protected boolean supportsPlacement(AdPosition placement) {
		// By default no placement is supported; subclasses allow placements one by one.
		return false;
	}
}
