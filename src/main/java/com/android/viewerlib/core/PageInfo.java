/*
 * Page number with its text, stored by CurrentVolume.addPage and returned by getPage.
 */
package com.android.viewerlib.core;

public class PageInfo {

	private int pageNumber;
	private String text;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * First ten characters, or the whole text when shorter; e.g. "Chapter one" gives "Chapter on".
	 */
	public String getPreview() {
		return text.substring(0, Math.min(10, text.length()));
	}

	public String getText() {
		return text;
	}

}
