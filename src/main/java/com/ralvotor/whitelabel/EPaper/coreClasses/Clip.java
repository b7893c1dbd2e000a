/*
 * Carries one clip record, every field kept as a string, and moves it between components. A clip
 * is built from a JSON object, from setters or from a Parcel. It is written back out through
 * writeToParcel or Java serialization. The Parcel constructor and writeToParcel must handle the
 * twenty fields in the same order, because a Parcel stores values by position rather than by name.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Clip implements Parcelable, Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized clips fail to
	 * deserialize.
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
	 * Used by ClipListParser.parseClip, which fills the fields through setters; every field starts
	 * null.
	 */
	public Clip() {
	}

	/**
	 * Any mismatch with writeToParcel shifts values between fields: writing caption before
	 * thumbUrl there would put the caption text into thumbUrl here.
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

	public void setId(String id) {
		this.id = id;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setX0(String x0) {
		this.x0 = x0;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setY0(String y0) {
		this.y0 = y0;
	}

	public String getCreated() {
		return created;
	}

	public void setX1(String x1) {
		this.x1 = x1;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setY1(String y1) {
		this.y1 = y1;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getOriginalUrl() {
		return originalUrl;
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

	public void setCreated(String created) {
		this.created = created;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	/**
	 * Stores into isFeatured; the setter name drops the "is" prefix.
	 */
	public void setFeatured(String isFeatured) {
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

	/**
	 * getString throws when a key is missing, and the catch then leaves that field and every field
	 * read after it null. The read order differs from the parcel order. A missing "created" key
	 * leaves all twenty fields null, while a missing "caption" leaves only caption null.
	 */
	public Clip(JSONObject json) {

		try {
			created = json.getString("created");
			pageNum = json.getString("page_num");
			thumbUrl = json.getString("thumb_url");
			originalUrl = json.getString("original_url");

			id = json.getString("id");
			x0 = json.getString("x0");
			y0 = json.getString("y0");
			x1 = json.getString("x1");
			y1 = json.getString("y1");
			titleId = json.getString("title_id");
			volumeId = json.getString("volume_id");
			pageId = json.getString("page_id");
			titleType = json.getString("title_type");
			key = json.getString("key");
			deleted = json.getString("deleted");
			isFeatured = json.getString("is_featured");
			featuredOn = json.getString("featured_on");

			titleName = json.getString("title_name");
			volumeName = json.getString("volume_name");
			caption = json.getString("caption");

		} catch (Exception e) {
			// Failures are only printed, so the constructor still returns a partly filled clip
			// rather than throwing.
			e.printStackTrace();
		}

	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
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
	 * Required by Parcelable to rebuild clips, singly through the private Parcel constructor or as
	 * arrays when a list is unparcelled.
	 */
	public static final Parcelable.Creator<Clip> CREATOR = new Parcelable.Creator<Clip>() {
		@Override
		public Clip createFromParcel(Parcel in) {
			return new Clip(in);
		}

		@Override
		public Clip[] newArray(int size) {
			return new Clip[size];
		}
	};
}
