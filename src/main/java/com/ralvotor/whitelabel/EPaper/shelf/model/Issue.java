package com.ralvotor.whitelabel.EPaper.shelf.model;

import org.json.JSONObject;

/**
 * One issue (volume) on the user's shelf. The cover images come keyed by width, e.g. "150" and
 * "300"; a missing "coverimage" gives an empty object.
 */
public class Issue {

	private String id;
	private String name;
	private String published;
	private JSONObject coverImage;

	public Issue(JSONObject obj) {
		id = obj.optString("volume_id");
		name = obj.optString("volume_name");
		published = obj.optString("published");
		coverImage = obj.optJSONObject("coverimage");
		if (coverImage == null)
			coverImage = new JSONObject();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPublished() {
		return published;
	}

	public JSONObject getCoverImage() {
		return coverImage;
	}
}
