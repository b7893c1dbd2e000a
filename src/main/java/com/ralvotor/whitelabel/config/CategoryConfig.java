package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One entry of the home "sections": its category (from "value", labelled with the section type)
 * and its list design (from "design", with the cards of "resources"). The design records its
 * carousel-like layout types in the shared sectionIndex map.
 */
public class CategoryConfig {

	public Category category;
	public boolean enabled;
	public CardDesignConfig sectionConfig;

	public CategoryConfig(Context c, JSONObject section, JSONObject config, HashMap<String,Integer> sectionIndex) {
		try {
			// A flag that cannot be read leaves the section disabled.
			this.enabled = Helper.optBooleanFlag(section, "s");
		}
		catch (Exception e) {
			this.enabled = false;
		}

		// A missing "value" gives a category with id "-1".
		this.category = new Category(section.optJSONObject("value"));
		// The label holds the section type, not a display name.
		this.category.label = section.optString("section_type");

		try {
			this.sectionConfig = new CardDesignConfig(c, section.getJSONObject("design"), config.getJSONObject("resources"), sectionIndex);
		}
		catch (Exception e) {
			// A missing "design" or "resources" leaves sectionConfig null, so readers must check
			// it.
			this.sectionConfig = null;
		}
	}
}
