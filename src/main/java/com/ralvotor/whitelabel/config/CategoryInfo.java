/*
 * Wraps a category entry with an on flag, host name, id and name, all read with opt methods that
 * never throw.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import org.json.JSONObject;

public class CategoryInfo {
    private  boolean enabled;
    private  String hostName = "";
    private String categoryName = "";
    private String categoryId = "";


    public CategoryInfo(Context context, JSONObject object, JSONObject bcatAll) {

        // With a null object the strings keep their empty initial values and enabled stays false.
        if (object  == null) {
            return ;
        }
        // Only an s equal to 1 enables the category.
        enabled = object.optInt("s") == 1;
        hostName = object.optString("hname");
        categoryId = object.optString("cid");
        categoryName = object.optString("cname");
    }
    public String getHostName() {
        return hostName;
    }

    public String getCategoryName() {
        return categoryName;
    }
    public String getCategoryId() {
        return categoryId;
    }
    public boolean isEnabled() {
        return enabled;
    }
}
