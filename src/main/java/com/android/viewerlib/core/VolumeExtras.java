package com.android.viewerlib.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class VolumeExtras {

	private String title;
	private String subtitle;
	private String isbn;
	private String series;
	private String author;
	private String tagline;
	private String copyright;

	private ArrayList<String> tags;

	public VolumeExtras() {
	}

	public String getSeries() {
		return series;
	}

	/**
	 * Builds a new list sized to the array and replaces the previous list instead of merging. An
	 * element for which getString throws is printed and skipped, so the list can be shorter than
	 * the array. A null array throws NullPointerException at tags.length().
	 */
	public void setTags(JSONArray tags) {

		ArrayList<String> list = new ArrayList<String>(tags.length());

		for (int i = 0; i < tags.length(); i++) {

			try {
				list.add(tags.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		this.tags = list;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

}
