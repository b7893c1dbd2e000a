/*
 * Shows the stories matching a tag or an entity name passed in the launching intent, in a
 * single-section list. initViews reads the extras, sets the title and builds one empty "news"
 * section behind a FeedSectionAdapter, then fetches. The activity is its own Volley success and
 * error listener. handleResponse replaces the section's stories on a good reply and shows the
 * no-internet layout otherwise. Swipe-to-refresh repeats the fetch when the network is up.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.mvp.FeedSectionAdapter;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryListFromTagsActivity extends ThemedActivity implements Response.ErrorListener, Response.Listener {

    private Context context;
    private ProgressBar progressBar;
    private RelativeLayout noInternetLayout;
    private TextView errorTextView;
    private FeedSectionAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<Section> sections;
    private LinearLayout inflatedLayout;
    private Category category;
    private ArrayList<NewsItem> stories = new ArrayList<>();
    /**
     * tag and from come from the intent; a from of "entities" switches both the title style and
     * the search URL.
     */
    private String tag = "", from = "";
    private String originalName = "";
    /**
     * Main-thread handler that delays the refresh fetch.
     */
    private Handler handler = new Handler();

    /**
     * Builds one empty section per category, labelled with that category's label. It replaces
     * sections, the list the adapter is then given.
     */
    private void buildSections(ArrayList<Category> categories) {
        sections = new ArrayList<>();
        int categoriesSize = categories.size();

        for (int i = 0; i < categoriesSize; i++) {

            com.ralvotor.whitelabel.model.Section section = new com.ralvotor.whitelabel.model.Section(
                    categories.get(i),
                    new ArrayList<NewsItem>(),
                    categories.get(i).label,
                    null);
            sections.add(section);
        }
    }

    /**
     * Must run after setContentView, since every view is looked up here. It starts the first fetch
     * before the refresh listener is set.
     */
    private void initViews() {
        context = this;
        inflatedLayout = findViewById(R.id.inflatedLL);
        progressBar = findViewById(R.id.progress_bar);
        errorTextView = findViewById(R.id.errorTV);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        noInternetLayout = findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.storyFromTagRV);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("tag");
            from = bundle.getString("from", "");
            if (bundle.containsKey("originalName"))
                originalName = bundle.getString("originalName");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without a tag the title is "Stories". A non-entity tag such as "red car" gives "#Red
        // Car", since WordUtils.capitalize uppercases the first letter of each word.
        if (tag != null) {
            // from is only non-empty if the intent supplied it. A bundle without "from" leaves it
            // empty here.
            if (from.equalsIgnoreCase("entities")) {
                if (Helper.isNonEmpty(originalName))
                    getSupportActionBar().setTitle(originalName);
                else
                    getSupportActionBar().setTitle(org.apache.commons.lang3.text.WordUtils.capitalize(tag));
            } else
                getSupportActionBar().setTitle("#" + org.apache.commons.lang3.text.WordUtils.capitalize(tag));
        } else
            getSupportActionBar().setTitle("Stories");

        // The title is wrapped in a span coloured with the menu text colour; Color.parseColor
        // throws if that string cannot be parsed.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);

        // A bare category with only its type set; handleResponse reuses this same object when it
        // rebuilds the section.
        category = new Category();
        category.type = "news";
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);
        buildSections(categories);

        adapter = new FeedSectionAdapter(sections, false, categories, (Activity) context, false) {
            @Override
            public void onItemSelected(Category category) {

            }

            @Override
            public void onStateChanged(boolean hasData) {

            }
        };
        adapter.setHeaderContainer(inflatedLayout);
        recyclerView.setAdapter(adapter);
        fetchStories();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When online, the fetch runs after 500 ms and the spinner stops in handleResponse
                // or onErrorResponse. When offline, it stops at once and a toast is shown.
                if (Helper.isNetworkAvailable(context)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchStories();
                        }
                    }, 500);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    AppConfig.getInstance(context);
                    Toast.makeText(context, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the URL from a base, the feed key, "/keyword/", the URL-encoded tag, "/object/" and
     * the category object, with the base chosen by from. Uri.encode turns a tag such as "red car"
     * into "red%20car".
     */
    private void fetchStories() {
        String keyword = Uri.encode(tag);
        String url = null;
        if (from.equalsIgnoreCase("entities")) {
            url = new StringBuilder()
                    .append(AppConfig.entitySearchUrl)
                    .append(AppConfig.getInstance(context).feedKey)
                    .append("/keyword/")
                    .append(keyword)
                    .append("/object/")
                    .append(AppConfig.getCurrent().feedConfig.categoryObj)
                    .toString();
        } else {

            url = new StringBuilder()
                    .append(AppConfig.tagSearchUrl)
                    .append(AppConfig.getInstance(context).feedKey)
                    .append("/keyword/")
                    .append(keyword)
                    .append("/object/")
                    .append(AppConfig.getCurrent().feedConfig.categoryObj)
                    .toString();
        }

        // The reply comes back to onResponse or onErrorResponse on this activity.
        ApiClient
                .getInstance(context)
                .sendJsonRequest(
                        url,
                        this,
                        this,
                        true);
    }

    /**
     * Accepts a reply only when status is true and data is a non-empty array. Otherwise, and when
     * parsing fails, the no-internet layout is shown. The "Some thing went wrong" text is set only
     * when the network is up, so offline the layout keeps its existing text.
     */
    public void handleResponse(JSONObject jsonObject) {
        swipeRefreshLayout.setRefreshing(false);

        progressBar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        if (jsonObject == null || !jsonObject.optBoolean("status")
                || jsonObject.optJSONArray("data") == null
                || jsonObject.optJSONArray("data").length() <= 0) {
            noInternetLayout.setVisibility(View.VISIBLE);
            if (!Helper.isNetworkAvailable(context))
                return;
            errorTextView.setText("Some thing went wrong");
            return;
        }

        try {
            // Clearing first makes a refresh replace the stories rather than add to them; each
            // data entry becomes one NewsItem.
            stories.clear();
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                com.ralvotor.whitelabel.model.NewsItem newsItem = new com.ralvotor.whitelabel.model.NewsItem(jsonObject1);
                stories.add(newsItem);
            }

            // The list is rebuilt as one section holding the reused stories list, and then the
            // adapter redraws.
            sections.clear();
            Section section = new Section(category, stories, category.label, null);
            sections.add(section);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

            e.printStackTrace();
            noInternetLayout.setVisibility(View.VISIBLE);
            if (!Helper.isNetworkAvailable(context))
                return;
            errorTextView.setText("Some thing went wrong");
        }
    }

    /**
     * Has the public void method form with a View parameter that a layout onClick attribute calls.
     */
    public void onSavedArticleTapped(View view) {
        openBookmarks();
    }

    public void openBookmarks() {
        Intent intent = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        // Opens the saved articles with request code 1.
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initViews, which looks up views and starts the fetch. A failure
        // in screen tracking is caught so it cannot stop the screen from opening.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list_from_tags);
        initViews();
        try {
            AnalyticsTracker.getInstance(context).trackScreen("TagEntitySearch", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same error display as a bad reply in handleResponse, and also stops the refresh
     * spinner.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        progressBar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        if (!Helper.isNetworkAvailable(context))
            return;
        errorTextView.setText("Some thing went wrong");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Volley hands the reply here, and it is cast to JSONObject for handleResponse.
     */
    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
}
