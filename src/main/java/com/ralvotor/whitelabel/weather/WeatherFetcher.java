/*
 * Loads the current weather for one city and reports it through WeatherListener, with no UI beyond
 * a toast. The constructor builds the request URL and starts the fetch at once, so the listener
 * must be ready when the object is created. A valid response is cached as WEATHER_DATA before the
 * listener is called. Rejected responses and request errors fall back to the cached JSON, while
 * being offline only shows a toast and does not call the listener.
 */
package com.ralvotor.whitelabel.weather;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.weather.model.CurrentWeather;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFetcher {

    private CurrentWeather weatherData;

    private Context context;

    private WeatherListener listener;


    /**
     * An empty city defaults to "Delhi", and runs of whitespace in the URL become %20.
     */
    public WeatherFetcher(Context context, WeatherListener listener, String city) {

        this.context = context;
        this.listener = listener;

        if (city == null || TextUtils.isEmpty(city)) {
            city = "Delhi";
        }

        String url = AppConfig.currentWeatherUrl + city;
        String encodedUrl = url.replaceAll("\\s+", "%20");

        fetchWeather(encodedUrl);
    }

    /**
     * Returns silently when no JSON is cached, so the listener is not called.
     */
    private void loadCachedWeather() {

        String cachedWeather = Helper.getStringPreference(context, WeatherCard.class.getName(),
                "WEATHER_DATA");
        if (cachedWeather != null && !TextUtils.isEmpty(cachedWeather)) {
            JSONObject weatherObject = null;
            try {
                weatherObject = new JSONObject(cachedWeather);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                weatherData = new CurrentWeather(context, weatherObject);
                listener.onWeatherLoaded(weatherData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void fetchWeather(String url) {

        if (AppConfig.getInstance(context).isNetworkAvailable()) {
            ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A response counts only when its status flag is true and the parsed model has
                    // a city.
                    if (response != null &&
                            response.optBoolean("status")) {

                        try {

                            weatherData = new CurrentWeather(context, response);

                            if (weatherData != null && weatherData.getCity() != null) {
                                // Unlike WeatherDescription, only WEATHER_DATA is saved here; the
                                // CITY preference is left unchanged.
                                Helper.putStringPreference(context, WeatherCard.class.getName(), "WEATHER_DATA", response.toString());
                                listener.onWeatherLoaded(weatherData);
                            } else {
                                loadCachedWeather();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadCachedWeather();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadCachedWeather();
                }
            }, true);
        } else {
            Toast.makeText(context, "No Network Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives a CurrentWeather from either a fresh response or the cache; callers can't tell
     * which.
     */
    public interface WeatherListener {

        void onWeatherLoaded(CurrentWeather data);

    }
}
