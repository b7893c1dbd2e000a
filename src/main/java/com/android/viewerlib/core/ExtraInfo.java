/*
 * Serializable holder for one labelled extra of a volume: JSON items and attributes with a label
 * and identifier, also typed as PageMeta. CurrentVolume keeps a list of them through setExtras.
 */
package com.android.viewerlib.core;

import com.android.viewerlib.model.PageMeta;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraInfo implements Serializable, PageMeta {

	private static final long serialVersionUID = 1L;
	private String label;
	private JSONArray items;
	private JSONObject attributes;
	private String identifier;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setItems(JSONArray items) {
		this.items = items;
	}

	public void setAttributes(JSONObject attributes) {
		this.attributes = attributes;
	}

	public JSONObject getAttributes() {
		return attributes;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

}
