/*
 * Builds a home section from JSON: its title, its height, an optional header style looked up by
 * name in the shared resources, and one SectionItem per subsections element. Each SectionItem
 * reads its section type, banner name, collection id and url, then readDesign fills its margins,
 * height and image ratio with fallbacks. A custom_cat item also carries a parsed Category. A
 * failure while building an item stops the loop, so the list keeps only the items built before it.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionList extends Category {

    public ArrayList<SectionItem> subsections = new ArrayList<>();
    private String title;
    public SectionHeaderStyle header;

    public int height;
    public SectionList(Context context, JSONObject jsonObject, JSONObject resources) {

        try{
            // A missing design object throws and gives 200, but a design without h yields 0 from
            // optInt.
            this.height = jsonObject.optJSONObject("design").optInt("h");
        } catch (Exception e){
            this.height =200;
        }

        try{
            // title stays null when value is missing.
            this.title = jsonObject.optJSONObject("value").optString("name");
        } catch (Exception e){
            e.printStackTrace();
        }

        try{
            String name = jsonObject.optJSONObject("design").optString("header");
            // The design's header string names an entry in resources.header, and if any step of
            // that lookup is missing, header is null.
            JSONObject item = resources.optJSONObject("header").optJSONObject(name);
            this.header = new SectionHeaderStyle(context,resources,item);
        } catch (Exception e)
        {
            this.header = null;
        }

        try{
            // A missing subsections array makes items null, so the loop throws at once and the
            // list stays empty.
            JSONArray items  = jsonObject.optJSONArray("subsections");
            subsections.clear();
            for(int i=0;i<items.length();i++){
                JSONObject itemObject = items.optJSONObject(i);
                SectionItem item = new SectionItem(context, itemObject);
                subsections.add(item);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Non-static inner class, so each item is tied to its enclosing SectionList instance.
     */
    public class SectionItem {
        private String sectionType;
        CustomCategory customCategory;
        public Category category;

        private String banner;
        private String collectionId;
        private String url;

        public float[] margins = new float[4];
        public int height;
        public String imageRatio;
        SectionItem(Context context, JSONObject jsonObject){
            this.sectionType = jsonObject.optString("section_type");

            // Only custom_cat items get a Category, and for other types category stays null.
            if(sectionType.equalsIgnoreCase("custom_cat")){
                this.customCategory = new CustomCategory(context, jsonObject);
                this.category = customCategory.category;
            }


            // design and value must both be objects. Otherwise optJSONObject returns null, and the
            // call throws out of this constructor to the loop in SectionList.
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
                // Expects four comma-separated dp margins, such as 10,0,10,0. Any shortfall or bad
                // number resets all four to 5 dp.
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
                // Height falls back to 200 and the ratio to 3,2 when the design lacks h or ir.
                this.height = item.getJSONObject("design").getInt("h");
            } catch (JSONException e) {
                this.height = 200;
            }

            try {
                this.imageRatio = item.getJSONObject("design").getString("ir");
            } catch (JSONException e) {
                this.imageRatio = "3,2";
            }
        }

        public String getBanner() {
            return banner;
        }

        public String getUrl() {
            return url;
        }

        public String getSectionType() {
            return sectionType;
        }
    }
}
