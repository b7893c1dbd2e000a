/*
 * Turns a "sections" array into SectionConfig objects and keeps sections and sectionIds
 * index-aligned: the i-th id is the i-th section's category id. Each section resolves its design
 * through "cat_designs" and the card library passed as catDesignJsonObject.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionsConfig {
    public boolean enabled;
    public ArrayList<SectionConfig> sections = new ArrayList<>();
    public JSONArray sectionsArray;
    public ArrayList<String> sectionIds = new ArrayList<String>();
    public SectionsConfig(Context context, JSONObject sectionJsonObject, JSONObject catDesignJsonObject) {
        try {
            if (sectionJsonObject != null) {
                sections.clear();
                sectionIds.clear();
                this.enabled = sectionJsonObject.optBoolean("s");
                this.sectionsArray = sectionJsonObject.optJSONArray("sections");
                JSONObject jsonFeatureSection = sectionJsonObject.optJSONObject("cat_designs");

                JSONObject object = null;
                // A missing "sections" array throws on length and is caught, leaving both lists
                // empty.
                for(int i=0;i<sectionsArray.length();i++) {
                    // A non-object entry gives null here; its SectionConfig keeps no id, and null
                    // is still added to sectionIds.
                    object = sectionsArray.optJSONObject(i);
                    SectionConfig config = new SectionConfig(context,object,jsonFeatureSection,catDesignJsonObject);
                    sections.add(config);
                    sectionIds.add(config.getCategoryId());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
