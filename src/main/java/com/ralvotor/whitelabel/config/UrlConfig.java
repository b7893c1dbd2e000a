/*
 * A BannerConfig given this class's name as its id that also reads "value.url"; url stays null
 * when "value" or its "url" is missing.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.BannerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConfig extends BannerConfig {

    public String url;

    public UrlConfig(Context context, JSONObject urlJsonObj) {
        super(context, urlJsonObj, UrlConfig.class.getName());

        JSONObject valueJsonObj;

        try {
            valueJsonObj = urlJsonObj.getJSONObject("value");
            url = valueJsonObj.getString("url");
        } catch (JSONException ignored) {
        }
    }
}
