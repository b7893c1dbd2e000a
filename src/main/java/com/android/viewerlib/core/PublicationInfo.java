/*
 * Serializable record of one publication volume's catalog details, filled field by field by
 * PublicationLoader.parseVolume. Most setters store their argument unchanged; setPublishedDate
 * reformats the timestamp through formatPublishedDate and setType normalizes the text through
 * capitalizeFirst. The related, sub, previous, next and other volume lists and the clip list start
 * empty.
 */
package com.android.viewerlib.core;

import com.android.viewerlib.clips.Clip;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PublicationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String publicationName;
	private String category;
	private String language;
	/**
	 * Both prices hold the JSON text of an object, as parseVolume passes them through toString.
	 */
	private String printPrice;
	private String digitalPrice;
	private String deals;
	private String displayTags;
	/**
	 * Parsed from a string by the loader; stays 0 when that parse fails.
	 */
	private float rating;
	private int rateCount;
	private String volCount = null;
	/**
	 * Boxed, so it stays null when the loader never sets it.
	 */
	private Boolean subscription;
	private String languageDisplay;
	private String legacyTitle = null;
	private int volumeId;
	private String volumeName;
	private int titleId;
	private int categoryId;
	private String name;
	private String description;
	private String thumbPath;
	private int langId;
	private String coverImage300;
	private String coverImage600;
	private String publishedDate;
	private String volDescription;
	private String price;
	private String type;
	private String contentType;
	private String legacyCover = null;
	private int publicationId;
	private String subscriptionType = null;

	/**
	 * These lists start empty rather than null; nothing in this class adds to them.
	 */
	private ArrayList<PublicationInfo> relatedVolumes = new ArrayList<PublicationInfo>();
	private ArrayList<PublicationInfo> subVolumes = new ArrayList<PublicationInfo>();
	private ArrayList<PublicationInfo> previousVolumes = new ArrayList<PublicationInfo>();
	private ArrayList<PublicationInfo> nextVolumes = new ArrayList<PublicationInfo>();
	private ArrayList<PublicationInfo> otherVolumes = new ArrayList<PublicationInfo>();
	private ArrayList<Clip> clips = new ArrayList<Clip>();

	/**
	 * Parses the server pattern of year-month-day, then a 1-to-24 hour, minutes and seconds, and
	 * rewrites it as abbreviated month, two-digit day and year. Null input returns null without
	 * parsing. Any parse failure prints the stack trace and returns null, so an unreadable date
	 * clears the field instead of keeping the raw text.
	 */
	private String formatPublishedDate(String created) {
		if (created == null)
			return null;
		try {
			// Fresh formats on each call, since SimpleDateFormat holds mutable state and is not
			// safe to share between threads.
			SimpleDateFormat currentFormat = new SimpleDateFormat(
					"yyyy-MM-dd kk:mm:ss");

			Date date = currentFormat.parse(created);

			// Month names come from the default locale, so the output text varies with the device
			// language.
			SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy");

			String newDateStr = postFormater.format(date);

			return newDateStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns an empty string for null or empty input. Otherwise it returns the text with only its
	 * first character upper-cased, e.g. magazine becomes Magazine; later characters are not
	 * changed.
	 */
	private String capitalizeFirst(String string) {

		if (string == null || string.equals("")) {
			return "";
		}

		char[] chars = string.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);

		// A one-character input has no remainder, so only the upper-cased character is returned.
		String rest = string.length() > 1 ? string.substring(1) : "";

		return new StringBuilder().append(chars[0]).append(rest).toString();
	}

	public int getVolumeId() {
		return volumeId;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setVolumeId(int volumeId) {
		this.volumeId = volumeId;
	}

	public void setSubscription(Boolean subscription) {
		this.subscription = subscription;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public void setLangId(int langId) {
		this.langId = langId;
	}

	public String getDescription() {
		return description;
	}

	public void setCoverImage300(String coverImage300) {
		this.coverImage300 = coverImage300;
	}

	public void setPublicationId(int publicationId) {
		this.publicationId = publicationId;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setCoverImage600(String coverImage600) {
		this.coverImage600 = coverImage600;
	}

	public void setRateCount(int rateCount) {
		this.rateCount = rateCount;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * A null argument is passed on to formatPublishedDate, which returns null.
	 */
	public void setPublishedDate(String publishedDate) {
		Object object = publishedDate;
		// Stores the reformatted text, never the raw argument.
		this.publishedDate = formatPublishedDate(publishedDate);
	}

	public String getType() {
		return type;
	}

	public void setVolDescription(String volDescription) {
		this.volDescription = volDescription;
	}

	public void setPrice(String price) {

		this.price = price;
	}

	/**
	 * Capitalizes first, then maps default in any letter case to Newspaper: DEFAULT stays DEFAULT
	 * after capitalizing and matches, while magazine becomes Magazine. A null argument yields an
	 * empty string, so type is not null after this call.
	 */
	public void setType(String type) {
		String string = capitalizeFirst(type);
		this.type = string.equalsIgnoreCase("default") ? "Newspaper" : string;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setVolCount(String volCount) {
		this.volCount = volCount;
	}

	public void setPublicationName(String publicationName) {
		this.publicationName = publicationName;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLanguageDisplay(String languageDisplay) {
		this.languageDisplay = languageDisplay;
	}

	public void setSubscriptionType(String subscriptionType) {
		this.subscriptionType = subscriptionType;
	}

	public void setPrintPrice(String printPrice) {
		this.printPrice = printPrice;
	}

	public void setDigitalPrice(String digitalPrice) {
		this.digitalPrice = digitalPrice;
	}

	public void setDeals(String deals) {
		this.deals = deals;
	}

	public void setDisplayTags(String displayTags) {
		this.displayTags = displayTags;
	}

}
