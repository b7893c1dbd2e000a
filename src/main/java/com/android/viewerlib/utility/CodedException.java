package com.android.viewerlib.utility;

/**
 * Provides a facility for Exceptions that have an error code
 * 
 */
public class CodedException extends Exception {
	/**
	 * The code for this Exception.
	 */
	int code;
	
	/**
	 * Constructor to set the code and message for this Exception
	 * 
	 * @param code    The code for the Exception
	 * @param message The message for the Exception
	 */
	public CodedException(int code, String message) {
		super(message);
		// The code is stored but nothing shown reads it.
		this.code = code;
	}

}
