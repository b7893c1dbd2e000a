/*
 * A banner config that also reads card background, font colour and city font colour from the
 * entry's design object.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import org.json.JSONObject;

import com.ralvotor.whitelabel.model.BannerConfig;

public class WeatherCardConfig extends BannerConfig {
    public String fontColor;
    public String cardBackground;
    public String cityFontColor;

    public WeatherCardConfig(Context context, JSONObject object, String config) {
        super(context, object, config);
        // object must be non-null and hold a design object; missing keys inside it give empty
        // strings.
        cardBackground = object.optJSONObject("design").optString("card_bg");
        fontColor = object.optJSONObject("design").optString("fc");
        cityFontColor = object.optJSONObject("design").optString("city_fc");
    }
}
