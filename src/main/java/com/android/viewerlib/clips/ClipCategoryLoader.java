/*
 * Loads clip categories from the JSON that DataProvider returns for a URL, doing all the work in
 * the constructor. parseResponse accepts the response only when its status is true.
 * parseCategories then reads an id and a name from each object in the data array. Callers read the
 * result from getCategories.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.viewerlib.download.DataProvider;
import com.android.viewerlib.utility.ViewerLog;

public class ClipCategoryLoader {
	private static final String logTag = "com.ralvotor.app.v3.loader.ClipCategoryLoader";
	private Context context;

	

	/**
	 * Stays null when DataProvider returns no data; otherwise it is a list, possibly empty.
	 */
	private ArrayList<ClipCategory> categories;

	public ArrayList<ClipCategory> getCategories() {
		return categories;
	}
	public ClipCategoryLoader(Context _ctx,String url) {
		ViewerLog.debugTagged(logTag, " constractor :: starts");
		ViewerLog.debugTagged(logTag, " api url "+url);
		this.context = _ctx;
		loadTitles(url);
	}



	private void loadTitles(String url) {

		DataProvider provider = new DataProvider(context,url);
		String json = provider.getData();

		if (json == null) {
			ViewerLog.debugTagged(logTag,
					"returning from  constructor loader!!!!!!!!!!!!!!");
			return;
		} else {

			categories = new ArrayList<ClipCategory>();
			parseResponse(json);

		}

	}

	
	
	public static ArrayList<ClipCategory> parseCategories(JSONArray jsonArr){
		ArrayList<ClipCategory> categories = new ArrayList<ClipCategory>();

		try {
			// Each entry needs an integer id and a string name. The first entry lacking either
			// ends the loop, keeping the categories already added.
			for (int i = 0; i < jsonArr.length(); i++) {
				ClipCategory category = new ClipCategory();

				category.setId(jsonArr
						.getJSONObject(i).getInt("id"));

				category.setName(jsonArr
						.getJSONObject(i).getString("name"));
				categories.add(category);
			}
			
		}
		catch(Exception e){
			ViewerLog.error(logTag, "getTitleListByJsonObj :: outer exception=="
					+ e.toString());
		}
		
			return categories;

	}

	public void parseResponse(String json){
		// A false status or any exception while parsing leaves this list empty.
		this.categories = new ArrayList<ClipCategory>();
		try {
			JSONObject jobj = new JSONObject(json);
			Boolean status = jobj.getBoolean("status");
			JSONArray jsonArr;
			if (!status)
				return;
			else {
				jsonArr = jobj.getJSONArray("data");

				ViewerLog.debugTagged("TitleLoader",
						"TitleLoader : handleJSON :: jsonArr.length() === "
								+ jsonArr.length());

			
				this.categories= ClipCategoryLoader.parseCategories(jsonArr);
			}
			
		}catch(Exception e){

		}
	}
}
