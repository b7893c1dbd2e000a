/*
 * Loads every e-paper title from the collection tree once, then filters it by the search text on
 * each edit. onCreate wires the text watcher and starts the request. The response flattens
 * sections and subsections into allTitles, then re-runs showResults with whatever was typed while
 * the request was pending. showResults rebuilds the whole row list and a new adapter each time.
 * openFeed, which no method here calls, starts the stories screen for a keyword.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsLoader;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.desgin.grid.EpaperSearchAdapter2;
import com.ralvotor.whitelabel.FeedActivities.StoryListFromTagsActivity;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Searches the e-paper titles of the collections by name as the user types; when the app has
 * news, a last row searches the news for the same words.
 */
public class EpaperSearchActivity extends ThemedActivity {

    /**
     * One row of the results: "Header", "Epaper" or "Feed".
     */
    public static class SearchItem {
        /**
         * Header label for "Header" rows, the title name for "Epaper" rows, and the trimmed query
         * for the "Feed" row.
         */
        private String text;
        private String type;

        public SearchItem(String text, String type) {
            this.text = text;
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Filled by the collection response and empty until then, so an early search shows headers but
     * no e-paper rows.
     */
    private final ArrayList<Title> allTitles = new ArrayList<>();
    private RecyclerView resultList;
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_search);
        setupBackToolbar("Search");
        resultList = findViewById(R.id.searchRV);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        searchText = findViewById(R.id.searchET);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so "  times " searches "times" and a text of only spaces counts as
                // empty.
                showResults(s.toString().trim());
            }
        });

        ApiClient.getInstance(this).sendJsonRequest(AppConfig.getInstance(this).getCollectionMetaUrl() + AppConfig.getInstance(this).epaperKey + "/order/order", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                for (Section section : new SectionsLoader(response.toString()).getSections()) {
                    addTitles(section);
                }
                // Typing before the response ran against an empty allTitles, so the current text
                // is filtered again now that titles exist.
                showResults(searchText.getText().toString().trim());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // allTitles stays empty, so later searches show only the headers and, when
                // enabled, the news row.
                Helper.showToast(EpaperSearchActivity.this, "No network available");
            }
        }, true);
    }

    /**
     * Depth first: a section's own titles come before those of its subsections; null title or
     * subsection lists are skipped.
     */
    private void addTitles(Section section) {
        if (section.getTitles() != null) {
            allTitles.addAll(section.getTitles());
        }
        if (section.getSubSections() != null) {
            for (Section subSection : section.getSubSections()) {
                addTitles(subSection);
            }
        }
    }

    /**
     * The header comes first, so the e-paper rows follow it in the order of the titles passed to
     * the adapter.
     */
    private void showResults(String query) {
        // matches holds only the Title behind each "Epaper" row, in the same order. For "times"
        // over "Times Daily", "Evening", "Sunday Times", items is Header, Times Daily, Sunday
        // Times (then News header, Feed), and matches is Times Daily, Sunday Times.
        ArrayList<SearchItem> items = new ArrayList<>();
        ArrayList<Title> matches = new ArrayList<>();
        // An empty query leaves both lists empty, so the new adapter clears the results.
        if (!query.isEmpty()) {
            items.add(new SearchItem("E-Papers", "Header"));
            for (Title title : allTitles) {
                // Case-insensitive substring test using the default locale's lower case; a title
                // with a null name never matches.
                if (title.getName() != null && title.getName().toLowerCase().contains(query.toLowerCase())) {
                    matches.add(title);
                    items.add(new SearchItem(title.getName(), "Epaper"));
                }
            }
            if (AppConfig.getInstance(this).feedEnabled) {
                items.add(new SearchItem("News", "Header"));
                items.add(new SearchItem(query, "Feed"));
            }
        }
        // A new adapter on every edit, which resets the list's scroll position.
        resultList.setAdapter(new EpaperSearchAdapter2(this, items, matches));
    }

    /**
     * Opens the stories of a keyword, as an entity when fromEntities and as a tag otherwise;
     * originalName, when given, is the entity's name as shown.
     */
    public void openFeed(String keyword, String originalName, boolean fromEntities, boolean fromTrending, boolean closeSearch) {
        Intent intent = new Intent(this, StoryListFromTagsActivity.class);
        intent.putExtra("tag", keyword);
        // fromEntities wins over fromTrending: (true, true) gives "entities", (false, true)
        // "trending", (false, false) "tags".
        intent.putExtra("from", fromEntities ? "entities" : fromTrending ? "trending" : "tags");
        if (Helper.isNonEmpty(originalName)) {
            intent.putExtra("originalName", originalName);
        }
        startActivity(intent);
        // Finishing removes the search screen, so back from the stories screen skips it.
        if (closeSearch) {
            finish();
        }
    }
}
