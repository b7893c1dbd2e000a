/*
 * Shows a swipeable carousel of trending posts and lets the user hear, share or bookmark the one
 * on screen. onCreate runs initViews, then loadSettings, then loadPopularNews. The request URL is
 * built from the app config, and the JSON reply comes back through onResponse or onErrorResponse.
 * Parsed posts go into the shared posts list, and setupViewPager then builds the pager over that
 * list. Text-to-speech reads posts one after another and advances the pager after each one. A
 * connectivity receiver is registered in onResume and unregistered in onPause, and it refetches on
 * reconnect only while no posts are loaded.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.rd.PageIndicatorView;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.PopularPostsConfig;
import com.ralvotor.whitelabel.config.ToggleLabel;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.utilities.CarouselPagerAdapter;
import com.ralvotor.whitelabel.other.utilities.ShareCardBuilder;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityBroadcastReceiver;
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the Volley success and error listener for its own request and as the connectivity
 * callback target.
 */
public class PopularNewsActivity extends ThemedActivity implements Response.Listener, Response.ErrorListener,
        ConnectivityBroadcastReceiver.ConnectivityListener {


    private LinearLayout inflatedLayout;
    private LinearLayout popularNewsLayout;
    private TextView titleTextView, errorTextView;
    private PopularNewsActivity activity;
    /**
     * Filled only by handlePopularResponse, which skips duplicates. The pager adapter, speech,
     * sharing and bookmarking all read from this list.
     */
    private ArrayList<NewsItem> posts = new ArrayList<>();
    private String languageCode;
    private ProgressBar progressBar;
    private RelativeLayout noInternetLayout;
    /**
     * speaking decides whether the speak menu action stops or starts reading.
     */
    private boolean ttsEnabled, speaking;
    /**
     * One-based count of posts read in the current run of automatic reading. When it goes past
     * posts.size() it resets to 1 and reading ends.
     */
    int speakIndex = 1;
    private MenuItem speakMenuItem;
    private Drawable speakIcon, stopIcon;
    private TextToSpeech textToSpeech;
    private ToggleLabel ttsSettings;
    /**
     * Index into posts of the card on screen, computed modulo the post count. Sharing and
     * bookmarking act on this post.
     */
    int selectedIndex = 0;
    /**
     * Raw pager position, which can exceed the post count. Automatic reading advances from it.
     */
    int position = 1000;
    private ConnectivityBroadcastReceiver connectivityReceiver;
    private Toolbar toolbar;
    private FeedDatabaseHelper bookmarkManager;
    private PageIndicatorView pageIndicator;
    private InfiniteViewPager viewPager;
    private FeaturedPagerAdapter pagerAdapter;
    /**
     * Previous scroll state, kept so a drag followed by settling can be recognised as a manual
     * swipe.
     */
    int scrollState;

    /**
     * If building or showing the Snackbar throws, the same message is shown as a Toast instead.
     */
    private void showSnackbar(String msg) {
        try {
            Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Card height is the full display height in pixels. Must run after posts is filled, because
     * setupPagerListeners sets the indicator count from posts.size(). Called again on every
     * successful response.
     */
    private void setupViewPager() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        pageIndicator = findViewById(R.id.pageIndicatorView);
        viewPager = findViewById(R.id.popularNewsViewPager);

        CardConfig popularPostCardConfig = new CardConfig();
        popularPostCardConfig.backgroundColor = "#ffffff";
        popularPostCardConfig.titleColor = "#000000";
        popularPostCardConfig.height = height;
        popularPostCardConfig.showExcerpt = true;
        popularPostCardConfig.showDate = true;
        popularPostCardConfig.excerptColor = "#000000";

        popularPostCardConfig.menuPadding[0] = 10.0F;
        popularPostCardConfig.menuPadding[2] = 10.0F;
        popularPostCardConfig.excerptSize = 13.0F;
        popularPostCardConfig.titleSize = 18.0F;
        popularPostCardConfig.bylineSize = 12.0F;
        popularPostCardConfig.styleType = "imageThenTitle";


        // The adapter is given the posts field, so cards come from the same list that speech and
        // menu actions index.
        pagerAdapter = new FeaturedPagerAdapter(activity, posts, popularNewsLayout, popularPostCardConfig, R.layout.popular_news_card);

        setupPagerListeners();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_news);
        // initViews must come first: it assigns activity and the views that loadSettings and
        // loadPopularNews use.
        initViews();
        loadSettings();
        // the connectivity receiver skips the broadcast its registration brings, so the posts are
        // fetched here once
        loadPopularNews();
        // An analytics failure is only printed, so the screen still opens.
        try {
            AnalyticsTracker.getInstance(activity).trackScreen("PopularPostView", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void tintBackArrowFromTheme() {
        super.tintBackArrow(Color.WHITE, R.drawable.ic_back);
    }

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
    }

    private void initViews() {

        // Set before anything else, since later methods and callbacks use activity as their
        // context.
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created here but registered only in onResume.
        connectivityReceiver = new ConnectivityBroadcastReceiver(activity);
        progressBar = findViewById(R.id.progress_bar);
        errorTextView = findViewById(R.id.errorTV);
        titleTextView = findViewById(R.id.titleTextView);
        inflatedLayout = findViewById(R.id.inflatedLL);
        popularNewsLayout = findViewById(R.id.popularNewsLinearLayout);
        noInternetLayout = findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        applyStatusBarColor();

        Drawable overflowIcon = toolbar.getOverflowIcon();
        // MULTIPLY with white keeps the overflow icon's own colours. It only takes effect on a
        // light icon.
        overflowIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        titleTextView.setText(AppConfig.getInstance(this).feedConfig.cmsFeatures.pushNewsConfig.getTitle());


        // When offline at start, the spinner is hidden and the offline layout is shown before any
        // request is tried.
        if (!Helper.isNetworkAvailable(activity)) {
            progressBar.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Example: with count 10 and days 7 the URL ends in feedKey + "/record/10/duration/7". Passing
     * this as both listeners routes the result to onResponse or onErrorResponse. If the config
     * lookup fails, no request is sent and the progress bar stays visible.
     */
    private void loadPopularNews() {

        if (Helper.isNetworkAvailable(this)) {
            noInternetLayout.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);

            PopularPostsConfig popularConfig = null;
            try {
                popularConfig = AppConfig.getInstance(this).feedConfig.cmsFeatures.pushNewsConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (popularConfig != null) {
                String link = AppConfig.realtimeTrendingArticlesUrl + AppConfig.getInstance(this).feedKey
                        + "/record/" + popularConfig.getCount() + "/duration/" + popularConfig.getDays();

                ApiClient.getInstance(activity).sendJsonRequest(link, this, this, false);
            }
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setupPagerListeners() {

        // The wrapper set on the next line replaces this adapter, so the pager ends up with
        // CarouselPagerAdapter. The indicator still counts only the real posts.
        viewPager.setAdapter(pagerAdapter);
        CarouselPagerAdapter wrapperAdapter = new CarouselPagerAdapter(pagerAdapter);
        viewPager.setAdapter(wrapperAdapter);
        pageIndicator.setVisibility(View.VISIBLE);
        pageIndicator.setCount(posts.size());


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
                // Maps the raw position back to a post. Example: with 5 posts, page 1003 gives
                // 1003 % 5 = 3.
                selectedIndex = i % posts.size();
                pageIndicator.setSelection(selectedIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // a manual swipe stops the reading and restarts the count of read posts
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Automatic advancing calls setCurrentItem without a drag, so only a user
                    // swipe reaches this branch.
                    stopSpeech();
                    speakIndex = 1;
                }
                scrollState = state;
            }
        });
        viewPager.setOnItemClickListener(new InfiniteViewPager.ItemClickListener() {
            @Override
            public void onItemClick(int i) {

                // Posts of type "videos", and any type other than "photos", open the story detail.
                // Only "photos" posts open the gallery.
                if (posts.get(i).type.equalsIgnoreCase("videos") ||
                        !posts.get(i).type.equalsIgnoreCase("photos")) {
                    Helper.openStoryDetail(activity, posts, i, 2, null, 1);
                } else {

                    Intent intent = new Intent(activity, PhotoGalleryActivity.class);
                    intent.putExtra("post", (Parcelable) posts.get(i));
                    intent.putExtra("title", posts.get(i).title);
                    startActivity(intent);
                }

            }
        });
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network error hides the spinner and shows the error layout.
        progressBar.setVisibility(View.GONE);
        showError();
    }

    /**
     * A reply counts only if status is true and data is a non-empty array. Anything else, or an
     * exception while parsing, shows the error. A later reply adds only posts not already in the
     * list and then rebuilds the pager.
     */
    public void handlePopularResponse(JSONObject response) {

        progressBar.setVisibility(View.GONE);
        if (response != null && response.optBoolean("status") && response.optJSONArray("data") != null &&
                response.optJSONArray("data").length() > 0) {
            try {
                JSONArray array = response.optJSONArray("data");
                JSONObject obj;
                NewsItem item;

                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    item = new NewsItem(obj);
                    if (!Helper.containsStory(posts, item))
                        posts.add(item);
                }
                setupViewPager();
                AnalyticsTracker.getInstance(activity).trackPopularPostStatus("success");

            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        } else {
            showError();
        }
    }

    private void showError() {
        // Reuses the offline layout for errors. The "no popular post" text is written only when
        // the network is up. Otherwise the layout keeps its offline message.
        AnalyticsTracker.getInstance(activity).trackPopularPostStatus("fail");
        noInternetLayout.setVisibility(View.VISIBLE);
        if (Helper.isNetworkAvailable(activity))
            errorTextView.setText("No popular post to show.");
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so the receiver is active only while the
        // screen is in the foreground.
        activity.registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_speak) {
            // Toggles on the speaking flag, which speakCurrentPost sets and stopSpeech clears.
            if (speaking)
                stopSpeech();
            else
                startSpeech();

            return true;
        } else if (id == R.id.share) {
            if (posts != null && posts.size() != 0) {
                // Without permission this only requests it. The share then happens in
                // onRequestPermissionsResult with request code 112.
                if (checkStoragePermission())
                    new ShareCardBuilder(activity, posts.get(selectedIndex), inflatedLayout, "");
            } else {
                Toast.makeText(activity, "No post to share", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.save) {
            bookmarkCurrentPost();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks by post id before inserting, so tapping save twice keeps one bookmark and reports it.
     */
    private void bookmarkCurrentPost() {
        bookmarkManager = FeedDatabaseHelper.getInstance(activity);
        if (posts != null && posts.size() != 0) {
            if (!bookmarkManager.isBookmarked(posts.get(selectedIndex).id)) {
                Toast.makeText(activity, "Added to bookmarks", Toast.LENGTH_SHORT).show();
                bookmarkManager.insertBookmark(posts.get(selectedIndex));
            } else {
                Toast.makeText(activity, "Already in bookmarks", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "No post to bookmark", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, including after invalidateOptionsMenu in the speech
        // error callback, so both icons are reloaded and retinted.
        tintMenuIcons();
        return super.onPrepareOptionsMenu(menu);
    }

    private void tintMenuIcons() {
        speakIcon = activity.getResources().getDrawable(R.drawable.ic_volume_icon);
        stopIcon = activity.getResources().getDrawable(R.drawable.ic_stop_icon);
        int tintColor = getResources().getColor(R.color.white);
        // mutate gives each drawable its own state, so the white tint does not spread to other
        // users of the same resource.
        speakIcon.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        stopIcon.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);


    }


    /**
     * Also works before any engine exists, in which case only the flag and icon are reset. Called
     * on pause, on stop, on a manual swipe, and before each next post.
     */
    private void stopSpeech() {
        speaking = false;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        if (speakMenuItem != null)
            speakMenuItem.setIcon(speakIcon);
    }

    /**
     * Creates a new engine on every start. onInit arrives asynchronously, and speaking begins
     * there only after the language is accepted and the progress listener is attached.
     */
    private void startSpeech() {
        textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {

                if (status == TextToSpeech.SUCCESS) {


                    String langCode = ttsSettings.getLabel();
                    // With no configured label the language falls back to "hin".
                    if (langCode == null || TextUtils.isEmpty(langCode))
                        langCode = "hin";

                    // setLanguage reports LANG_MISSING_DATA or LANG_NOT_SUPPORTED when the locale
                    // cannot be used, and the speak action is then disabled.
                    int result = textToSpeech.setLanguage(new Locale(langCode, "IND", "variant"));


                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Logger.error("TTS", "Language is not supported");
                        speakMenuItem.setEnabled(false);
                    } else {
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {

                            }

                            @Override
                            public void onDone(String utteranceId) {

                                // onDone is called off the main thread, so pager and menu changes
                                // are posted to the UI thread. Example with 3 posts: reading post
                                // 1 ends, speakIndex becomes 2, post 2 is read, then 3. After the
                                // third it becomes 4, which is greater than 3, so it resets to 1
                                // and stops.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopSpeech();
                                        viewPager.setCurrentItem(position + 1, false);
                                        speakIndex++;
                                        if (speakIndex <= posts.size()) {
                                            speakCurrentPost();

                                        } else {
                                            speakIndex = 1;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(String s) {
                                // Rebuilds the menu through onPrepareOptionsMenu and tells the
                                // user this story cannot be read.
                                invalidateOptionsMenu();
                                showSnackbar("Text to speech is not available for this story");
                            }
                        });
                        speakMenuItem.setEnabled(true);
                        speakCurrentPost();
                    }

                } else {
                    // Any init failure disables the speak action. The message depends on whether
                    // the status is a general error, a network timeout, or something else.
                    if (status == TextToSpeech.ERROR) {
                        showSnackbar("To hear this story, please enable Google Text To Speech Engine. To enable/update" +
                                " this, go to Settings > All Apps > Google Text-to-speech Engine");
                    } else if (status == TextToSpeech.ERROR_NETWORK_TIMEOUT) {
                        showSnackbar("Network Timeout");
                    } else {
                        showSnackbar("Some thing went wrong");
                    }
                    speakMenuItem.setEnabled(false);

                    Logger.error("TTS", "Initialization Failed");
                }
            }
        });
    }


    private void speakCurrentPost() {
        try {
            if (viewPager != null && posts != null && posts.size() > 0 && textToSpeech != null) {

                // Reads the post at the pager's current item and strips its HTML intro to plain
                // text.
                int selectedIndex = viewPager.getCurrentItem();
                String text = posts.get(selectedIndex).getIntro();
                String title = posts.get(selectedIndex).getTitle();
                Spanned spanned = null;
                if (text != null) {
                    // The flags overload of Html.fromHtml exists from Nougat. Older versions use
                    // the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(text);
                    }
                }

                // A post without an intro is not spoken, and speaking stays false.
                if (spanned != null) {
                    HashMap<String, String> map = new HashMap<>();
                    // With this speak overload, the utterance id is what makes the engine call the
                    // progress listener's onDone and onError.
                    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");
                    // QUEUE_FLUSH drops anything still queued, so only the current post is heard.
                    textToSpeech.speak(title + "..." + spanned.toString(), TextToSpeech.QUEUE_FLUSH, map);
                    speakMenuItem.setIcon(stopIcon);
                    speaking = true;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the config lookup throws, ttsEnabled stays false and the speak item stays hidden.
     */
    private void loadSettings() {
        try {
            ttsSettings = AppConfig.getInstance(activity).feedConfig.cmsFeatures.ttsConfig;
        } catch (Exception e) {
            ttsSettings = null;
            e.printStackTrace();
        }
        if (ttsSettings != null) {
            ttsEnabled = ttsSettings.isEnabled();
            languageCode = ttsSettings.getLabel();
        }
    }

    @Override
    public void onConnected() {
        // Refetches only while nothing is loaded, so a reconnect after a successful load sends no
        // request.
        if (posts == null || posts.size() == 0)
            loadPopularNews();
    }

    /**
     * Handler for the offline layout's saved-articles button.
     */
    public void onSavedArticleTapped(View v) {
        openBookmarks();
    }

    public void openBookmarks() {
        Intent intent = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_popular_post, menu);
        // Kept so the speech code can change the item's icon and enabled state later.
        speakMenuItem = menu.findItem(R.id.action_speak);

        if (ttsEnabled) {
            speakMenuItem.setVisible(true);
            tintMenuIcons();
            speakMenuItem.setIcon(speakIcon);
        } else {
            speakMenuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onResponse(Object response) {
        // Assumes the reply is a JSONObject. Any other type throws ClassCastException here.
        handlePopularResponse((JSONObject) response);
    }

    /**
     * Returns true only if storage write permission is already granted. Otherwise it starts the
     * request, whose result comes back with code 112.
     */
    public boolean checkStoragePermission() {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        }

        if (!flag)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Shares the post selected at the time permission was granted.
                new ShareCardBuilder(activity, posts.get(selectedIndex), inflatedLayout, "");
            } else {
                Toast.makeText(PopularNewsActivity.this, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops reading and unregisters the receiver registered in onResume.
        stopSpeech();
        activity.unregisterReceiver(connectivityReceiver);

    }


    @Override
    protected void onStop() {
        super.onStop();
        stopSpeech();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine created by the last startSpeech call.
        if (textToSpeech != null)
            textToSpeech.shutdown();
    }
}
