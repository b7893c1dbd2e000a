/*
 * Fetches a clip-list response through ClipFetcher during construction, parses it into Clip
 * objects and exposes them through getClips. A null response, a false status or malformed JSON
 * leaves the list empty rather than throwing.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClipListParser {

	private ArrayList<Clip> clips = new ArrayList<Clip>();
	private Context context;

	private Boolean clipsOnly;

	public ClipListParser(Context context, String url, Boolean clipsOnly) {
		
		this.context = context;

		String jsonText = (new ClipFetcher(context, url)).fetchResponse();
		// Returning here skips setting clipsOnly, and the list stays the empty one created at the
		// field.
		if (jsonText == null)
			return;
		
		
		this.clipsOnly = clipsOnly;
		parseResponse(jsonText);
	}

	/**
	 * The first missing key throws into the empty catch, so the clip is still returned with that
	 * field and all later ones null.
	 */
	public static Clip parseClip(JSONObject json) {
		Clip clip = new Clip();

		try {

			clip.setId(json.getString("id"));

			clip.setX0(json.getString("x0"));
			clip.setY0(json.getString("y0"));
			clip.setX1(json.getString("x1"));
			clip.setY1(json.getString("y1"));

			clip.setPageId(json.getString("page_id"));

			clip.setVolumeId(json.getString("volume_id"));
			clip.setTitleId(json.getString("title_id"));

			clip.setTitleType(json.getString("title_type"));
			clip.setKey(json.getString("key"));

			clip.setDeleted(json.getString("deleted"));
			clip.setCreated(json.getString("created"));
			clip.setFeatured(json.getString("is_featured"));
			clip.setFeaturedOn(json.getString("featured_on"));

			clip.setPageNum(json.getString("page_num"));
			clip.setTitleName(json.getString("title_name"));
			clip.setVolumeName(json.getString("volume_name"));
			clip.setThumbUrl(json.getString("thumb_url"));

			clip.setOriginalUrl(json.getString("original_url"));
			clip.setCaption(json.getString("caption"));

		} catch (Exception e) {

		}

		return clip;
	}

	public static ArrayList<Clip> parseClips(JSONArray json) {
		ArrayList<Clip> clips = new ArrayList<Clip>();

		// An element that is not an object is skipped, but a partly parsed clip from parseClip is
		// still added.
		for (int i = 0; i < json.length(); i++)
			try {
				clips.add(parseClip(json.getJSONObject(i)));
			} catch (Exception e) {
			}

		return clips;
	}

	public ArrayList<Clip> getClips() {
		return clips;
	}

	public void parseResponse(String responseJson) {
		try {
			JSONObject obj = new JSONObject(responseJson);

			if (!obj.getBoolean("status"))
				return;
			
			JSONArray clipArr;
			// True expects a data object holding a clips array, and false expects data itself to
			// be the array. A null clipsOnly throws on unboxing, and the catch leaves the list
			// empty.
			if(clipsOnly){
				JSONObject data = obj.getJSONObject("data");
				clipArr = data.getJSONArray("clips");
				if(clipArr.length() <= 0)
					return;
			}else{
				clipArr = obj.getJSONArray("data");
			}
			clips = parseClips(clipArr);

		} catch (Exception e) {
		}
	}

}
