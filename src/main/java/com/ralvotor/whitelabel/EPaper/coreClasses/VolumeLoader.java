/*
 * Fetches a JSON response through JsonDataProvider and turns its data into Title objects held in
 * volumes. The two-argument constructor expects data to be an array of volumes, and the
 * three-argument one expects a single volume object. A false status or an unparsable response
 * leaves volumes as an empty list.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import com.ralvotor.whitelabel.EPaper.data.JsonDataProvider;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolumeLoader 
{
	public String logTag = "VolumeLoader";

	public ArrayList<Title> volumes;
	private boolean status;
	private Boolean forceFlag = false;

	public VolumeLoader(Context context, String url) 
	{
		try {

			volumes = new ArrayList<Title>();

			JsonDataProvider jsonDataProvider = new JsonDataProvider(context, url);
			String jsontext = jsonDataProvider.getData();

			parseVolumeList(jsontext);

		} catch (Exception e) {
		}

	}

	public VolumeLoader(Context context, String url, Boolean forceFlag) 
	{
		try {
			this.forceFlag = forceFlag;
			volumes = new ArrayList<Title>();

			JsonDataProvider jsonDataProvider = new JsonDataProvider(context, url);
			String jsontext = jsonDataProvider.getData();

			parseVolume(jsontext);

		} catch (Exception e) {

			Logger.debug(logTag, e.toString());
		}

	}

	private void parseVolume(String jsontext) {
		try {
			JSONObject json = new JSONObject(jsontext);
			status = json.getBoolean("status");
			if (status) {
				volumes = new ArrayList<Title>();
				JSONObject data = json.getJSONObject("data");
				addVolume(data);
			}
		} catch (Exception e) {
			Logger.debug(logTag, e.toString());
		}
	}

	private void addVolume(JSONObject jsonsubcat)
	{
		try 
		{
			// Title parses with optString, so an entry with missing keys still becomes a volume
			// with empty fields.
			Title volume = new Title(jsonsubcat);

			volumes.add(volume);

		} catch (Exception e) 
		{
			Logger.debug("Category : parseCategoryJson :: Exception=="
					+ e.toString());
		}
	}
	private void parseVolumeList(String jsontext) {
		try {
			JSONObject json = new JSONObject(jsontext);
			status = json.getBoolean("status");
			if (status) {
				// parseVolumeArray appends to this new list and returns it, so the next assignment
				// stores the same list.
				volumes = new ArrayList<Title>();
				JSONArray data = json.getJSONArray("data");
				volumes = parseVolumeArray(data);

			}
		} catch (Exception e) {
		}
	}
	public ArrayList<Title> getVolumes() {
		return volumes;
	}

	public ArrayList<Title> parseVolumeArray(JSONArray jsonarray)
			throws Exception {
		try {
			// An entry that is not an object ends the loop, and the volumes added before it are
			// kept.
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonsubcat = jsonarray.getJSONObject(i);
				addVolume(jsonsubcat);
			}
		} catch (Exception e) {
			Logger.debug("Category : parseCategoryJson :: Exception=="
					+ e.toString());
		}

		return volumes;
	}
}
