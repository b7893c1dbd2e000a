/*
 * Loads weather for a city from a JSON endpoint, shows it on a card with an hourly forecast list
 * and an air quality gauge, and lets the user share the card as an image or pick another city.
 * setup binds the views, registers a layout listener that records the gauge width, and starts the
 * load. The load goes from loadCityWeather through fetchWeather to requestWeather. A good response
 * is parsed into weatherData, saved as raw JSON in a preference, and drawn by showWeather, which
 * then calls showAqi and positionMarker. Any failure falls back to loadSavedWeather, which replays
 * the last saved response. Sharing goes through ensureStoragePermission, shareCard, captureView
 * and shareBitmap.
 */
package com.ralvotor.whitelabel.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.config.WeatherCardConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.weather.model.AirQuality;
import com.ralvotor.whitelabel.weather.model.CurrentWeather;
import com.ralvotor.whitelabel.weather.model.HourlyWeather;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view is held in a field so that the views bound once in bindViews can be reused by each
 * later render and by the click handlers set up in setup.
 */
public class WeatherCard {

    RelativeLayout headerLayout, changeCityLayout;
    /**
     * Cast to Activity by the change-city click and by the permission request, so it must be an
     * Activity when those run; setup relies on it being set by the one-argument constructor.
     */
    private Context context;

    private ProgressBar progressBar;

    private LinearLayout noNetworkLayout;

    private LinearLayout parentLayout;

    private TextView providerText;

    private TextView cityText;

    private TextView maxText;

    private TextView minText;

    private TextView dateText;

    private TextView humidityText;

    private TextView pressureText;

    private TextView sunsetText;

    private TextView sunriseText;

    private TextView windText;

    private TextView cloudsText;

    private TextView tempText;

    private TextView weatherTypeText;
    private ImageView weatherIcon;
    private int hourSpan = 1;
    CurrentWeather defaultWeather = new CurrentWeather();
    /**
     * Replaced wholesale by the forecast list of each rendered CurrentWeather.
     */
    private List<HourlyWeather> hourlyItems = new ArrayList<>();
    private ForecastAdapter hourlyAdapter;


    /**
     * Holds the last weather that was parsed without error and is null until the first load
     * succeeds. The layout listener reads it to redraw the gauge, and the card click reads it to
     * open the detail screen.
     */
    private CurrentWeather weatherData;
    private ImageView brandingIcon;
    private ImageView shareIcon;
    private LinearLayout aqiLayout;
    private TextView aqiText;
    private TextView aqiDescText;
    private TextView minMaxText;
    private TextView aqiQualityText;

    private FrameLayout aqiFrame;
    private android.view.View aqiPoint1;
    private android.view.View aqiPoint2;
    private android.view.View aqiPoint3;
    private android.view.View aqiPoint4;
    private android.view.View aqiPoint5;
    private android.view.View aqiPoint6;

    private LinearLayout contentLayout;


    private android.view.View aqiSegment1;
    private android.view.View aqiSegment2;
    private android.view.View aqiSegment3;
    private android.view.View aqiSegment4;
    private android.view.View aqiSegment5;

    private RecyclerView hourlyList;
    /**
     * Pixel width of the AQI gauge frame that positionMarker scales marker offsets by; while it is
     * 0, every marker sits at the left edge.
     */
    private int gaugeWidth;
    private CardView cardView;

    /**
     * Set only when the category passed to setup is a WeatherCardConfig; otherwise it stays null.
     */
    private WeatherCardConfig host;

    public WeatherCard(Context context) {

        this.context = context;
    }

    public WeatherCard() {
    }

    /**
     * Returns a bitmap of the view's current drawing, or null after logging any failure and
     * putting the share icon back in place of the branding.
     */
    private Bitmap captureView(View cardView) {
        try {
            cardView.setDrawingCacheEnabled(true);
            // The copy is taken before the drawing cache is turned off, because the cached bitmap
            // belongs to the view and is released when the cache is disabled.
            Bitmap bitmap = Bitmap.createBitmap(cardView.getDrawingCache());
            cardView.setDrawingCacheEnabled(false);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            brandingIcon.setVisibility(View.INVISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
        }
        return null;
    }


    // Shrinks and greys out the last suffixLength characters of the text
    private SpannableString styleSuffix(String text, int suffixLength) {
        // suffixLength must not exceed the text length, or the start index is negative and setSpan
        // throws. For "Wind: 12 km/h" (13 chars) with suffix 4, index is 9 and "km/h" gets styled.
        int index = text.length() - suffixLength;
        SpannableString span = new SpannableString(text); //text is a string
        span.setSpan(new RelativeSizeSpan(0.8f), index, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //set the size
        span.setSpan(new ForegroundColorSpan(Color.DKGRAY), index, span.length(), 0); //set the color
        return span;
    }

    /**
     * Sends the image through the system share chooser as an image stream, so any app that accepts
     * images can receive it.
     */
    private void shareBitmap(Bitmap bitmap) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // Writes the bitmap into the shared media store so that another app can read it through a
        // content Uri; when that fails there is nothing to share.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", null);
        if (path == null) return;
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        i.setType("image/*");
        context.startActivity(Intent.createChooser(i, "Share image via..."));
    }

    /**
     * Gives the view a left-to-right two-color gradient. The shader factory runs on each resize of
     * the drawable, so the gradient is rebuilt to span the view's current width and not a width
     * fixed at bind time.
     */
    private void applyGradient(final View view, final int color1, final int color2) {
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                int width1 = view.getWidth();
                // Stops at 0 and 1 put color1 at x=0 and color2 at the right edge. REPEAT only
                // matters outside that span.
                LinearGradient linearGradient = new LinearGradient(0, 0, width1, 0,
                        new int[]{color1, color2},
                        new float[]{0, 1},
                        Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };
        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());
        paint.setShaderFactory(shaderFactory);
        view.setBackground(paint);
    }


    /**
     * Offsets the marker within a 100-unit AQI band. Example: aqi 150 gives remainder 50; with a
     * 300 px gauge that is 3 px per unit, so the left margin is 150 px. Any aqi of 500 or more
     * uses remainder 100, which is the full gauge width.
     */
    private void positionMarker(FrameLayout.LayoutParams params, int aqi, View view, int bgColor) {
        int aqi1 = aqi;
        double actAqi = 0;
        int remainder = 0;
        if (aqi1 < 500) {
            remainder = (aqi1 % 100);
        } else {
            remainder = 100;
        }
        int g = gaugeWidth;

        actAqi = (double) g / 100;


        double act = (remainder) * actAqi;


        Double d = new Double(act);

        int i = d.intValue();
        params.setMargins(i, 0, 0, 0);
        view.setLayoutParams(params);

        // The marker's background must be a GradientDrawable for this cast; it is filled white and
        // ringed with a 5 px stroke in the band color.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(5, bgColor);
    }

    /**
     * Fills every text view from one CurrentWeather, rebuilds the hourly adapter, and finally
     * draws the AQI gauge from the same data.
     */
    private void showWeather(CurrentWeather weatherData) {
        // The credit line names both providers, one of them, or is hidden when neither is
        // non-empty.
        if (Helper.isNonEmpty(weatherData.getPrimaryProvider()) && Helper.isNonEmpty(weatherData.getSecondaryProvider())) {
            providerText.setText("© " + weatherData.getPrimaryProvider() + " & " + weatherData.getSecondaryProvider());

        } else if (Helper.isNonEmpty(weatherData.getPrimaryProvider())) {
            providerText.setText("© " + weatherData.getPrimaryProvider());
        } else if (Helper.isNonEmpty(weatherData.getSecondaryProvider())) {
            providerText.setText("© " + weatherData.getSecondaryProvider());
        } else {
            providerText.setVisibility(View.GONE);
        }
        cityText.setText(weatherData.getCity());
        maxText.setText("Max: " + weatherData.getMaxTemp());
        minText.setText("Min:  " + weatherData.getMinTemp());
        pressureText.setText("Pressure: " + weatherData.getPressure() + " mBar");

        String windSpeed = weatherData.getWindSpeed();


        cloudsText.setText("Clouds: " + weatherData.getCloudsDescription());

        tempText.setText(weatherData.getTemperature());

        humidityText.setText(weatherData.getHumidity() + "% of Humidity");

        // Shows today's device date, for example "05 Mar 2024"-style day, short month and year.
        dateText.setText(Helper.formatCurrentDate("dd MMM yyyy"));
        Helper.formatCurrentDate("hh:mm aaa");
        // With suffix 4 only the trailing "km/h" is shrunk and greyed; the sunrise and sunset
        // lines below style their last two characters, and the pressure line its last three
        // ("hpa").
        String windText1 = "Wind: " + windSpeed + " km/h";
        SpannableString spannableString = styleSuffix(windText1, 4);
        windText.setText(spannableString);
        String sunRIse = "Sunrise: " + weatherData.getSunrise();
        sunriseText.setText(styleSuffix(sunRIse, 2));
        String sunSet = "Sunset : " + weatherData.getSunset();
        sunsetText.setText(styleSuffix(sunSet, 2));
        // The pressure view is written again here with the styled "hpa" text, and this is the
        // value that remains on screen.
        String pressureText1 = "Pressure: " + weatherData.getPressure() + " hpa";
        pressureText.setText(styleSuffix(pressureText1, 3));

        String weatherType = weatherData.getWeatherType();

        // Capitalizes only the first letter and lowercases the rest, so "LIGHT RAIN" becomes
        // "Light rain"; null or empty types are shown unchanged.
        if (weatherType != null && !TextUtils.isEmpty(weatherType)) {
            char charAt = weatherType.charAt(0);
            String rest = weatherType.substring(1, weatherType.length());

            weatherType = String.valueOf(charAt).toUpperCase() + rest.toLowerCase();
        }

        weatherTypeText.setText(weatherType);
        minMaxText.setText(weatherData.getMaxTemp() + "" + "/" + weatherData.getMinTemp());

        // Picasso shows the cloud drawable until the icon URL loads; without a URL the icon view
        // keeps whatever it had.
        if (weatherData.getIconUrl() != null && !TextUtils.isEmpty(weatherData.getIconUrl())) {
            Picasso.with(context).load(weatherData.getIconUrl()).placeholder(R.drawable.cloud).into(weatherIcon);

        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();


        hourlyItems = weatherData.getHourlyForecast();

        // A new adapter is built on every render, so the list always reflects this response's
        // forecast.
        hourlyAdapter = new ForecastAdapter(hourlyItems, context, "");
        hourlyList.setAdapter(hourlyAdapter);


        // If gaugeWidth is still 0 here, the layout listener in setup calls showAqi again once the
        // frame is measured.
        showAqi(weatherData);
    }

    /**
     * Picks the city from three sources in order: the argument, the saved "CITY" preference, and
     * then "Delhi".
     */
    private void loadCityWeather(String city) {

        if (!Helper.isNonEmpty(city)) {

            city = Helper.getStringPreference(context, WeatherCard.class.getName(), "CITY");
            if (!Helper.isNonEmpty(city)) {
                city = "Delhi";
            }
        }

        fetchWeather(city);
    }

    /**
     * Returns true only when storage write permission is already granted. Otherwise it asks for it
     * with request code 112 and returns false, so the share tap does nothing and the user must tap
     * again after granting.
     */
    private boolean ensureStoragePermission() {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            return false;
        }
        return true;
    }

    /**
     * Swaps the share icon for the branding image before capturing, so the shared picture carries
     * the branding and not the button. Both outcomes restore the icons afterwards.
     */
    private void shareCard() {
        brandingIcon.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.GONE);
        Bitmap bitmap = captureView(cardView);

        if (bitmap != null) {
            brandingIcon.setVisibility(View.INVISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
            shareBitmap(bitmap);
        } else {
            brandingIcon.setVisibility(View.INVISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before any render, since every other method uses these fields. It leaves the
     * progress bar visible and the content invisible until a response or saved data arrives.
     */
    private void bindViews(View rootView) {

        cardView = rootView.findViewById(R.id.card_view);
        weatherIcon = rootView.findViewById(R.id.image);
        brandingIcon = rootView.findViewById(R.id.rwBrandingIV);
        changeCityLayout = rootView.findViewById(R.id.changeCityRL);
        shareIcon = rootView.findViewById(R.id.shareIV);
        noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);
        parentLayout = rootView.findViewById(R.id.parentLL);
        providerText = rootView.findViewById(R.id.providerTV);
        cityText = rootView.findViewById(R.id.city);
        maxText = rootView.findViewById(R.id.maxTV);
        minText = rootView.findViewById(R.id.minTV);
        dateText = rootView.findViewById(R.id.dateTV);
        humidityText = rootView.findViewById(R.id.humidTV);
        pressureText = rootView.findViewById(R.id.pressureTV);
        sunsetText = rootView.findViewById(R.id.sunsetTV);
        sunriseText = rootView.findViewById(R.id.sunriseTV);
        windText = rootView.findViewById(R.id.windspeedTV);
        cloudsText = rootView.findViewById(R.id.cloudsTV);
        tempText = rootView.findViewById(R.id.tempTV);
        weatherTypeText = rootView.findViewById(R.id.weatherTypeTV);
        progressBar = rootView.findViewById(R.id.weatherPB);
        progressBar.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.INVISIBLE);

        tryAgainButton = rootView.findViewById(R.id.tryAgainBT);

        hourlyList = rootView.findViewById(R.id.hourBaseRV);
        aqiLayout = rootView.findViewById(R.id.aqiLL);
        aqiText = rootView.findViewById(R.id.aqiTV);
        aqiDescText = rootView.findViewById(R.id.aqiDescTV);
        minMaxText = rootView.findViewById(R.id.minMaxTempTv);
        aqiQualityText = rootView.findViewById(R.id.aqiQualityTV);
        aqiFrame = rootView.findViewById(R.id.aqiFL1);
        // If the frame has not been measured yet this is 0, and the layout listener registered in
        // setup supplies the measured width later.
        gaugeWidth = aqiFrame.getWidth();


        aqiPoint1 = rootView.findViewById(R.id.pointAqiIV);
        aqiPoint2 = rootView.findViewById(R.id.pointAqiIV2);
        aqiPoint3 = rootView.findViewById(R.id.pointAqiIV3);
        aqiPoint4 = rootView.findViewById(R.id.pointAqiIV4);
        aqiPoint5 = rootView.findViewById(R.id.pointAqiIV5);
        aqiPoint6 = rootView.findViewById(R.id.pointAqiIV5);

        aqiSegment1 = rootView.findViewById(R.id.view1);

        // The five gauge segments get fixed gradients that run from light green through yellow and
        // orange to red, one band per segment.
        int startColor = context.getResources().getColor(R.color.aqi_lgt_green);
        int endColor = context.getResources().getColor(R.color.aqi_lgt_green);
        applyGradient(aqiSegment1, startColor, endColor);


        aqiSegment2 = rootView.findViewById(R.id.view2);
        startColor = context.getResources().getColor(R.color.aqi_lgt_green);
        endColor = context.getResources().getColor(R.color.aqi_yellow);
        applyGradient(aqiSegment2, startColor, endColor);

        aqiSegment3 = rootView.findViewById(R.id.view3);

        startColor = context.getResources().getColor(R.color.aqi_orange);
        endColor = context.getResources().getColor(R.color.aqi_red);
        applyGradient(aqiSegment3, startColor, endColor);


        aqiSegment4 = rootView.findViewById(R.id.view4);
        startColor = context.getResources().getColor(R.color.aqi_red);
        endColor = context.getResources().getColor(R.color.aqi_red);
        applyGradient(aqiSegment4, startColor, endColor);


        aqiSegment5 = rootView.findViewById(R.id.view5);
        startColor = context.getResources().getColor(R.color.aqi_red);
        endColor = context.getResources().getColor(R.color.aqi_red);
        applyGradient(aqiSegment5, startColor, endColor);

        // On tablets the hourly list gets a fixed height of 200 pixels. A failure to read or set
        // its layout params is only logged.
        if (Helper.isTablet(context)) {
            try {
                ViewGroup.LayoutParams GridParams = null;
                GridParams = hourlyList.getLayoutParams();
                GridParams.height = 200;
                hourlyList.setLayoutParams(GridParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The hourly forecast scrolls horizontally in its natural order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        hourlyList.setLayoutManager(layoutManager);

        headerLayout = rootView.findViewById(R.id.headerLL);
        contentLayout = rootView.findViewById(R.id.ll);

        // The share button shows a 20dp dark grey share glyph from the icon font.
        IconDrawable iconBuilder = new IconDrawable(context, Iconify.IconValue.fa_share).color((Color.parseColor("#4D4D4D"))).sizeDp(20);
        shareIcon.setImageDrawable(iconBuilder);
    }

    /**
     * Uses only the first entry of the air quality list and draws nothing when the list is empty
     * or its AQI string is empty.
     */
    private void showAqi(CurrentWeather weatherData) {
        if (weatherData != null) {
            AirQuality airQuality = null;
            String aqiString = null;
            if (weatherData.getAirQualityList().size() > 0) {
                airQuality = (AirQuality) weatherData.getAirQualityList().get(0);
                aqiString = airQuality.getAqi();
            }
            if (airQuality != null && Helper.isNonEmpty(aqiString)) {


                aqiText.setText("AQI- " + aqiString);

                aqiDescText.setText("" + airQuality.getDescription());
                aqiQualityText.setText("Air Quality: " + airQuality.getQuality());

                // Each marker is a 10dp square, converted to pixels for the layout params.
                FrameLayout.LayoutParams markerParams = new FrameLayout.LayoutParams((int) Helper.dpToPixels(context, 10), (int) Helper.dpToPixels(context, 10));
                int aqi = 0;
                // A non-numeric AQI string leaves aqi at 0, which places the marker at the start
                // of the first band.
                try {
                    aqi = Integer.parseInt(aqiString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                // Bands are <100 green, 100–199 yellow, 200–299 orange, 300–399 red, and
                // everything else red on the fifth marker. Negative values fall into the first
                // band.
                if (aqi < 100) {


                    // All markers are hidden first so that exactly one marker is visible after
                    // each render.
                    hideAqiMarkers();
                    aqiPoint1.setVisibility(View.VISIBLE);
                    positionMarker(markerParams, aqi, aqiPoint1, context.getResources().getColor(R.color.aqi_green));

                } else if (aqi >= 100 && aqi < 200) {


                    hideAqiMarkers();
                    aqiPoint2.setVisibility(View.VISIBLE);
                    positionMarker(markerParams, aqi, aqiPoint2, context.getResources().getColor(R.color.aqi_yellow));

                } else if (aqi >= 200 && aqi < 300) {

                    hideAqiMarkers();
                    aqiPoint3.setVisibility(View.VISIBLE);
                    positionMarker(markerParams, aqi, aqiPoint3, context.getResources().getColor(R.color.aqi_orange));

                } else if (aqi >= 300 && aqi < 400) {

                    hideAqiMarkers();
                    aqiPoint4.setVisibility(View.VISIBLE);
                    positionMarker(markerParams, aqi, aqiPoint4, context.getResources().getColor(R.color.aqi_red));

                } else {

                    hideAqiMarkers();
                    aqiPoint5.setVisibility(View.VISIBLE);
                    positionMarker(markerParams, aqi, aqiPoint5, context.getResources().getColor(R.color.aqi_red));
                }

            }

        }
    }

    private Button tryAgainButton;


    /**
     * Entry point for the card. It keeps the config, binds views, hooks gauge measurement, starts
     * loading the weather, and then wires the four click handlers.
     */
    public void setup(View rootView, String city, Category category) {
        try {
            if (category instanceof WeatherCardConfig) {

                host = (WeatherCardConfig) category;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindViews(rootView);

        // On a layout pass where the gauge width is still 0, the listener unregisters itself,
        // stores the measured width, and redraws the AQI if weather has already arrived, so the
        // marker moves to its scaled offset.
        ViewTreeObserver vto = aqiFrame.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gaugeWidth == 0) {

                    (aqiFrame).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = (aqiFrame).getMeasuredWidth();
                    gaugeWidth = width;
                    if (weatherData != null) {
                        showAqi(weatherData);
                    }
                }
            }
        });

        loadCityWeather(city);

        // Opens Places autocomplete as an overlay returning ID and name. Without a Places key in
        // the feed config the tap does nothing. The chosen place goes to the activity's
        // onActivityResult under that request code.
        changeCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String api_key = "";

                Activity activity = (Activity) context;

                if (AppConfig.getInstance(context).feedConfig != null) {
                    api_key = AppConfig.getInstance(context).feedConfig.getGpKey();
                }

                if (Helper.isNonEmpty(api_key)) {
                    // The Places client is initialized only once per process, with the application
                    // context.
                    if (!Places.isInitialized()) {
                        Places.initialize(context.getApplicationContext(), api_key);
                    }

                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(context);
                    activity.startActivityForResult(intent, MainActivityNewDesign.AUTOCOMPLETE_REQUEST_CODE);
                }
            }

        });

        // Retries with the saved city, or "Delhi" when none is saved.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = Helper.getStringPreference(context, WeatherCard.class.getName(), "CITY");
                if (Helper.isNonEmpty(city)) {
                    loadCityWeather(city);
                } else {
                    loadCityWeather("Delhi");
                }
            }
        });



        // The card opens the weather screen with the weather it shows.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weatherData != null) {
                    context.startActivity(new Intent(context, WeatherDescription.class).putExtra("weatherData", weatherData));
                }
            }
        });


        // Shares only when storage permission is already held; otherwise ensureStoragePermission
        // starts the permission request.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ensureStoragePermission()) {
                    shareCard();
                }
            }
        });

    }

    /**
     * Hides every marker field before showAqi shows the one for the current band.
     */
    private void hideAqiMarkers() {

        aqiPoint1.setVisibility(View.GONE);
        aqiPoint2.setVisibility(View.GONE);
        aqiPoint3.setVisibility(View.GONE);
        aqiPoint4.setVisibility(View.GONE);
        aqiPoint5.setVisibility(View.GONE);
        aqiPoint6.setVisibility(View.GONE);
    }

    /**
     * Appends the city to the configured weather URL and replaces each run of whitespace with %20,
     * so "New  Delhi" becomes "New%20Delhi"; other characters are sent as they are.
     */
    private void fetchWeather(String city) {
        String urlFetchWeather = AppConfig.currentWeatherUrl + city;
        urlFetchWeather = urlFetchWeather.replaceAll("\\s+", "%20");
        progressBar.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        requestWeather(urlFetchWeather);
    }

    /**
     * Falls back to the last response saved by requestWeather. It shows the content when saved
     * JSON exists and the no-network layout when it does not.
     */
    private void loadSavedWeather() {
        progressBar.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        parentLayout.setVisibility(View.VISIBLE);

        String weatherData = Helper.getStringPreference(context, WeatherCard.class.getName(), "WEATHER_DATA");

        if (weatherData != null && !TextUtils.isEmpty(weatherData)) {
            JSONObject resultJobject = null;
            // A parse failure leaves resultJobject null and is passed on. Any exception from
            // building or showing the weather is caught and logged, leaving the content visible.
            try {
                resultJobject = new JSONObject(weatherData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.weatherData = new CurrentWeather(context, resultJobject);
                showWeather(this.weatherData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * When offline it shows saved weather and a short toast. Otherwise it sends the request, and
     * both the error callback and unusable responses fall back to the saved data.
     */
    private void requestWeather(String urlFetchRecipe) {
        if (AppConfig.getInstance(context).isNetworkAvailable()) {
            ApiClient.getInstance(context).sendJsonRequest(urlFetchRecipe, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);

                }

                void handleResponse(final JSONObject response) {
                    // A response counts as good only when its "status" field is true; optBoolean
                    // gives false when the field is missing.
                    if (response != null && response.optBoolean("status")) {
                        parentLayout.setVisibility(View.VISIBLE);
                        try {
                            // The raw JSON is saved only when parsing gave a city, so
                            // loadSavedWeather always replays the last response that rendered with
                            // a city.
                            weatherData = new CurrentWeather(context, response);
                            if (weatherData != null && weatherData.getCity() != null) {
                                Helper.putStringPreference(context, WeatherCard.class.getName(), "WEATHER_DATA", response.toString());
                                showWeather(weatherData);
                            } else {
                                loadSavedWeather();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        loadSavedWeather();
                    }
                    // Runs after both branches, so the spinner is hidden whether the new data or
                    // the saved data was shown.
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors show the saved weather in place of the new
                    // response.
                    loadSavedWeather();
                }
            }, true);

        } else {
            loadSavedWeather();

            Toast.makeText(context, "No Network Found", Toast.LENGTH_SHORT).show();
        }
    }

}
