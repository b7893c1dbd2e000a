/*
 * Turns the subsections array of a JSON object into SubsectionItem entries, each with a section
 * type, banner name, collection id, url, four pixel margins and a height. Unlike SectionList, the
 * constructor has no try block. A missing subsections array, design object or value object
 * therefore throws out of the constructor to the caller, and no partial list is kept.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsectionList extends Category {
    public ArrayList<SubsectionItem> subsections = new ArrayList<>();

    public SubsectionList(Context context, JSONObject jsonObject, String value) {
        JSONArray items  = jsonObject.optJSONArray("subsections");
        subsections.clear();
        // An element that is not an object makes optJSONObject return null and the item
        // constructor throw.
        for(int i=0;i<items.length();i++){
            JSONObject itemObject = items.optJSONObject(i);
            SubsectionItem item = new SubsectionItem(context, itemObject);
            subsections.add(item);
        }
    }

    public class SubsectionItem {
        private String sectionType;
        private String banner;
        private String collectionId;
        private String url;

        public float[] margins = new float[4];

        public int height;

        SubsectionItem(Context context, JSONObject jsonObject){
            this.sectionType = jsonObject.optString("section_type");
            this.banner = jsonObject.optJSONObject("design").optString("banner");

            JSONObject valueObject = getValueObject(jsonObject);
            this.collectionId = valueObject.optString("collection_id");
            this.url = valueObject.optString("url");

            readDesign(context,jsonObject);
        }

        private JSONObject getValueObject(JSONObject jsonObject){
            return jsonObject.optJSONObject("value");
        }

        private void readDesign(Context context, JSONObject item) {
            try {
                // Margins are four dp values turned into pixels. A short list or bad number resets
                // all four to 5 dp, and a missing h gives a height of 200.
                String[] x = item.getJSONObject("design").getString("m").split(",");
                this.margins[0] = Helper.dpToPixels(context, Integer.parseInt(x[0]));
                this.margins[1] = Helper.dpToPixels(context, Integer.parseInt(x[1]));
                this.margins[2] = Helper.dpToPixels(context, Integer.parseInt(x[2]));
                this.margins[3] = Helper.dpToPixels(context, Integer.parseInt(x[3]));
            } catch (Exception e) {
                this.margins[0] = Helper.dpToPixels(context, 5);
                this.margins[1] = Helper.dpToPixels(context, 5);
                this.margins[2] = Helper.dpToPixels(context, 5);
                this.margins[3] = Helper.dpToPixels(context, 5);
            }

            try {
                this.height = item.getJSONObject("design").getInt("h");
            } catch (JSONException e) {
                this.height = 200;
            }
        }

        public String getBanner() {
            return banner;
        }

        public String getSectionType() {
            return sectionType;
        }
    }
}
