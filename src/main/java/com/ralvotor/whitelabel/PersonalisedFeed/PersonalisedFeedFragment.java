/*
 * Shows stories from the local database for the user's chosen categories, and fetches pages of 40
 * posts from the posts API into that database when it runs short. onCreateView builds the views
 * once, takes category ids from AutoCategoryReceiver or from the stored preference, and starts
 * FeedLoadTask. That task reads stories per category off the main thread, drops repeats, sorts
 * them newest first and appends them to the single section the adapter shows. When a read comes
 * back empty while online, loadPage requests a page, and ArticleSaveTask stores it and either
 * reads the database again or checks for new posts. The fields page, lastKey, totalRecords,
 * loadedCount, canLoadMore and loadPending are shared by these steps and decide when the next load
 * may run.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.cache.AutoCategoryReceiver;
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
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalisedFeedFragment extends Fragment {
    private Context context;
    private RelativeLayout progressLayout;
    private LinearLayout errorLayout;
    private TextView newPostText;

    private ArrayList<NewsItem> stories = new ArrayList<>();
    private RecyclerView storiesList;
    private LinearLayoutManager layoutManager;
    private ArrayList<Section> sections;
    private FeedSectionAdapter adapter;
    private Category currentCategory;
    private boolean isConnected;
    private View rootView;
    /**
     * Next API page to request; reset to 1 whenever the feed is rebuilt from scratch.
     */
    private int page = 1;
    /**
     * Set true after each successful read or save, and set false as soon as a scroll-triggered
     * load starts, so one scroll starts only one load.
     */
    private boolean canLoadMore;
    /**
     * Date of the oldest story shown so far, handed to the follow-up database query after the
     * first read.
     */
    private String lastKey;
    /**
     * Count of all stored stories as seen by the latest database read; compared with loadedCount
     * to spot newly saved posts.
     */
    private double totalRecords;
    /**
     * Count of all stored stories after the latest save; starts at 0.
     */
    private int loadedCount;
    /**
     * Allows one API fetch per load request when the database read comes back empty.
     */
    private boolean loadPending = true;

    private ArrayList<String> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so when the view is created again the fragment reuses it
        // without reloading data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_feed, container, false);
            initViews();
            if (AutoCategoryReceiver.Companion.getCategoryList().size() > 0) {
                categories.addAll(AutoCategoryReceiver.Companion.getCategoryList());
            } else {
                String value = Helper.getStringPreference(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfig.getInstance(context).websiteId);
                // The preference holds an ArrayList's toString form, so "[12, 7]" loses its
                // brackets, splits on commas and trims to "12" and "7".
                String[] prioritySplit = (value.replace("[", "").replace("]", "")).split(",");
                for (String val : prioritySplit) {
                    categories.add(val.trim());
                }
                // The chooser is offered only when no preference was stored.
                if (!Helper.isNonEmpty(value)) {
                    showCategoryChooser();
                }
            }
            // Connectivity is read once here, and FeedLoadTask uses this value for every later
            // load.
            isConnected = Helper.isNetworkAvailable(context);
            loadFromDatabase();
            try {
                AnalyticsTracker.getInstance(context).trackScreen("UserPersonalisedFeed", context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    private void initViews() {
        context = getActivity();
        LinearLayout toolbar = rootView.findViewById(R.id.inflatedLL);
        progressLayout = rootView.findViewById(R.id.progressLayout);
        errorLayout = rootView.findViewById(R.id.errorLL);
        newPostText = rootView.findViewById(R.id.newPostTV);
        storiesList = rootView.findViewById(R.id.latestStoriesRV);
        layoutManager = new LinearLayoutManager(context);
        storiesList.setLayoutManager(layoutManager);
        storiesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    // load the next batch once the end of the list is within four items
                    if (layoutManager.getItemCount() <= (4 + position) && canLoadMore) {
                        loadPending = true;
                        canLoadMore = false;
                        progressLayout.setVisibility(View.VISIBLE);
                        loadFromDatabase();
                    }
                }
            }
        });
        // All stories sit in one "news" section, which is rebuilt after every read.
        currentCategory = new Category();
        currentCategory.type = "news";

        ArrayList<Category> sites = new ArrayList<>();
        sites.add(currentCategory);

        sections = new ArrayList<>();
        Section section = new Section(currentCategory, new ArrayList<>(), currentCategory.label, null);
        sections.add(section);

        adapter = new FeedSectionAdapter(sections, false, sites, (Activity) context, false) {
            @Override
            public void onItemSelected(Category category) {

            }

            @Override
            public void onStateChanged(boolean isIdle) {

            }
        };
        adapter.setHeaderContainer(toolbar);
        storiesList.setAdapter(adapter);
        // The new-posts banner rebuilds the feed: stories is emptied, so the next read takes the
        // first-load query again from page 1.
        newPostText.setOnClickListener(v -> {
            newPostText.setVisibility(View.GONE);
            canLoadMore = false;
            loadPending = true;
            stories.clear();
            page = 1;
            loadFromDatabase();
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * The main screen's categories to choose from while none is chosen; each choice is kept in
     * preferCategory and the feed is read again for the chosen categories.
     */
    private void showCategoryChooser() {
        ArrayList<Category> choices = new ArrayList<>();
        // Candidates come from the "categories" extra of the hosting activity's intent.
        ArrayList<Category> shown = getActivity().getIntent().getParcelableArrayListExtra("categories");
        for (int i = 0; shown != null && i < shown.size(); i++) {
            // the home page and web pages hold no stories of their own
            if (!"0".equals(shown.get(i).id) && !"webpage".equalsIgnoreCase(shown.get(i).type)) {
                choices.add(shown.get(i));
            }
        }
        RecyclerView chooser = rootView.findViewById(R.id.categoriesRV);
        chooser.setLayoutManager(new LinearLayoutManager(context));
        chooser.setAdapter(new CategoryAdapter(context, choices, (ArrayList<String> selectedIds) -> {
            // Stored in the bracketed toString form that onCreateView parses back.
            Helper.putStringPreference(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfig.getInstance(context).websiteId, selectedIds.toString());
            categories.clear();
            categories.addAll(selectedIds);
            stories.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            loadPending = true;
            loadFromDatabase();
        }, 0));
        rootView.findViewById(R.id.inflatedLL).setVisibility(View.VISIBLE);
    }

    private void loadFromDatabase() {
        progressLayout.setVisibility(View.GONE);
        new FeedLoadTask().execute();
    }


    /**
     * The error view appears only when no story has been loaded at all.
     */
    private void showErrorIfEmpty() {
        if (stories != null && stories.size() <= 0)
            errorLayout.setVisibility(View.VISIBLE);
    }


    class FeedLoadTask extends AsyncTask<Void, Void, List<NewsItem>> {

        @Override
        protected List<NewsItem> doInBackground(Void... voids) {
            // While the list is empty, each category's stories are read in full; after that, the
            // read goes on from lastKey.
            List<NewsItem> lists = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                if (stories.size() == 0) {
                    lists.addAll(AppDatabase.getInstance(context).storyDao().getStoriesByCategory(categories.get(i)));
                } else {
                    lists.addAll(AppDatabase.getInstance(context).storyDao().getStoriesByCategoryAndType(categories.get(i), lastKey));
                }
            }
            // All stored stories are counted, not only those of the chosen categories.
            List<NewsItem> oldItems = new ArrayList<>(AppDatabase.getInstance(context).storyDao().getAllStories());
            totalRecords = oldItems.size();
            LinkedHashSet<NewsItem> hashSet = new LinkedHashSet<>(lists);
            lists.clear();
            lists.addAll(hashSet);
            // newest first
            Collections.sort(lists, (lhs, rhs) -> {
                // Dates are parsed as longs and compared rhs against lhs, so for dates 100 and 200
                // the story dated 200 comes first.
                final long lTime = Long.parseLong(rhs.date);
                final long rTime = Long.parseLong(lhs.date);
                return lTime < rTime ? -1 : (lTime == rTime ? 0 : 1);
            });
            return lists;
        }

        @Override
        protected void onPostExecute(List<NewsItem> list) {
            super.onPostExecute(list);
            try {
                if (list != null && list.size() > 0) {
                    canLoadMore = true;
                    // After the sort, this is the oldest date in the batch.
                    lastKey = list.get(list.size() - 1).date;
                    // When more stories are stored than at the last save (on the first read
                    // loadedCount is 0), page 1 is fetched without the insert flag to check for
                    // new posts.
                    if (totalRecords > loadedCount) {
                        page++;
                        loadPage(1, false);
                    }
                    stories.addAll(list);

                    sections.clear();
                    Section section = new Section(currentCategory, stories, currentCategory.label, null);
                    sections.add(section);
                    adapter.notifyDataSetChanged();
                } else {
                    int tempPage;
                    if (isConnected) {
                        //fetch pages through API and call again.
                        if (stories.size() < 6) {
                            tempPage = page;
                            page++;
                            progressLayout.setVisibility(View.VISIBLE);
                            loadPending = true;
                        } else {
                            // Otherwise the page after those already stored is fetched at 40 per
                            // page, e.g. 95 stored gives ceil(2.375) + 1 = 4.
                            tempPage = (int) (Math.ceil(totalRecords / 40) + 1);
                        }
                        // loadPending is cleared here, so another empty read shows the error view
                        // and does not fetch again.
                        if (loadPending) {
                            loadPending = false;
                            progressLayout.setVisibility(View.VISIBLE);
                            loadPage(tempPage, true);
                        } else {
                            showErrorIfEmpty();
                        }

                    } else {
                        showErrorIfEmpty();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With isInsert true the saved posts are read back into the feed; with false the save only
     * checks whether new posts arrived.
     */
    private void loadPage(int page, boolean isInsert) {
        String getUrl = AppConfig.listPostsUrl + AppConfig.getInstance(context).feedKey + "/cid/0/page/" + page + "/record/40"
                + "/object/lite";
        fetchFeed(getUrl, isInsert);
    }

    public void fetchFeed(String getUrl, final boolean isInsert) {

        ApiClient.getInstance(context).sendJsonRequest(getUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // Only a true "status" with a non-empty "data" array is saved; every other
                // response ends in the empty-list check.
                if (jsonObject.optBoolean("status")) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    if (data != null) {
                        if (data.length() > 0) {
                            new ArticleSaveTask(data, isInsert).execute();
                            return;
                        }
                    }
                }
                showErrorIfEmpty();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressLayout.setVisibility(View.GONE);
                showErrorIfEmpty();
            }
        }, true);
    }

    class ArticleSaveTask extends AsyncTask<Void, Void, Void> {
        private JSONArray array;
        private boolean isInsert;

        ArticleSaveTask(JSONArray array, boolean isInsert) {
            this.array = array;
            this.isInsert = isInsert;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    // A JSONException stops the loop, and then loadedCount is not updated.
                    NewsItem session = new NewsItem(array.getJSONObject(i));
                    AppDatabase.getInstance(context).storyDao().insertStory(session);
                }
                List<NewsItem> list = new ArrayList<>(AppDatabase.getInstance(context).storyDao().getAllStories());
                // The stored total after inserting is what the new-posts check compares with
                // totalRecords.
                loadedCount = list.size();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            canLoadMore = true;
            if (isInsert) {
                loadFromDatabase();
            } else {
                // Example: 50 stored at the last read and 53 after this save shows the new-posts
                // banner.
                if (loadedCount > totalRecords) {
                    newPostText.setVisibility(View.VISIBLE);
                } else {
                    // With no new posts and fewer than 6 stories shown, the next page is fetched
                    // and stored for display.
                    if (stories.size() < 6) {
                        int tempPage = page;
                        page++;
                        progressLayout.setVisibility(View.VISIBLE);
                        loadPage(tempPage, true);
                    }
                }
            }
        }
    }
}
