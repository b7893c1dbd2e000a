package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * Splitting of a story body around an in-content box: the switch "s" and the name of the layout
 * used for the split ("layout"). A missing key gives false or an empty string.
 */
public class InContentConfig {
	public boolean enabled;
	public String layout;

	public InContentConfig(JSONObject incontent) {
		try {
			this.enabled = Helper.optBooleanFlag(incontent, "s");
		}
		catch (Exception e) {
			this.enabled = false;
		}
		// Precondition: incontent is not null. Only the flag read is guarded.
		this.layout = incontent.optString("layout");
	}
}
