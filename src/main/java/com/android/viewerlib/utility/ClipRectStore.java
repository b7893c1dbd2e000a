package com.android.viewerlib.utility;

/**
 * The part of the current page shown on screen, as the link overlay last drew it: the offset of
 * the visible rectangle and the size of the whole page, in pixels. Link taps are mapped to page
 * fractions with it.
 */
public class ClipRectStore {
	/**
	 * Static and process-wide: the last writer wins, and all fields start at 0.
	 */
	public static int offsetX;
	public static int offsetY;
	public static int pageWidth;
	public static int pageHeight;
}
