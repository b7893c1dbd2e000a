/*
 * Converts clip JSON into Clip objects, tolerating a missing key in any single field. The static
 * parseClipArray walks an array and calls parseClip on each object. An instance's loadClips and
 * loadClipsDirect first check the response's status flag. They take the array from data.clips or
 * from data respectively, then store the parsed list for getClips. Each field has its own try, so
 * one missing key leaves only that setter uncalled while the rest of the clip is still filled in.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipsParser {

    /**
     * Each getString sits in its own try, so a missing field is printed and skipped while later
     * fields are still read. A Clip is returned even when every key is absent, in which case no
     * setter runs.
     */
    private static Clip parseClip(JSONObject jsClip)
    {
        Clip item = new Clip();

        try {
            item.setId(jsClip.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            item.setX0(jsClip.getString("x0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setY0(jsClip.getString("y0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setX1(jsClip.getString("x1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setY1(jsClip.getString("y1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setPageId(jsClip.getString("page_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setVolumeId(jsClip.getString("volume_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setTitleId(jsClip.getString("title_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setTitleType(jsClip.getString("title_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setKey(jsClip.getString("key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setDeleted(jsClip.getString("deleted"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setCreated(jsClip.getString("created"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setIsFeatured(jsClip.getString("is_featured"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setFeaturedOn(jsClip.getString("featured_on"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setPageNum(jsClip.getString("page_num"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setTitleName(jsClip.getString("title_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setVolumeName(jsClip.getString("volume_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setThumbUrl(jsClip.getString("thumb_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setOriginalUrl(jsClip.getString("original_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            item.setCaption(jsClip.getString("caption"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Elements that are not JSON objects are printed and skipped, so the list keeps input order
     * but can be shorter. An empty array gives an empty list.
     */
    public static ArrayList<Clip> parseClipArray(JSONArray jsClips)
    {
        ArrayList<Clip> clips = new ArrayList<Clip>();

        for(int i = 0; i < jsClips.length(); i++)
        {
            try
            {
                JSONObject obj = jsClips.getJSONObject(i);
                Clip item = parseClip(obj);
                clips.add(item);
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
            }
        }

        return clips;
    }

    /**
     * Replaced, not appended to, by each load that reaches parseClipArray. It stays empty until
     * one does and keeps its old contents when a load returns early or fails.
     */
    private ArrayList<Clip> clips = new ArrayList<Clip>();

    public ClipsParser(Context ctx)
    {

    }

    public ArrayList<Clip> getClips()
    {
        return clips;
    }

    /**
     * Expects {status:true, data:{clips:[...]}}. A false status, or a data object without clips,
     * returns without touching the stored list. A missing data object or a non-array clips value
     * is printed and also leaves the stored list as it was.
     */
    public void loadClips(JSONObject response)
    {
        try
        {

            Boolean status = response.getBoolean("status");
            if(!status)
            {
                return;
            }

            JSONObject data = response.getJSONObject("data");
            if (!data.has("clips")) {
                return;
            }

            JSONArray jsClips = data.getJSONArray("clips");
            clips = parseClipArray(jsClips);
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
    }

    /**
     * Same checks as loadClips, but reads the array straight from data, for responses shaped
     * {status:true, data:[...]}. Here an empty array does replace the stored list with an empty
     * one.
     */
    public void loadClipsDirect(JSONObject response)
    {
        try
        {
            Boolean status = response.getBoolean("status");
            if(!status)
            {
                return;
            }

            JSONArray jsClips = response.getJSONArray("data");
            clips = parseClipArray(jsClips);
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
    }

}
