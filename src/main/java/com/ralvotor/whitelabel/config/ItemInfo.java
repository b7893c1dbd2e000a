/*
 * Holds one toggleable item read from a JSON object: an enabled flag plus key, id and name
 * strings, exposed through getters.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class ItemInfo {

    boolean enabled;
    String key;
    String itemId;

    String name;


    public ItemInfo(Context context, JSONObject jsonObject)
    {
        // If reading the flag throws, the trace is printed and enabled stays false.
        try{
            this.enabled = Helper.optBooleanFlag(jsonObject, "s");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // optString gives an empty string for each missing key rather than null.
        this.key = jsonObject.optString("k");
        this.itemId =jsonObject.optString("id");
        this.name =jsonObject.optString("n");

    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getKey() {
        return key;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }
}
