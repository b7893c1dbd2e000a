/*
 * Reads a project picker: an on/off flag, a heading title and the raw "projects" array.
 */
package com.ralvotor.whitelabel.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectsConfig {

    public boolean enabled;
    public String title = "Choose";
    public JSONArray projects;

    public ProjectsConfig(JSONObject jsonObject) {
        try {
            this.enabled = jsonObject.optBoolean("s");
        } catch (Exception e) {
            this.enabled = false;
        }
        try {
            // optString gives "" for a missing "h_title", so "Choose" survives only when
            // jsonObject is null and the call throws.
            this.title = jsonObject.optString("h_title");
        } catch (Exception e) {
            this.title = "Choose";
        }
        try {
            this.projects = jsonObject.optJSONArray("projects");
        } catch (Exception ignored) {
        }
    }
}
