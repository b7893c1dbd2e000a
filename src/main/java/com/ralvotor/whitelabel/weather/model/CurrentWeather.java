/*
 * Both public constructors and the Parcel constructor go through parse, which first keeps the
 * whole answer as text and then copies the "data" fields and its two arrays. writeToParcel writes
 * only that text back, and createFromParcel parses it again, so a parcelled object is rebuilt by
 * the same code as a fresh one. Because optString gives "" for a missing key, city is null only
 * when "data" itself was absent or the object was never parsed. parse appends to the lists, so it
 * runs once per object, from a constructor.
 */
package com.ralvotor.whitelabel.weather.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Current weather of one city, read from the "data" object of the weather answer. city stays null
 * when there is no "data", which callers take as a failed parse. The Parcel carries the answer's
 * JSON text, so a round trip gives the same hourly and air quality lists.
 */
public class CurrentWeather implements Parcelable {

    /**
     * Needed for Parcelable; each object read back is a new CurrentWeather built from the
     * parcelled JSON text.
     */
    public static final Creator<CurrentWeather> CREATOR = new Creator<CurrentWeather>() {
        @Override
        public CurrentWeather createFromParcel(Parcel in) {
            return new CurrentWeather(in);
        }

        @Override
        public CurrentWeather[] newArray(int size) {
            return new CurrentWeather[size];
        }
    };

    private String json;
    private String city;
    private String temperature;
    private String maxTemp;
    private String minTemp;
    private String humidity;
    private String pressure;
    private String windSpeed;
    private String sunrise;
    private String sunset;
    private String cloudsDescription;
    private String weatherType;
    private String iconUrl;
    private String primaryProvider;
    private String secondaryProvider;
    /**
     * Both lists start empty, so the getters never return null, even when "data" or an array is
     * missing.
     */
    private List<HourlyWeather> hourlyForecast = new ArrayList<>();
    private List<AirQuality> airQualityList = new ArrayList<>();

    /**
     * Leaves every field null and json null, so writing it to a Parcel sends "{}".
     */
    public CurrentWeather() {
    }

    /**
     * The context is not used; only the response is parsed.
     */
    public CurrentWeather(Context context, JSONObject response) {
        parse(response);
    }

    /**
     * If the text is not valid JSON the exception is only printed and the object stays as the
     * no-arg constructor leaves it: city null, lists empty, json null.
     */
    protected CurrentWeather(Parcel in) {
        try {
            parse(new JSONObject(in.readString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject response) {
        // Saved before the "data" check, so an answer without "data" still goes through a Parcel
        // unchanged.
        json = response.toString();
        JSONObject data = response.optJSONObject("data");
        if (data == null)
            return;
        // optString turns a missing key into "", not null; for example a "data" object with no
        // "city" key gives city "".
        city = data.optString("city");
        temperature = data.optString("temp");
        maxTemp = data.optString("temp_max");
        minTemp = data.optString("temp_min");
        humidity = data.optString("humidity");
        pressure = data.optString("pressure");
        windSpeed = data.optString("wind_speed");
        sunrise = data.optString("sunrise");
        sunset = data.optString("sunset");
        cloudsDescription = data.optString("clouds");
        weatherType = data.optString("weather_type");
        iconUrl = data.optString("icon");
        primaryProvider = data.optString("primary_provider");
        secondaryProvider = data.optString("secondary_provider");

        // Entries of "hourly" that are not JSON objects are skipped; the others keep their order.
        JSONArray hourly = data.optJSONArray("hourly");
        if (hourly != null) {
            for (int i = 0; i < hourly.length(); i++) {
                JSONObject item = hourly.optJSONObject(i);
                if (item != null)
                    hourlyForecast.add(new HourlyWeather(item));
            }
        }
        JSONArray aqi = data.optJSONArray("aqi");
        if (aqi != null) {
            for (int i = 0; i < aqi.length(); i++) {
                JSONObject item = aqi.optJSONObject(i);
                if (item != null)
                    airQualityList.add(new AirQuality(item));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With json null, for example after a failed Parcel parse, "{}" is written, and reading it
        // back gives an object whose city is null.
        dest.writeString(json == null ? "{}" : json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getCloudsDescription() {
        return cloudsDescription;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPrimaryProvider() {
        return primaryProvider;
    }

    public String getSecondaryProvider() {
        return secondaryProvider;
    }

    /**
     * The field itself is returned, so a caller that changes the list changes this object.
     */
    public List<HourlyWeather> getHourlyForecast() {
        return hourlyForecast;
    }

    public List<AirQuality> getAirQualityList() {
        return airQualityList;
    }
}
