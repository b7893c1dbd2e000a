/*
 * Shows trending stories before a search and keyword results after one. onCreate binds the views
 * and calls loadTrending. loadTrending puts the first five trending stories in an image carousel
 * (setupTopStories) and any further ones in a plain list (setupTrendingList), both inside
 * scrollView. The SearchView is only built in onCreateOptionsMenu. Typed submits, voice results
 * and suggestion taps all reach runSearch, which fills newsItems and swaps scrollView for
 * resultsRecyclerView. Clearing or closing the query calls resetSearchState, which brings trending
 * back only while there are no results to show.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.rd.PageIndicatorView;
import com.ralvotor.whitelabel.FeedActivities.adapters.TopStoriesPagerAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.TrendingStoriesAdapter;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.customviews.TopCropImageView;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.mvp.FeedSectionAdapter;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.CarouselPagerAdapter;
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager;
import com.ralvotor.whitelabel.other.utilities.PagerTransformer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in visibility flags rather than separate fragments. scrollView holds the
 * trending content, resultsRecyclerView holds search hits, noDataView marks a failed trending load
 * and noArticleView marks an empty or failed search.
 */
public class SearchActivityNew extends ThemedActivity {
    TextView noDataView;
    TextView noArticleView;
    SearchResultAdapter suggestionAdapter;
    RecyclerView resultsRecyclerView;
    ListView suggestionList;
    ProgressBar progressBar;
    private RecyclerView trendingRecycler;
    RelativeLayout suggestionLayout;
    CardView searchCard;
    private FeedSectionAdapter feedAdapter;
    private RelativeLayout parentLayout;
    /**
     * Passed by reference into the Section built in runSearch, so clearing it also empties the
     * adapter currently showing results; runSearch calls notifyDataSetChanged for that reason.
     */
    ArrayList<NewsItem> newsItems = new ArrayList<>();
    private ArrayList<String> suggestions = new ArrayList<>();
    /**
     * One-shot flag that makes onQueryTextChange ignore the next text change; onQueryTextSubmit
     * also resets it.
     */
    boolean skipNextQuery = false;
    SearchActivityNew activity;
    SearchView searchView;
    private TopStoriesPagerAdapter topAdapter;
    private TrendingStoriesAdapter trendingAdapter;
    TextView trendingTitle;
    private LinearLayout searchLayout;
    private InfiniteViewPager topPager;
    private NestedScrollView scrollView;
    private PageIndicatorView pageIndicator;
    private TopCropImageView topImage;
    private boolean selectedFromSuggestion;
    private ImageView clearButton;
    private List<String> pendingTags = new ArrayList<>();

    /**
     * Holds at most the first five trending stories, which feed the top carousel; the rest go to
     * trendingItemsRest for the vertical list.
     */
    ArrayList<NewsItem> trendingItems = new ArrayList<>();
    ArrayList<NewsItem> trendingItemsRest = new ArrayList<>();
    ArrayList<Object> mixedItems = new ArrayList<>();

    /**
     * Black is used because onCreate gives the action bar a white background, where a light
     * theme-tinted arrow would not show.
     */
    @Override
    public void tintBackArrowFromTheme() {
        super.tintBackArrowColor(Color.BLACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1234 is the request code startVoiceSearch passes to startActivityForResult, so only
        // voice recognition results are handled here.
        switch (requestCode) {
            case 1234:
                if (resultCode == RESULT_OK && intent != null) {
                    ArrayList<String> text = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    //pass to search view
                    searchView.setQuery(String.valueOf(text.get(0)), false);
                    runSearch(String.valueOf(text.get(0)));
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The transition is applied after finishing so the screen slides out to the right,
        // mirroring the slide-in set in onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.side_navigation_fade_in, R.anim.side_navigation_out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {

                onBackPressed();

                return true;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Pairs with the exit animation in onBackPressed: the screen enters from the right and the
        // previous one fades out.
        overridePendingTransition(R.anim.side_navigation_in_from_right, R.anim.side_navigation_fade_out);
        ColorDrawable gr = new ColorDrawable(Color.parseColor("#FFFFFF"));
        getSupportActionBar().setBackgroundDrawable(gr);
        activity = this;
        // Logging is switched on only when the app build is debuggable.
        Logger.loggingActive = Helper.isDebuggable(activity);
        searchCard = findViewById(R.id.searchCard);
        parentLayout = findViewById(R.id.parentRelativeLayout);
        noDataView = findViewById(R.id.noDataTV);
        trendingTitle = findViewById(R.id.trendingTV);
        topImage = findViewById(R.id.storyIV);
        scrollView = findViewById(R.id.nestedScrollView);
        searchLayout = findViewById(R.id.searchScreenLL);
        topPager = findViewById(R.id.topPostVP);
        pageIndicator = findViewById(R.id.pageIndicatorView);
        trendingRecycler = findViewById(R.id.trendingStoriesRV);
        suggestionList = findViewById(R.id.searchSuggestion);
        suggestionLayout = findViewById(R.id.rl_searchSuggetion);
        suggestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionLayout.setVisibility(View.GONE);
            }
        });
        // Returning false from these touch listeners hides the keyboard without consuming the
        // event, so scrolling and item clicks still work.
        suggestionList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                hideKeyboard();
                return false;
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                hideKeyboard();
                return false;
            }
        });
        noArticleView = findViewById(R.id.noArticleFound);
        progressBar = findViewById(R.id.progress_bar);
        // A failure to report the screen view is swallowed so analytics can never stop the screen
        // from opening.
        try {
            AnalyticsTracker.getInstance(activity).trackScreen("SearchScreen", activity);
        } catch (Exception ex) {
        }
        resultsRecyclerView = findViewById(R.id.itemsRecyclerView);
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noArticleView.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        resultsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                hideKeyboard();
                return false;
            }
        });
        FloatingActionButton audioFAB = findViewById(R.id.audioFAB);
        audioFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
            }
        });
        // Called last because its callbacks touch progressBar, scrollView and the other views
        // bound above.
        loadTrending();

    }

    /**
     * Also records the search term with analytics as a side effect, so each call counts as one
     * user search. The object segment comes from the feed config and falls back to "full" when the
     * config is missing or empty. For "red car" and no configured object the result is searchUrl +
     * feedKey + "/keyword/red+car/page/1/record/20/object/full/recency/true". Only the first page
     * of 20 records is ever requested.
     */
    private String buildSearchUrl(String constraints) {
        AnalyticsTracker.getInstance(activity).trackUserSearch(constraints);
        String searchObject = "full";
        try {
            searchObject = AppConfig.getInstance(activity).feedConfig.categoryObj;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (searchObject == null || TextUtils.isEmpty(searchObject)) {
            searchObject = "full";
        }
        String encoded = "";
        try {
            // URLEncoder uses form encoding, so spaces become "+" and characters such as "&" or
            // "/" are percent-escaped and cannot break the path.
            encoded = URLEncoder.encode(constraints, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return AppConfig.searchUrl + AppConfig.getCurrent().feedKey + "/keyword/" + encoded + "/page/1" + "/record/20" + "/object/" + searchObject + "/recency/" + true;
    }

    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);


        // Added default Language support from app settings
        String language = AppConfig.getInstance(activity).getLocale();

        // The app's configured locale wins; the device default is used only when none is set.
        if (Helper.isNonEmpty(language)) {

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);

        } else {

            //Use Locale.getDefault() to determine language
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        }

        // Devices without a speech recognizer throw ActivityNotFoundException here, which is
        // turned into a short toast instead of a crash.
        try {
            startActivityForResult(intent, 1234);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When no view has focus, getCurrentFocus returns null and the resulting exception is caught,
     * so the call then does nothing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears old results and shows the spinner before the request so stale hits never sit next to
     * a new query. It hides the trending scrollView and leaves resultsRecyclerView visible. On
     * success the adapter is rebuilt; on an empty list, a parse error or a network error only
     * noArticleView is shown.
     */
    private void runSearch(String constraints) {
        // newsItems is only non-empty after a successful parse, which also creates feedAdapter, so
        // feedAdapter is set whenever this branch runs.
        if (newsItems.size() > 0) {
            newsItems.clear();
            feedAdapter.notifyDataSetChanged();
        }
        noArticleView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        resultsRecyclerView.setVisibility(View.VISIBLE);

        String url = buildSearchUrl(constraints);
        ApiClient.getInstance(activity).sendJsonRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            public void parseResponse(JSONObject response) {
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONArray array = response.getJSONObject("data").getJSONArray("posts");
                    // With zero posts the method returns early. The previous adapter stays
                    // attached but is already empty from the clear at the start of runSearch.
                    if (array.length() == 0) {
                        noArticleView.setVisibility(View.VISIBLE);
                        return;
                    }
                    noArticleView.setVisibility(View.GONE);
                    // Cleared again because two quick searches can both pass the clear at the
                    // start before either response arrives; this keeps one response from appending
                    // to another.
                    newsItems.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);
                        NewsItem item = new NewsItem(itemObject);
                        newsItems.add(item);
                    }
                    // Results are shown as a single section under one synthetic category of type
                    // "news". A new FeedSectionAdapter is created on every response rather than
                    // reusing the old one.
                    Category category = new Category();
                    category.type = "news";
                    ArrayList<Category> categories = new ArrayList<>();
                    categories.add(category);
                    ArrayList<Section> sections = new ArrayList<>();
                    sections.add(new Section(category, newsItems, category.label,null));
                    // The two callbacks are left empty because this screen has no category
                    // switching or state toggles to react to.
                    feedAdapter = new FeedSectionAdapter(sections, false, categories, SearchActivityNew.this,false) {
                        @Override
                        public void onItemSelected(Category category) {

                        }

                        @Override
                        public void onStateChanged(boolean isEnabled) {

                        }
                    };
                    resultsRecyclerView.setAdapter(feedAdapter);
                } catch (Exception e) {
                    noArticleView.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.INVISIBLE);
                noArticleView.setVisibility(View.VISIBLE);
            }
        }, true);
    }

    /**
     * Expects a non-empty list, because stories.get(0) is read at the end; loadTrending only calls
     * it when trendingItems has entries. The story adapter is wrapped in CarouselPagerAdapter,
     * which replaces it as the pager's adapter on the following line, while the indicator still
     * counts the real stories.
     */
    private void setupTopStories(ArrayList<NewsItem> stories){
        scrollView.setVisibility(View.VISIBLE);
        topPager.setPageTransformer(false, new PagerTransformer(activity));
        topAdapter = new TopStoriesPagerAdapter(activity, stories, searchLayout);
        topPager.setAdapter(topAdapter);
        CarouselPagerAdapter adapter = new CarouselPagerAdapter(topAdapter);
        topPager.setAdapter(adapter);
        pageIndicator.setCount(stories.size());
        topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                // The carousel adapter can report positions beyond the story count, so the modulo
                // maps them back. With 5 stories, page 7 gives index 2 and page 10 gives index 0.
                Integer index = Integer.valueOf(i % stories.size());
                pageIndicator.setSelection(index);
                //Load image using picasso
                if(stories.get(index).getImageLarge() != null && !stories.get(index).getImageLarge().equalsIgnoreCase("")) {
                    Picasso.with(activity).load(stories.get(index).getImageLarge()).placeholder(R.drawable.placeholder_default_image).into(topImage);
                } else if(stories.get(index).getThumbnail() != null && !stories.get(index).getThumbnail().equalsIgnoreCase("")) {
                    Picasso.with(activity).load(stories.get(index).getThumbnail()).placeholder(R.drawable.placeholder_default_image).into(topImage);
                } else {
                    Picasso.with(activity).load(R.drawable.placeholder_default_image).into(topImage);
                }
                // The backdrop fades in from fully transparent over one second on every page
                // change, hiding the swap between images.
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(topImage, "alpha", 0f, 1.0f);
                fadeInAnimator.setDuration(1000);
                fadeInAnimator.start();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // onPageSelected does not fire for the page shown first, so the backdrop for story 0 is
        // loaded here with the same fallback order.
        if(stories.get(0).getImageLarge() != null && !stories.get(0).getImageLarge().equalsIgnoreCase("")) {
            Picasso.with(activity).load(stories.get(0).getImageLarge()).placeholder(R.drawable.placeholder_default_image).into(topImage);
        } else if(stories.get(0).getThumbnail() != null && !stories.get(0).getThumbnail().equalsIgnoreCase("")) {
            Picasso.with(activity).load(stories.get(0).getThumbnail()).placeholder(R.drawable.placeholder_default_image).into(topImage);
        } else {
            Picasso.with(activity).load(R.drawable.placeholder_default_image).into(topImage);
        }
    }

    /**
     * Requests 10 trending records for duration 3 and splits them by position. For 8 items,
     * indices 0 to 4 go to the carousel and 5 to 7 to the list. For 3 items all go to the
     * carousel, the trending title is hidden and the rest loop never runs. A false status, a
     * missing array or an empty array shows noDataView.
     */
    private void loadTrending() {
        progressBar.setVisibility(View.VISIBLE);
        String url = AppConfig.realtimeTrendingArticlesUrl + AppConfig.getInstance(this).feedKey + "/record/10" + "/duration/3";
        ApiClient.getInstance(activity).sendJsonRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            public void parseResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // optBoolean returns false when "status" is absent, so a response without it
                // counts as a failure.
                if (response.optBoolean("status")) {
                    JSONArray stackArray = response.optJSONArray("data");
                    if (stackArray != null && stackArray.length() > 0) {
                        // Five or more items fill the carousel with exactly five; fewer fill it
                        // with whatever arrived. The title is hidden then because there will be no
                        // separate trending list.
                        if (stackArray.length() >= 5) {
                            for (int i = 0; i < 5; i++) {
                                JSONObject itemObject = stackArray.optJSONObject(i);
                                NewsItem item = new NewsItem(itemObject);
                                trendingItems.add(item);
                            }
                        }
                        else {
                            trendingTitle.setVisibility(View.GONE);
                            for (int i = 0; i < stackArray.length(); i++) {
                                JSONObject itemObject = stackArray.optJSONObject(i);
                                NewsItem item = new NewsItem(itemObject);
                                trendingItems.add(item);
                            }
                        }

                        // Starting at 5 means this loop adds nothing unless more than five items
                        // arrived.
                        for (int i = 5; i < stackArray.length(); i++) {
                            JSONObject itemObject = stackArray.optJSONObject(i);
                            NewsItem item = new NewsItem(itemObject);
                            trendingItemsRest.add(item);
                        }

                        if (trendingItems != null && trendingItems.size() > 0) {
                            searchLayout.setVisibility(View.VISIBLE);
                            setupTopStories(trendingItems);

                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }

                        if(trendingItemsRest != null && trendingItemsRest.size() > 0){
                            setupTrendingList(trendingItemsRest);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            // Picks the message by whether the network is reachable at all. A toast is used if the
            // Snackbar cannot be built from the content view.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                noDataView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (!Helper.isNetworkAvailable(activity)) {
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT)
                                .show();
                    } catch (Exception ex) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT)
                                .show();
                    } catch (Exception ex) {
                        Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
            }
        }, false);
    }

    /**
     * Nested scrolling is turned off so the list scrolls with the enclosing NestedScrollView
     * rather than on its own.
     */
    private void setupTrendingList(ArrayList<NewsItem> items){
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        trendingRecycler.setLayoutManager(layoutManager);
        trendingRecycler.setNestedScrollingEnabled(false);
        trendingAdapter = new TrendingStoriesAdapter(activity, items);
        trendingRecycler.setAdapter(trendingAdapter);
    }

    /**
     * searchView and clearButton only exist after this runs, and every search listener is attached
     * here. Returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) item.getActionView();
        // Widget ids are looked up through appcompat's resource class rather
        // than the app's own R.
        clearButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        searchView.setFocusableInTouchMode(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The CMS flag decides whether the box opens expanded or as an icon.
        // setIconifiedByDefault(false) afterwards keeps the field itself from collapsing into an
        // icon.
        if (!AppConfig.getCurrent().feedConfig.cmsFeatures.searchCollapsed) {
            searchView.setIconified(false);
        } else {
            searchView.setIconified(true);
        }
        searchView.setIconifiedByDefault(false);

        searchView.setQueryHint("Search News");
        // Only Resources.NotFoundException is caught, so a missing colour or drawable resource
        // leaves the default styling in place instead of crashing the menu.
        try {
            EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setTextColor(getResources().getColor(R.color.black));
            View searchplate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
            searchplate.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

            ImageView searchVoiceIcon = searchView.findViewById(androidx.appcompat.R.id.search_voice_btn);
            searchVoiceIcon.setImageResource(R.drawable.voice_search);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });


        // The adapter is bound to the suggestions list, so later changes to that list show up here
        // after a notify.
        suggestionAdapter = new SearchResultAdapter(this, R.layout.search_result, suggestions);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each suggestion row carries its text in its view tag, which is used instead of
                // the adapter item at the given position.
                String selectedTag = (String) view.getTag();
                // Marks the text change that setting the query is about to cause so the change
                // listener ignores it. The second argument of searchView.setQuery is true here, so the
                // query is also submitted.
                skipNextQuery = true;
                selectedFromSuggestion = true;
                searchView.setQuery(selectedTag, true);
            }
        });



        // Returning false lets SearchView carry on with its default close handling after the
        // screen state has been reset.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                resetSearchState();
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                runSearch(s);
                suggestionLayout.setVisibility(View.GONE);
                skipNextQuery = false;
                searchCard.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Keeps the clear button in step with the text, since the widget's own toggling is
                // overridden.
                clearButton.setVisibility(s.isEmpty() ? View.GONE : View.VISIBLE);
                if (skipNextQuery) {
                    skipNextQuery = false;
                    return false;
                }
                // Emptying the box, for example by deleting the last character, restores the idle
                // screen through resetSearchState.
                if (s.equalsIgnoreCase("")) {
                    suggestionLayout.setVisibility(View.GONE);
                    searchCard.setVisibility(View.GONE);
                    resetSearchState();
                }

                return false;
            }
        });

        // Runs when the collapsed search icon is tapped, so the clear button matches any text
        // already in the box.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = searchView.getQuery().toString();
                clearButton.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });

        return true;
    }

    /**
     * Decides between trending and results. Trending comes back when there are no results or the
     * results list is hidden. After a search with 12 hits, the else branch keeps the results on
     * screen; after one with no hits, newsItems is empty and trending returns. noDataView shows
     * only if trending never loaded.
     */
    private void resetSearchState() {
        suggestionLayout.setVisibility(View.GONE);
        if (newsItems.size() < 1 || resultsRecyclerView.getVisibility() == View.GONE) {
            scrollView.setVisibility(View.VISIBLE);
            if(trendingItems != null && trendingItems.size() >0) {
                noDataView.setVisibility(View.GONE);
            }else {
                noDataView.setVisibility(View.VISIBLE);
            }
            noArticleView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only search intents are handled; the query is placed in the box without being submitted,
        // and the text change shows the clear button.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchView.setQuery(String.valueOf(query), false);
        }
    }
}
