/*
 * A banner config that also takes a url from the entry's value object.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import org.json.JSONObject;

import com.ralvotor.whitelabel.model.BannerConfig;

public class WebLinkConfig extends BannerConfig {

    public String url;
    public WebLinkConfig(Context context, JSONObject object, String config) {
        super(context, object, config);
        // Needs a value object; a missing url gives an empty string.
        url = object.optJSONObject("value").optString("url");
    }
}
