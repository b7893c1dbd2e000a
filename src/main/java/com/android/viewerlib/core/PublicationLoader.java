/*
 * Turns a JSON response into a PublicationInfo. parseData parses the text and, when status is
 * true, hands the data object to parseVolume, whose result replaces the held publication;
 * getPublication returns whatever is held. parseVolume reads each key in its own try block, so a
 * missing or wrongly typed key leaves only that field at its default and the remaining keys still
 * load. It always returns a new object, even when no keys are present, so getPublication does not
 * return null.
 */
package com.android.viewerlib.core;

import android.content.Context;

import com.android.viewerlib.utility.ViewerLog;

import java.io.Serializable;

import org.json.JSONObject;

public class PublicationLoader implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so it is not serialized and is null in a deserialized copy.
	 */
	private transient Context context;
	private PublicationInfo publication = null;

	public PublicationLoader(Context context) {
		ViewerLog.debugTagged("com.android.viewerlib.core.PublicationLoader",
				" constractor :: starts");
		this.context = context;
		// Starts with an empty record, so getPublication returns an object even before parseData
		// succeeds.
		publication = new PublicationInfo();
	}

	public static PublicationInfo parseVolume(JSONObject detailInfoObj) {
		PublicationInfo volumeInfo = new PublicationInfo();
		// Kept apart from the record so each later missing-field call can name the title; stays 0
		// when title_id is absent.
		int title_id = 0;
		try {
			volumeInfo.setTitleId(detailInfoObj.getInt("title_id"));
			title_id = detailInfoObj.getInt("title_id");
		} catch (Exception e) {
			// The title is unknown at this point, so 0 is passed.
			logMissingField(0, "title_id");
		}
		try {
			volumeInfo.setVolumeId(detailInfoObj.getInt("volume_id"));
		} catch (Exception e) {
			logMissingField(title_id, "volume_id");
		}
		try {
			volumeInfo.setVolumeName(detailInfoObj.getString("volume_name"));
		} catch (Exception e) {
			logMissingField(title_id, "volume_name");
		}
		try {
			volumeInfo.setName(detailInfoObj.getString("name"));
		} catch (Exception e) {
			logMissingField(title_id, "name");
		}

		try {
			volumeInfo.setDescription(detailInfoObj.getString("description"));
		} catch (Exception e) {
			logMissingField(title_id, "description");
		}

		try {
			volumeInfo.setThumbPath(detailInfoObj.getString("thumbpath"));
		} catch (Exception e) {
			logMissingField(title_id, "thumbpath");
		}

		try {
			volumeInfo.setCoverImage300(detailInfoObj
					.getString("coverimage_300"));

		} catch (Exception e) {
			logMissingField(title_id, "coverimage_300");
		}

		try {
			volumeInfo.setCoverImage600(detailInfoObj
					.getString("coverimage_600"));

		} catch (Exception e) {
			logMissingField(title_id, "coverimage_600");
		}

		// An unparsable date does not land in this catch: formatPublishedDate handles it and the
		// field becomes null.
		try {
			volumeInfo.setPublishedDate(detailInfoObj.getString("published"));

		} catch (Exception e) {
			logMissingField(title_id, "published");
		}

		try {
			volumeInfo.setVolDescription(detailInfoObj
					.getString("vol_description"));

		} catch (Exception e) {
			logMissingField(title_id, "vol_description");
		}

		try {
			volumeInfo.setPrice(detailInfoObj.getString("price"));

		} catch (Exception e) {
			logMissingField(title_id, "price");
		}

		try {
			// setType capitalizes the value and maps default to Newspaper.
			volumeInfo.setType(detailInfoObj.getString("type"));

		} catch (Exception e) {
			logMissingField(title_id, "type");
		}

		try {
			volumeInfo.setCategoryId(detailInfoObj.getInt("cat_id"));

		} catch (Exception e) {
			logMissingField(title_id, "cat_id");
		}

		try {
			volumeInfo.setLangId(detailInfoObj.getInt("lang_id"));

		} catch (Exception e) {
			logMissingField(title_id, "lang_id");
		}

		try {
			// Only an absent key falls back to pdf; a present key's value is stored as given.
			String contentType = "pdf";
			if (detailInfoObj.has("volume_content_type")) {
				contentType = detailInfoObj.getString("volume_content_type");
			}
			volumeInfo.setContentType(contentType);

		} catch (Exception e) {
			logMissingField(title_id, "volume_content_type");
		}

		try {
			volumeInfo.setPublicationId(detailInfoObj.getInt("pid"));

		} catch (Exception e) {
			logMissingField(title_id, "pid");
		}

		try {
			volumeInfo.setPublicationName(detailInfoObj.getString("pname"));

		} catch (Exception e) {
			logMissingField(title_id, "pname");
		}
		try {
			volumeInfo.setCategory(detailInfoObj.getString("category"));

		} catch (Exception e) {
			logMissingField(title_id, "category");
		}
		try {
			volumeInfo.setLanguage(detailInfoObj.getString("language"));

		} catch (Exception e) {
			logMissingField(title_id, "language");
		}
		try {
			volumeInfo.setLanguageDisplay(detailInfoObj
					.getString("language_display"));

		} catch (Exception e) {
			logMissingField(title_id, "language_display");
		}
		try {
			// The rating arrives as text; a non-numeric value throws inside parseFloat and leaves
			// the rating at 0.
			volumeInfo.setRating(Float.parseFloat(detailInfoObj
					.getString("rating")));
		} catch (Exception e) {
			logMissingField(title_id, "rating");
		}
		try {
			volumeInfo.setRateCount(detailInfoObj.getInt("rate_count"));
		} catch (Exception e) {
			logMissingField(title_id, "rate_count");
		}
		try {
			volumeInfo.setVolCount(detailInfoObj.getString("vol_count"));
		} catch (Exception e) {
			logMissingField(title_id, "vol_count");
		}
		// If the key is missing, subscription stays null rather than false.
		try {
			volumeInfo
					.setSubscription(detailInfoObj.getBoolean("subscription"));
		} catch (Exception e) {
			logMissingField(title_id, "subscription");
		}
		// printprice and digitalprice must be JSON objects; their serialized JSON text is stored.
		try {
			volumeInfo
					.setPrintPrice(detailInfoObj.getJSONObject("printprice")
							.toString());
		} catch (Exception e) {
			logMissingField(title_id, "printprice");
		}
		try {
			volumeInfo.setDigitalPrice(detailInfoObj
					.getJSONObject("digitalprice").toString());
		} catch (Exception e) {
			logMissingField(title_id, "digitalprice");
		}

		try {
			volumeInfo.setSubscriptionType(detailInfoObj
					.getString("subscription_type"));
		} catch (Exception e) {
			logMissingField(title_id, "subscription_type");
		}
		
		// display_tags is stored as the JSON text of the array; a failure here prints the stack
		// trace instead of going through logMissingField.
		try {
			volumeInfo
					.setDisplayTags(detailInfoObj.getJSONArray("display_tags").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// deals, like the prices, must be an object and is kept as its JSON text.
		try {
			volumeInfo
					.setDeals(detailInfoObj.getJSONObject("deals").toString());
		} catch (Exception e) {
			logMissingField(title_id, "deals");
		}
		

		return volumeInfo;
	}

	private static void logMissingField(int title_id, String field) {
		// missing fields are silently ignored
	}

	public PublicationInfo getPublication() {
		return publication;
	}

	/**
	 * Malformed JSON or a missing status or data key is logged as an error. In those cases, and
	 * when status is false, the earlier publication stays in place.
	 */
	public void parseData(String responseBody) {
		ViewerLog.debugTagged("com.android.viewerlib.core.PublicationLoader",
				"parseData :: start");
		try {
			JSONObject json = new JSONObject(responseBody);

			if (!json.getBoolean("status")) {
				return;
			}
			JSONObject dataObj = json.getJSONObject("data");
			publication = parseVolume(dataObj);
		} catch (Exception e) {
			ViewerLog
					.error("com.android.viewerlib.core.PublicationLoader",
							"parseData :: outer exception==" + e.toString());
		}

	}
}
