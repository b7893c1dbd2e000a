package com.android.viewerlib.download2;

import android.content.Context;

/**
 * Gives a page whose best-fit image could not be generated another turn in the generator.
 */
public class PageRetryHelper {

	public static void retryPage(Context context, int pageNum) {
		BestFitGenerator.enqueuePriority(context, pageNum);
	}
}
