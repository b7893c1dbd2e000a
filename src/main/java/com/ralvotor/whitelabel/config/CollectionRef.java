/*
 * A banner entry that points at a collection, keeping the collection id alongside the BannerConfig
 * fields.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.BannerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionRef extends BannerConfig {
    public String collectionId = "";

    public CollectionRef(Context context, JSONObject jsonObject) {
        super(context, jsonObject, CollectionRef.class.getName());
        // Only JSONException is caught, so a missing value object or collection_id leaves the id
        // empty.
        try{
            this.collectionId = jsonObject.getJSONObject("value").getString("collection_id");
        } catch(JSONException e){
            //pass
        }
    }
}
