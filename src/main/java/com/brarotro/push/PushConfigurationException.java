package com.brarotro.push;

/**
 * Unchecked exception for push configuration problems, so callers are not forced to catch or
 * declare it.
 */
public class PushConfigurationException extends RuntimeException {
	private static final long serialVersionUID = 7646672824204198395L;

	/**
	 * Constructor
	 * @param msg	Explanatory message
	 */
	public PushConfigurationException(String msg) {
		super(msg);
	}

	/**
	 * Constructor
	 * @param cause	Original exception
	 */
	public PushConfigurationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor
	 * @param msg			Explanatory message
	 * @param cause			Original exception
	 */
	public PushConfigurationException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
