/*
 * Parses a custom-category banner entry. BannerConfig supplies the shared banner fields, and the
 * value object becomes a Category holding its visible subcategories.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.BannerConfig;
import com.ralvotor.whitelabel.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomCategory extends BannerConfig {
    public Category category;

    public CustomCategory(Context context, JSONObject jsonObject) {
        super(context, jsonObject, CustomCategory.class.getName());

        // Any missing required key leaves category null, so readers must check it.
        try {
            category = parseCategory(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id, name, icon and type inside value are required and throw if absent, while the
     * sub_category array is optional.
     */
    private Category parseCategory(JSONObject object) throws JSONException {
        JSONObject itemObject = object.getJSONObject("value");
        String id = itemObject.getString("id");
        String title = itemObject.getString("name");
        String image = itemObject.getString("icon");
        ArrayList<Category> categories = new ArrayList<>();

        try {
            JSONArray subCats = itemObject.getJSONArray("sub_category");

            for (int x = 0; x < subCats.length(); x++) {
                JSONObject subCat = subCats.getJSONObject(x);
                String subId = subCat.getString("id");
                String subTitle = subCat.getString("name");
                String subImage = subCat.getString("icon");
                String subType = subCat.getString("type");
                // optBoolean gives false when is_visible is missing, so only subcategories
                // explicitly marked visible are kept.
                boolean isVisible = subCat.optBoolean("is_visible");
                String webpageLink = "";
                try {
                    webpageLink = subCat.getString("webpage_link");
                }catch (Exception e){

                }
                Category category_ = new Category(subId, subTitle, subType, subImage, null, webpageLink);
                if(isVisible) {
                    categories.add(category_);
                }
            }
        } catch (JSONException e) {
            // A malformed subcategory ends the loop here, keeping the ones added before it.
            e.printStackTrace();
        }

        // type is read after the loop, so its absence still throws and discards the whole
        // category, subcategories included.
        String type = itemObject.getString("type");

        return new Category(id, title, type, image, categories,"");
    }
}
