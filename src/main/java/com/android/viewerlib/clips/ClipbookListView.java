package com.android.viewerlib.clips;

import java.util.ArrayList;

/**
 * A screen that lists the clipbooks ClipbookLoadTask loaded.
 */
public interface ClipbookListView {
	/**
	 * Called once loading is done, with the clipbooks ClipbookLoadTask gave.
	 */
	void showClipbooks(ArrayList<ClipBook> clipbooks);
}
