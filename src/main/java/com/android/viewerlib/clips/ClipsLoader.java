/*
 * Turns a JSON response string into a list of Clip objects held by the loader. The nested flag
 * given at construction decides where the array is read from: data.clips, or data itself.
 * loadClips parses the string, checks the status flag and hands the array to the static
 * parseClipArray, which calls parseClip for each element. getClips returns whatever list the last
 * completed load stored.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.viewerlib.utility.ViewerLog;

public class ClipsLoader {

    /**
     * Starts empty and is replaced wholesale by each load that reaches parseClipArray. getClips
     * returns an empty list before then, and the previous list after any load that fails or
     * returns early.
     */
    private ArrayList<Clip> clips = new ArrayList<Clip>();
    private Context context = null;
    /**
     * When true, clips are read from response.data.clips; when false, response.data must itself be
     * the clip array.
     */
    private Boolean nestedClips = false;

    public ClipsLoader(Context context, Boolean nested)
    {
        this.context = context;
        this.nestedClips = nested;
    }

    /**
     * Every field is read as a string inside one try block, so the first missing key stops all
     * later setters. The partly filled Clip is still returned after the error is logged, so the
     * result is never null.
     */
    public static Clip parseClip(JSONObject clipObject) {
        Clip ai = new Clip();
        try {
            ai.setId(clipObject.getString("id"));
            ai.setX0(clipObject.getString("x0"));
            ai.setY0(clipObject.getString("y0"));
            ai.setX1(clipObject.getString("x1"));
            ai.setY1(clipObject.getString("y1"));
            ai.setPageId(clipObject.getString("page_id"));
            ai.setVolumeId(clipObject.getString("volume_id"));
            ai.setTitleId(clipObject.getString("title_id"));
            ai.setTitleType(clipObject.getString("title_type"));
            ai.setKey(clipObject.getString("key"));
            ai.setDeleted(clipObject.getString("deleted"));
            ai.setCreated(clipObject.getString("created"));
            ai.setIsFeatured(clipObject.getString("is_featured"));
            ai.setFeaturedOn(clipObject.getString("featured_on"));
            ai.setPageNum(clipObject.getString("page_num"));
            ai.setTitleName(clipObject.getString("title_name"));
            ai.setVolumeName(clipObject.getString("volume_name"));
            ai.setThumbUrl(clipObject.getString("thumb_url"));
            ai.setOriginalUrl(clipObject.getString("original_url"));
            ai.setCaption(clipObject.getString("caption"));
        } catch (Exception e) {
            ViewerLog.error("com.ralvotor.app.v3.Loader.ClipsLoader", "getClipListByJsonObj :: outer exception==" + e.toString());
        }
        return ai;
    }

    /**
     * An element that is not a JSON object is logged and skipped, so the result keeps input order
     * but can be shorter: an array of three with a number in the middle yields two clips.
     */
    public static ArrayList<Clip> parseClipArray(JSONArray clipArray) {
        ArrayList<Clip> clipList = new ArrayList<Clip>();
        for (int intd = 0; intd < clipArray.length(); intd++) {
            try {
                JSONObject clipObject = clipArray.getJSONObject(intd);
                Clip ai = parseClip(clipObject);
                clipList.add(ai);
            } catch (Exception e) {
                ViewerLog.error("com.ralvotor.app.v3.Loader.ClipsLoader", "getClipListByJsonArray :: outer exception==" + e.toString());
            }
        }
        return clipList;
    }

    public ArrayList<Clip> getClips()
    {
        return clips;
    }

    public void loadClips(String responseStr)
    {
        try
        {
            JSONObject response = new JSONObject(responseStr);

            // getBoolean throws when status is absent or not boolean-like; that lands in the empty
            // catch and leaves clips unchanged.
            Boolean status = response.getBoolean("status");
            if(!status)
            {
                return;
            }

            JSONArray jsClips = null;

            if(nestedClips)
            {
                JSONObject data = response.getJSONObject("data");

                jsClips = data.getJSONArray("clips");
                // An empty nested array returns early and keeps the previous clips, whereas an
                // empty flat data array replaces them with an empty list.
                if(jsClips.length() <= 0)
                {
                    return;
                }
            }
            else
            {
                jsClips = response.getJSONArray("data");
            }

            clips = parseClipArray(jsClips);
        }
        catch(Exception exp)
        {

        }
    }

}
