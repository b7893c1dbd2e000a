/*
 * Builds one home-screen section for the e-paper collection from a section JSON. The section JSON
 * has a "design" object (height h, banner, margins m) and a "value" object (default_titles, name).
 * Each read sits in its own try, so a missing object drops only that field to its fallback while
 * the rest still load.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpaperSectionConfig extends Category {

	public int height;
	public float[] margins = new float[4];

    public ArrayList<String> defaultTitles = new ArrayList<>();
    public String banner;
    public String name2;
    public EpaperSectionConfig(Context c,JSONObject section) {
        try{
            // optInt yields 0 when design exists but lacks h, so the 250 fallback applies only
            // when the chain throws, as when design itself is absent and optJSONObject returns
            // null.
            height = (int)Helper.dpToPixels(c, section.optJSONObject("design").optInt("h"));
        }
        catch(Exception e){
            height=250;
        }
        try{
            banner = section.optJSONObject("design").optString("banner");
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            JSONArray defaults_title=section.optJSONObject("value").optJSONArray("default_titles");

                if(defaults_title!=null) {
                    // If one element read fails, the titles added before it stay in the list.
                    for (int i = 0; i < defaults_title.length(); i++) {
                        defaultTitles.add(defaults_title.getString(i));
                    }
                }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // optString gives an empty string for a missing name; "Epapers" is used only when the
            // value object is absent.
            name2 = section.optJSONObject("value").optString("name");
        }catch (Exception e){
            name2="Epapers";
        }

        try{
            // m holds four comma-separated numbers, e.g. "8,4,8,4" gives 8, 4, 8 and 4 dp for
            // margins 0 to 3; with only "8,4", temp[2] throws and all four reset to 5 dp,
            // overwriting the two already set.
            String [] temp = section.optJSONObject("design").optString("m").split(",");
            margins[0]= Helper.dpToPixels(c, Integer.parseInt(temp[0]));
            margins[1]= Helper.dpToPixels(c, Integer.parseInt(temp[1]));
            margins[2]= Helper.dpToPixels(c, Integer.parseInt(temp[2]));
            margins[3]= Helper.dpToPixels(c, Integer.parseInt(temp[3]));
        }
        catch(Exception e){
            margins[0]= Helper.dpToPixels(c, 5);
            margins[1]= Helper.dpToPixels(c, 5);
            margins[2]= Helper.dpToPixels(c, 5);
            margins[3]= Helper.dpToPixels(c, 5);
        }
	 }
	
}
