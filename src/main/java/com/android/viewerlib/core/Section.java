/*
 * Serializable section of a volume holding its title and number; CurrentVolume keeps a list of
 * these through setSections.
 */
package com.android.viewerlib.core;

import java.io.Serializable;

public class Section implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	Section self = this;
	private int number;

	public String getTitle() {
		return title;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNumber() {
		return number;
	}

}
