/*
 * Resolves a book's HTML path by asking a new EpubDataProvider each call, passing the refresh flag
 * through, and keeps the last result in htmlPath.
 */
package com.android.viewerlib.epubviewer;

public class EpubPageLoader {
	
	private EpubViewerActivity activity;
	private int bookId;
	private boolean refresh = false;
	private String htmlPath;

	public EpubPageLoader(EpubViewerActivity inpActivity,int bookId, boolean refresh) {
		activity=inpActivity;
		this.bookId = bookId;
		this.refresh = refresh;
	}

	public String getHtmlPath() {
		EpubDataProvider dataProvider = new EpubDataProvider(activity, bookId, refresh);
		htmlPath = dataProvider.getEpubPath();
		return htmlPath;
	}

}
