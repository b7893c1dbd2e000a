package com.ralvotor.whitelabel.weather.model;

import org.json.JSONObject;

/**
 * Air quality index of the city with its description and quality label.
 */
public class AirQuality {

    private String aqi;
    private String description;
    private String quality;

    /**
     * optString yields an empty string for a missing key, so these getters never return null.
     */
    public AirQuality(JSONObject item) {
        aqi = item.optString("aqi");
        description = item.optString("description");
        quality = item.optString("quality");
    }

    public String getAqi() {
        return aqi;
    }

    public String getDescription() {
        return description;
    }

    public String getQuality() {
        return quality;
    }
}
