/*
 * Holds one day of forecast data, filled by WeatherDescription.parseForecast from the forecast
 * JSON list and drawn as one row by VerticalForecastAdapter; it is Serializable with plain getters
 * and setters.
 */
package com.ralvotor.whitelabel.weather;

import java.io.Serializable;

public class DailyForecast implements Serializable {

    /**
     * Seconds since the epoch; VerticalForecastAdapter unboxes it and multiplies it by 1000, so it
     * must be set before the row is bound.
     */
    private Long timestamp;
    private String condition;
    private String icon;
    private int minTemp;
    private int maxTemp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }
}
