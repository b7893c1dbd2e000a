/*
 * Holds one clip book as filled by ClipBookLoader.parseClipBook from a JSON object, with every
 * field a String except the alreadyAdded flag. Only the id, name and alreadyAdded flag can be read
 * back through getters; the other fields are write-only here.
 */
package com.android.viewerlib.clips;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClipBook implements Parcelable,Serializable{
	private static final long serialVersionUID = 1L;
	private String clipBookId;
	private String name;
	private String description;
	private String slug;
	private String categoryId;
	/**
	 * Kept as the raw text of the total_clips key rather than as a number.
	 */
	private String totalClips;
	private String categoryName;
	private String latestClipThumbUrl;

	public void setLatestClipThumbUrl(String latestClipThumbUrl) {
		this.latestClipThumbUrl = latestClipThumbUrl;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setTotalClips(String totalClips) {
		this.totalClips = totalClips;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * A Boolean object, so it is null until setAlreadyAdded runs.
	 */
	private Boolean alreadyAdded;

	public String getClipBookId() {
		return clipBookId;
	}

	public void setAlreadyAdded(Boolean alreadyAdded) {
		this.alreadyAdded = alreadyAdded;
	}

	public void setClipBookId(String clipBookId) {
		this.clipBookId = clipBookId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public Boolean getAlreadyAdded() {
		return alreadyAdded;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns 0, marking no file descriptors in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {


	}
}
