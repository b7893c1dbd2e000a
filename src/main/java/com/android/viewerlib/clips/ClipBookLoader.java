/*
 * Builds a list of ClipBook objects from the JSON that DataProvider returns for a URL. All the
 * work happens in the constructor. loadClipBooks fetches the cached string, parseResponse requires
 * a true status and a data array, and parseClipBookList turns each array entry into a ClipBook
 * through parseClipBook. The result is read afterwards through getClipBooks.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.viewerlib.download.DataProvider;
import com.android.viewerlib.utility.ViewerLog;

public class ClipBookLoader {
	private static final String logTag = "com.ralvotor.app.v3.loader.ClipBookLoader";
	private Context context;
	private ArrayList<ClipBook> clipBooks;

	public ArrayList<ClipBook> getClipBooks() {
		return clipBooks;
	}
	public ClipBookLoader(Context _ctx,String url) {
		ViewerLog.debugTagged(logTag, " constractor :: starts");
		this.context=_ctx;
		loadClipBooks(url);
	}

	private void loadClipBooks(String url) {
		DataProvider provider = new DataProvider(context,url);
		String json = provider.getCachedData();

		parseResponse(json);
	}

	/**
	 * Keys are read in order. If one is missing or has the wrong type, the rest are skipped and
	 * the partly filled object is still returned, so null comes back only if creating the ClipBook
	 * itself fails.
	 */
	public static ClipBook parseClipBook(JSONObject clip){
		ClipBook clipBook = null;
		try {
			clipBook = new ClipBook();
			clipBook.setClipBookId(clip.getString("clipbook_id"));
			clipBook.setName(clip.getString("name"));
			clipBook.setSlug(clip.getString("slug"));
			clipBook.setDescription(clip.getString("description"));
			clipBook.setCategoryId(clip.getString("category_id"));
			clipBook.setAlreadyAdded(clip.getBoolean("already_added"));
			clipBook.setTotalClips(clip.getString("total_clips"));
			clipBook.setCategoryName(clip.getString("category_name"));
			clipBook.setLatestClipThumbUrl(clip.getString("latest_clip_thumburl"));
		} catch (Exception e) {
			ViewerLog.error(logTag, "getLanguageByJsonObj :: outer exception==" + e.toString());
		}
		ViewerLog.debugTagged(logTag, " getLanguageByJsonObj::end");
		return clipBook;
	}
	public static ArrayList<ClipBook> parseClipBookList(JSONArray jsonArr){
		ArrayList<ClipBook> clipbooks = new ArrayList<ClipBook>();
		try {

			// An exception on one entry ends the loop, and the books parsed so far are returned.
			for (int i = 0; i < jsonArr.length(); i++) {
				ClipBook clip = parseClipBook(jsonArr.getJSONObject(i));
				if(clip!=null)
					clipbooks.add(clip);
			}
		} catch (Exception e) {
			ViewerLog.error(logTag, "getLanguageListByJsonArray :: outer exception==" + e.toString());
		}
		ViewerLog.debugTagged(logTag, " getLanguageListByJsonArray::end  return count="+clipbooks.size());
		return clipbooks;
	}
	public void parseResponse(String json){
		// Reset first, so a false status or any parse exception leaves an empty list rather than
		// null or the previous result.
		this.clipBooks = new ArrayList<ClipBook>();
		try {
			JSONObject jobj = new JSONObject(json);
			Boolean status = jobj.getBoolean("status");
			JSONArray jsonArr =null;
			if (!status)
				return;
			else 
				jsonArr = jobj.getJSONArray("data");
			this.clipBooks=parseClipBookList(jsonArr);

		} catch (Exception e) {
		}
		
	}

}
