/*
 * Shows a detail screen with the current weather, an hourly strip and a multi-day forecast list.
 * onCreate first restores CurrentWeather from the launching intent or from the cached WEATHER_DATA
 * preference. It then binds views and calls displayWeather, which fills the text views, attaches a
 * ForecastAdapter for the hourly data, and either downloads the daily forecast or replays the
 * cached FORECAST_DATA. Tapping the city name opens Places autocomplete, and a picked city goes
 * through loadCity and fetchWeather, which cache the response and redraw. Network failures fall
 * back to JSON cached under WeatherCard's preference group.
 */
package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.weather.model.CurrentWeather;
import com.ralvotor.whitelabel.weather.model.HourlyWeather;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDescription extends AppCompatActivity {
    private String city;
    private TextView cityText;
    private TextView dateText;
    private ImageView iconView;
    private TextView tempText;
    private TextView cloudText;
    private TextView pressureText;
    private TextView humidityText;
    private TextView windText;
    private TextView cloudsText;
    private TextView sunriseText;
    private TextView sunsetText;
    private String temperature;
    private String iconUrl;
    private String humidity;
    private String pressure;
    private String windSpeed;
    private String cloudsDesc;
    private String cloud;
    private String sunrise;
    private String sunset;
    /**
     * The activity itself, used as the Context for helpers, Picasso and the Places intent.
     */
    private WeatherDescription context;
    /**
     * Allocated once in bindViews and reused by every parseForecast call, which clears it first.
     */
    ArrayList<DailyForecast> forecastList;
    private RecyclerView.Adapter forecastAdapter;
    private RecyclerView forecastRecycler, hourlyRecycler;
    private CurrentWeather weatherData;
    private ProgressBar progressBar;
    private LinearLayout noNetworkLayout;
    private Button tryAgainButton;
    private ForecastAdapter dailyAdapter;
    private List<HourlyWeather> weatherItems;
    private RequestQueue forecastQueue;
    /**
     * True only while showCachedForecast is parsing stored JSON, so a parse failure there does not
     * start another cache replay.
     */
    private boolean parsingCachedForecast;

    /**
     * Does nothing until weatherData is set. One catch covers the whole block, so a failure
     * part-way leaves the later views unchanged. The forecast step depends on connectivity: online
     * it downloads, offline it parses the cache.
     */
    private void displayWeather() {
        if (weatherData != null) {
            try {

                tempText.setText(temperature);

                if (iconUrl != null && !TextUtils.isEmpty(iconUrl)) {


                    Picasso.with(context).load(iconUrl).into(iconView);
                }


                cityText.setText(city);


                humidityText.setText(humidity + " %");

                if (Helper.isNetworkAvailable(context)) {

                    fetchForecast(city);
                } else {
                    showCachedForecast();

                }
                pressureText.setText(pressure + " mBar");
                windText.setText(windSpeed + " km/h");
                sunriseText.setText(sunrise);
                sunsetText.setText(sunset);
                cloudsText.setText(cloudsDesc);

                cloudText.setText(cloud);
                weatherItems = weatherData.getHourlyForecast();

                // The "WeatherDescription" tag makes ForecastAdapter draw its row text in white.
                dailyAdapter = new ForecastAdapter(weatherItems, context,"WeatherDescription");

                hourlyRecycler.setAdapter(dailyAdapter);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setHorizontalLayout(RecyclerView recyclerView) {

        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Copies the model's values into the fields that displayWeather reads. data must be non-null,
     * and the weather type must be non-empty, because it gets the same first-letter capitalisation
     * as the hourly rows.
     */
    private void applyWeatherData(CurrentWeather data) {
        city = data.getCity();
        temperature = data.getTemperature();
        iconUrl = data.getIconUrl();
        humidity = data.getHumidity();
        pressure = data.getPressure();
        windSpeed = data.getWindSpeed();
        sunrise = data.getSunrise();
        sunset = data.getSunset();
        cloud = data.getWeatherType();
        String capitalizedCloud = cloud.substring(0, 1).toUpperCase();
        cloud = capitalizedCloud + cloud.substring(1, cloud.length()).toLowerCase();
        cloudsDesc = data.getCloudsDescription();
    }

    /**
     * Asks for the daily forecast for the given city, in metric units, limited to 5 days (cnt=5).
     * The city is percent-encoded before it is inserted.
     */
    private void fetchForecast(String city) {
        String url1 = "http://api.openweathermap.org/data/2.5/forecast/daily?q=" +
                Uri.encode(city) + "&units=metric&cnt=5&appid=YOUR_OPENWEATHERMAP_API_KEY";
        // One request queue is kept for this screen and reused across calls.
        if (forecastQueue == null) {
            forecastQueue = Volley.newRequestQueue(this);
        }
        RequestQueue requestQueue = forecastQueue;

        // A GET with no body. The success listener stores and parses the response, and the error
        // listener replays the cache.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url1, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The raw response is saved before parsing, so showCachedForecast can replay it
                // offline or after a failed request.
                Helper.putStringPreference(context, WeatherCard.class.getName(),
                        "FORECAST_DATA", response.toString());

                parseForecast(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showCachedForecast();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows the progress bar, then asks ApiClient for the current weather. A response counts as
     * valid only when its status flag is true and it yields a CurrentWeather with a city. Valid
     * data is cached together with the city name and then shown. Anything else falls back to
     * showCachedWeather, which also hides the progress bar. Offline, the cache is shown along with
     * a toast.
     */
    private void fetchWeather(String url, final String city) {
        progressBar.setVisibility(View.VISIBLE);
        if (AppConfig.getInstance(context).isNetworkAvailable()) {
            ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null && response.optBoolean("status")) {
                        try {
                            weatherData = new CurrentWeather(context, response);
                            if (weatherData != null && weatherData.getCity() != null) {
                                Helper.putStringPreference(context, WeatherCard.class.getName(),
                                        "WEATHER_DATA", response.toString());
                                Helper.putStringPreference(context, WeatherCard.class.getName(),
                                        "CITY", city);
                                applyWeatherData(weatherData);
                                displayWeather();
                            } else {
                                showCachedWeather();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showCachedWeather();
                    }
                    // Hides the spinner on every response, whether it was accepted or not.
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showCachedWeather();
                }
            }, true);
        } else {
            showCachedWeather();
            Toast.makeText(context, "No Network Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds forecastList from the "list" array. Each item needs dt, a temp object and a weather
     * array with main and icon strings, otherwise a JSONException ends the parse. min and max use
     * optInt, so a missing value becomes 0 and 21.7 becomes 21. With cnt=5 in the request, five
     * entries arrive and four rows are shown once today's is removed. A new
     * VerticalForecastAdapter is attached on each call.
     */
    private void parseForecast(JSONObject response) {
        forecastList.clear();
        try {
            JSONArray jsonlist = response.getJSONArray("list");
            for (int i = 0; i < jsonlist.length(); i++) {
                JSONObject listItem = jsonlist.getJSONObject(i);
                Long timestamp = listItem.getLong("dt");
                JSONObject temp = listItem.getJSONObject("temp");
                int minTemp = temp.optInt("min");
                int maxTemp = temp.optInt("max");
                JSONObject weather = listItem.getJSONArray("weather").getJSONObject(0);
                String condition = weather.getString("main");
                String icon = weather.getString("icon");

                DailyForecast forecast = new DailyForecast();
                forecast.setTimestamp(timestamp);
                forecast.setMinTemp(minTemp);
                forecast.setMaxTemp(maxTemp);
                forecast.setCondition(condition);
                forecast.setIcon(icon);

                forecastList.add(forecast);
            }

            if (forecastList != null && forecastList.size() > 0) {

                // the first entry is today; the list shown starts with tomorrow
                forecastList.remove(0);

                forecastAdapter = new VerticalForecastAdapter(forecastList, this);
                forecastRecycler.setAdapter(forecastAdapter);
            }
        } catch (Exception e) {

            // This fallback calls parseForecast again. It is skipped while the cached JSON itself
            // is being parsed.
            if (!parsingCachedForecast) {
                showCachedForecast();
            }
        }
    }

    /**
     * Prefers the CurrentWeather parcel in the intent extras and falls back to the cached
     * WEATHER_DATA JSON only when none was restored. It can run before bindViews because it sets
     * fields, not views.
     */
    private void loadWeatherData() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            weatherData = (CurrentWeather) args.getParcelable("weatherData");
            applyWeatherData(weatherData);
        }
        if (weatherData == null) {

            String weatherJson = Helper.getStringPreference(context, WeatherCard.class.getName(),
                    "WEATHER_DATA");

            if (weatherJson != null && !TextUtils.isEmpty(weatherJson)) {
                try {
                    JSONObject weatherObject = new JSONObject(weatherJson);
                    weatherData = new CurrentWeather(context, weatherObject);
                    applyWeatherData(weatherData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null or empty city defaults to "Delhi", and the choice is saved as CITY before the
     * request. Only runs of whitespace are encoded, so "New  York" becomes "New%20York" and other
     * characters go into the URL unchanged.
     */
    private void loadCity(String mcity) {
        if (mcity == null || TextUtils.isEmpty(mcity)) {
            mcity = "Delhi";
        }

        Helper.putStringPreference(context, WeatherCard.class.getName(),
                "CITY", mcity);

        String url = AppConfig.currentWeatherUrl + mcity;
        String encodedUrl = url.replaceAll("\\s+", "%20");

        fetchWeather(encodedUrl, mcity);
    }

    /**
     * Must run before displayWeather or any forecast parsing. It creates forecastList and sets
     * both layout managers: vertical for the daily list, horizontal for the hourly strip.
     */
    private void bindViews() {
        cityText = findViewById(R.id.cityTV);
        dateText = findViewById(R.id.dater);
        tempText = findViewById(R.id.temp);
        iconView = findViewById(R.id.image);
        cloudText = findViewById(R.id.cloud);
        windText = findViewById(R.id.wind);
        humidityText = findViewById(R.id.humid);
        pressureText = findViewById(R.id.pressure);
        cloudsText = findViewById(R.id.clouds);
        sunriseText = findViewById(R.id.rise);
        sunsetText = findViewById(R.id.set);
        forecastRecycler = findViewById(R.id.my_recycler_view);
        hourlyRecycler = findViewById(R.id.hourBaseRV);


        Helper.getDownloadAppHeader(context);
        Helper.isTablet(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        forecastRecycler.setLayoutManager(layoutManager);

        setHorizontalLayout(hourlyRecycler);

        forecastList = new ArrayList<DailyForecast>();
        progressBar = findViewById(R.id.weatherPB);
        progressBar.setVisibility(View.GONE);
        tryAgainButton = findViewById(R.id.tryAgainBT);
        noNetworkLayout = findViewById(R.id.noNetworkLayout);
        try {
            setStatusBarColor();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * With no cached forecast, the daily list and the divider view are hidden. Otherwise the cache
     * is parsed with parsingCachedForecast set, and the finally block clears the flag so later
     * live failures can still fall back.
     */
    private void showCachedForecast() {
        String cachedForecast = Helper.getStringPreference(context,
                WeatherCard.class.getName(), "FORECAST_DATA");

        if (cachedForecast == null || TextUtils.isEmpty(cachedForecast)) {

            forecastRecycler.setVisibility(View.GONE);
            findViewById(R.id.vw).setVisibility(View.GONE);
        } else {
            try {
                JSONObject forecastObject = new JSONObject(cachedForecast);
                parsingCachedForecast = true;
                try {
                    parseForecast(forecastObject);
                } finally {
                    parsingCachedForecast = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the spinner and the no-network layout, then shows that layout again only when no
     * weather is cached. Cached JSON is rebuilt into a CurrentWeather and drawn through
     * displayWeather, which may itself start a forecast download.
     */
    private void showCachedWeather() {
        progressBar.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        String cachedWeather = Helper.getStringPreference(context,
                WeatherCard.class.getName(), "WEATHER_DATA");

        if (cachedWeather == null || TextUtils.isEmpty(cachedWeather)) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            JSONObject weatherObject = null;
            try {
                weatherObject = new JSONObject(cachedWeather);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                weatherData = new CurrentWeather(context, weatherObject);
                applyWeatherData(weatherData);
                displayWeather();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setStatusBarColor() {
        // Status-bar colouring needs API 21 or later; older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A9AEAA"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the Places autocomplete that the city name launches. An accepted place name is
        // loaded as the new city, and any exception from that is ignored.
        if (requestCode == MainActivityNewDesign.AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);

                try {
                    loadCity(place.getName().toString());
                } catch (Exception e) {
                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(context, MainActivityNewDesign.class);
            // -1 is Activity.RESULT_OK.
            setResult(-1, intent);
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the forecast queue's dispatchers and drops the queue, so a later fetchForecast
        // would build a fresh one.
        if (forecastQueue != null) {
            forecastQueue.stop();
            forecastQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description_main);
        context = this;
        // Data is loaded before views are bound, and displayWeather at the end draws it. No
        // network fetch of the current weather starts here; that happens only after a city is
        // picked.
        loadWeatherData();
        bindViews();
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = context;
                String apikey = "";


                if (AppConfig.getInstance(context).feedConfig != null) {

                    apikey = AppConfig.getInstance(context).feedConfig.getGpKey();
                }

                // Autocomplete opens only when the feed config supplies a key. Places is
                // initialised only if it isn't already, and it is asked for the place ID and name
                // only.
                if (Helper.isNonEmpty(apikey)) {
                    if (!Places.isInitialized()) {
                        Places.initialize(context.getApplicationContext(), apikey);
                    }
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);

                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.OVERLAY, fields)
                            .build(context);

                    // The result comes back to onActivityResult under the same request code.
                    activity.startActivityForResult(intent, MainActivityNewDesign.AUTOCOMPLETE_REQUEST_CODE);
                }
            }
        });

        displayWeather();


        try {
            // Analytics failures are caught and ignored, so they don't affect the screen.
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
            tracker.trackScreen("Weather Detail Screen", context);

        } catch (Exception e) {
        }
    }
}
