/*
 * Holds one title or volume record parsed from JSON with optString, so missing keys become empty
 * strings rather than errors. Parsing also updates two static values shared by every Title: the
 * last non-empty pid seen and the list of distinct type values. marketPrice is not read from JSON;
 * SectionsLoader sets it afterwards.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Title implements Serializable {

	private static final long serialVersionUID = 1L;

	private String titleId;
	private String webUrl;
	private boolean subscription;
	private String name;
	private String description;

	private String volumeId;
	private String volumeName;
	private String volumeDescription;

	private String coverImage;
	private String price;
	private String published;
	private String type;
	private String language;
	private String category;
	private String pid;
	private String marketPrice;
	private String marketPriceJson;
	private String publicationName;

	/**
	 * Replaced by each parsed title whose pid is non-empty and differs from it ignoring case.
	 * After pids "ab" then "AB" it stays "ab".
	 */
	public static String lastPid;

	public String getTitleId() {
		return titleId;
	}

	/**
	 * Shared by all titles and grows for the life of the process. The check is case-sensitive, and
	 * a title without a type adds the empty string.
	 */
	private static ArrayList<String> types = new ArrayList<String>();

	public Title() {
	}

	public Title(JSONObject obj) {
		try {
			titleId = obj.optString("title_id");
			name = obj.optString("name");
			volumeId = obj.optString("volume_id");
			volumeName = obj.optString("volume_name");
			coverImage = obj.optString("coverimage_300");
			published = obj.optString("published");
			pid = obj.optString("pid");

			if (Helper.isNonEmpty(pid) && !pid.equalsIgnoreCase(lastPid))
				lastPid = pid;

			price = obj.optString("price");
			volumeDescription = obj.optString("volume_description");
			type = obj.optString("type");

			if (!types.contains(type))
				types.add(type);

			description = obj.optString("description");

			category = obj.optString("category");
			publicationName = obj.optString("pname");
			language = obj.optString("language");
			webUrl = obj.optString("web_url");
			// A missing or non-object market_price leaves marketPriceJson null; otherwise the
			// object is stored as its JSON text.
			setMarketPriceJson(obj.optJSONObject("market_price"));

			// A missing subscription key reads as false.
			this.subscription = obj.optBoolean("subscription");

		} catch (Exception e) {
			Logger.debug("Category : parseCategoryJson :: Exception=="
					+ e.toString());
		}
	}

	public static ArrayList<String> getTypes() {
		return types;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setMarketPriceJson(JSONObject marketPriceJson) {
		this.marketPriceJson = marketPriceJson == null ? null : marketPriceJson.toString();
	}

	public boolean isSubscription() {
		return subscription;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getMarketPriceJson() {
		return marketPriceJson;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public String getVolumeDescription() {
		return volumeDescription;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getPrice() {
		return price;
	}

	public String getPublished() {
		return published;
	}

	public String getType() {
		return type;
	}

	public String getLanguage() {
		return language;
	}

	public String getCategory() {
		return category;
	}

}
