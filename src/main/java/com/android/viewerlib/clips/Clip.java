/*
 * Holds one clip's values as strings and carries them between screens as a Parcel or through Java
 * serialization. writeToParcel and the private Parcel constructor handle the twenty fields in one
 * fixed order, and CREATOR calls that constructor, so adding or moving a field needs the same
 * change in both places. Setters take the raw API values, and getters expose only some of them,
 * several under other names: getLeft returns x0, getPublicationId returns titleId, getDate returns
 * created and getImageUrl returns originalUrl.
 */
package com.android.viewerlib.clips;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A clip cut from a page, as the clip API gives it: every value is kept as text. The crop edges
 * x0, y0, x1, y1 are fractions of the page.
 */
public class Clip implements Parcelable, Serializable {

	/**
	 * A fixed version id. Java deserialization rejects stored data whose id differs from this one.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String x0;
	private String y0;
	private String x1;
	private String y1;
	private String titleId;
	private String volumeId;
	private String pageId;
	private String titleType;
	private String key;
	private String deleted;
	private String created;
	private String isFeatured;
	private String featuredOn;
	private String pageNum;
	private String titleName;
	private String volumeName;
	private String thumbUrl;
	private String originalUrl;
	private String caption;

	/**
	 * This sits alongside the Parcel constructor so callers can create an empty clip and fill it
	 * through the setters.
	 */
	public Clip() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private Clip(Parcel in) {
		id = in.readString();
		x0 = in.readString();
		y0 = in.readString();
		x1 = in.readString();
		y1 = in.readString();
		titleId = in.readString();
		volumeId = in.readString();
		pageId = in.readString();
		titleType = in.readString();
		key = in.readString();
		deleted = in.readString();
		created = in.readString();
		isFeatured = in.readString();
		featuredOn = in.readString();
		pageNum = in.readString();
		titleName = in.readString();
		volumeName = in.readString();
		thumbUrl = in.readString();
		originalUrl = in.readString();
		caption = in.readString();
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the same id as getId.
	 */
	public String getClipId() {
		return id;
	}

	/**
	 * The crop edges are returned as stored text, and callers parse them. For example, a left of
	 * "0.25" and a right of "0.75" span the middle half of the page width.
	 */
	public String getLeft() {
		return x0;
	}

	public String getTop() {
		return y0;
	}

	public String getRight() {
		return x1;
	}

	public String getBottom() {
		return y1;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public String getPublicationId() {
		return titleId;
	}

	public String getTitleType() {
		return titleType;
	}

	/**
	 * This is the raw created text. ViewerUtils.formatDate can turn a "yyyy-MM-dd HH:mm:ss" value
	 * into a display date.
	 */
	public String getDate() {
		return created;
	}

	public String getTitle() {
		return titleName;
	}

	public String getVolume() {
		return volumeName;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getImageUrl() {
		return originalUrl;
	}

	public String getCaption() {
		return caption;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setX0(String x0) {
		this.x0 = x0;
	}

	public void setY0(String y0) {
		this.y0 = y0;
	}

	public void setX1(String x1) {
		this.x1 = x1;
	}

	public void setY1(String y1) {
		this.y1 = y1;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setTitleType(String titleType) {
		this.titleType = titleType;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setIsFeatured(String isFeatured) {
		this.isFeatured = isFeatured;
	}

	public void setFeaturedOn(String featuredOn) {
		this.featuredOn = featuredOn;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are allowed, because writeString records a null marker and readString
		// returns null for it.
		dest.writeString(id);
		dest.writeString(x0);
		dest.writeString(y0);
		dest.writeString(x1);
		dest.writeString(y1);
		dest.writeString(titleId);
		dest.writeString(volumeId);
		dest.writeString(pageId);
		dest.writeString(titleType);
		dest.writeString(key);
		dest.writeString(deleted);
		dest.writeString(created);
		dest.writeString(isFeatured);
		dest.writeString(featuredOn);
		dest.writeString(pageNum);
		dest.writeString(titleName);
		dest.writeString(volumeName);
		dest.writeString(thumbUrl);
		dest.writeString(originalUrl);
		dest.writeString(caption);
	}

	/**
	 * Android finds this field by the name CREATOR when it rebuilds a clip from a Parcel, for
	 * example in getParcelableExtra.
	 */
	public static final Parcelable.Creator<Clip> CREATOR = new Parcelable.Creator<Clip>() {
		@Override
		public Clip createFromParcel(Parcel in) {
			return new Clip(in);
		}

		@Override
		public Clip[] newArray(int size) {
			// Returns an array of nulls of the requested size, which Parcel then fills with clips.
			return new Clip[size];
		}
	};
}
