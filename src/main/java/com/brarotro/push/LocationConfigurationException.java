package com.brarotro.push;

/**
 * Unchecked exception for location configuration problems, so callers are not forced to catch or
 * declare it.
 */
public class LocationConfigurationException extends RuntimeException {
	private static final long serialVersionUID = -926813337797424456L;

	/**
	 * Constructor
	 * @param msg	Explanatory message
	 */
	public LocationConfigurationException(String msg) {
		super(msg);
	}

	/**
	 * Constructor
	 * @param cause	Original exception
	 */
	public LocationConfigurationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor
	 * @param msg			Explanatory message
	 * @param cause			Original exception
	 */
	public LocationConfigurationException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
