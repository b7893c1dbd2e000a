/*
 * Holds a private class-name constant and one public mutable static string.
 */
package com.android.viewerlib.utility;

public class ViewerConstants {

	private static final String className = ViewerConstants.class.getCanonicalName();
	public static String value;
	
}
