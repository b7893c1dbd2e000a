package com.android.viewerlib.model;

import org.json.JSONObject;

/**
 * Meta of one page of an SD volume: its image levels and their chunks.
 */
public interface PageMeta {
	/**
	 * Attributes of the page as one JSON object.
	 */
	JSONObject getAttributes();
}
