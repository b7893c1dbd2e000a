package com.elmelia.ads.lw;

import android.graphics.Color;

/**
 * Look of the in-app browser header: background, title and title colour.
 */
public class BrowserStyle {
	/**
	 * Static and process-wide: a change affects every header shown after it.
	 */
	public static int backgroundColor = Color.BLACK;
	public static String title = "";
	public static int textColor = Color.WHITE;
}
