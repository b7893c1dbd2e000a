/*
 * Reads one section entry: its category id and the name of its design. The design is looked up in
 * the feature designs object and built with the shared card library. design stays null when no
 * name is given or the name has no entry.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class SectionConfig {

    public CardDesignConfig design;
    String categoryId;

    public SectionConfig(Context context, JSONObject sectionJsonObject, JSONObject jsonFeatureSection, JSONObject cardConfig) {
        try {

            if (sectionJsonObject != null) {
                JSONObject featureJsonObject = null;
                String featureId = null;
                setCategoryId(sectionJsonObject.optString("category_id"));
                featureId = sectionJsonObject.optString("design");
                if(featureId!=null && !TextUtils.isEmpty(featureId))
                    featureJsonObject = jsonFeatureSection.optJSONObject(featureId);
                if (featureJsonObject != null) {
                    // Passing null for the index map means no carousel ids are recorded for
                    // sections.
                    design = new CardDesignConfig(context, featureJsonObject, cardConfig, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
