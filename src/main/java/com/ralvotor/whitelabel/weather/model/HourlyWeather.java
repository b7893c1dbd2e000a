/*
 * Copies one hourly forecast object's four fields with optString, so a missing key reads as an
 * empty string; condition and iconUrl are public fields without getters.
 */
package com.ralvotor.whitelabel.weather.model;

import org.json.JSONObject;

/**
 * One hour of the forecast; time is "dd-MM-yyyy HH:mm:ss".
 */
public class HourlyWeather {

    private String time;
    private String temperature;
    public String condition;
    public String iconUrl;

    public HourlyWeather(JSONObject item) {
        time = item.optString("time");
        temperature = item.optString("temp");
        condition = item.optString("condition");
        iconUrl = item.optString("icon");
    }

    public String getTime() {
        return time;
    }

    public String getTemperature() {
        return temperature;
    }
}
