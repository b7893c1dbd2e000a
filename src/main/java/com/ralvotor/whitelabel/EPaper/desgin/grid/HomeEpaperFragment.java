/*
 * Shows the epaper home screen as a single-column list: first the titles the user subscribes to,
 * then stories from one configured feed category that load in pages as the user scrolls. onCreate
 * reads the subscribed volumes from Realm and collects the matching titles from the epaper
 * sections and their subsections. onCreateView then builds the views, one empty story group per
 * page request and the adapter, and starts the first fetch. FeedLoader delivers batches to
 * fetchPages, which clears, merges or replaces a group's stories in place and refreshes the
 * adapter, so groups, pageRequests and the adapter's list must stay aligned by position.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.CategoryInfo;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.kotlinFiles.epaper.Volume;
import com.ralvotor.whitelabel.mvp.FeedLoader;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;

public class HomeEpaperFragment extends Fragment implements FeedLoader.LoadCallback {

    private View rootView;
    private FragmentActivity activity;
    private RecyclerView recyclerView;
    /**
     * Epaper sections given to newInstance or restored from the arguments; the subscribed titles
     * are picked from them.
     */
    private ArrayList<com.ralvotor.whitelabel.EPaper.coreClasses.Section> epapers;
    private EpaperGridAdapter gridAdapter;
    private Realm realm;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * offlineMode turns off the shimmer and load-more paging, and makes merges read only each
     * category's window of stories.
     */
    private boolean loading, offlineMode, refreshing;
    private Handler handler = new Handler();
    /**
     * Holds one story group per entry in pageRequests, at the same index. The adapter shows the
     * story list of group 0.
     */
    ArrayList<Section> groups;

    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private LinearLayout loadMoreLayout;
    private LinearLayout loadFreshLayout;
    /**
     * The page size is kept as a string and parsed into each category's postCount, so each page
     * asks for 20 stories.
     */
    private static String defaultPageSize = "20";
    /**
     * A 1-based page number passed to FeedLoader. A refresh resets it to 1 and each load-more adds
     * one.
     */
    private int pageNumber;
    /**
     * Holds at most one category, the twin-app category, and only when the feed config enables it.
     */
    private ArrayList<Category> pageRequests = new ArrayList<>();
    private ShimmerFrameLayout shimmerView;
    /**
     * Titles whose id matches a subscribed Realm volume. The adapter receives them as its leading
     * rows.
     */
    ArrayList<Title> subscribedItems = new ArrayList<>();
    ArrayList<NewsItem> newsItems = new ArrayList<>();


    /**
     * The epaper list and offline flag are also kept in the arguments bundle, so a fragment
     * recreated by the system reads them back in onCreate.
     */
    public static HomeEpaperFragment newInstance(ArrayList<com.ralvotor.whitelabel.EPaper.coreClasses.Section> epapers,boolean offlineMode) {
        HomeEpaperFragment fragment = new HomeEpaperFragment();
        Bundle args = new Bundle();
        args.putSerializable("epapers", epapers);
        args.putBoolean("offlineMode", offlineMode);
        fragment.setArguments(args);
        fragment.epapers  = epapers;
        fragment.offlineMode = offlineMode;
        return fragment;
    }


    /**
     * Does nothing here; stories are handled in the batch callback inside fetchPages.
     */
    @Override
    public void onResult(boolean success) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fragment recreated without newInstance's direct field assignments gets here with
        // null epapers. The arguments bundle then fills both fields.
        if (epapers == null) {
            epapers = (ArrayList<com.ralvotor.whitelabel.EPaper.coreClasses.Section>) getArguments().getSerializable("epapers");
            offlineMode = getArguments().getBoolean("offlineMode");
        }
        // The default Realm configuration is set on every creation. deleteRealmIfMigrationNeeded
        // drops the stored data instead of migrating it when the schema changes.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded().build());
        realm = Realm.getDefaultInstance();

        RealmResults<Volume> volumes  = realm.where(Volume.class)
                .equalTo("subscribed",true).findAll();

        // Volume indexes are collected first, then each title id is parsed as an int and checked
        // against them. Title ids must be numeric strings, because parseInt throws otherwise.
        if (volumes != null && volumes.size() > 0) {
            ArrayList<Integer> volumeIndex = new ArrayList<>();
            volumeIndex.clear();
            for (Volume volume: volumes) {
                volumeIndex.add(volume.getVolumeIndex());
            }

            if (epapers != null) {
                for (int i=0;i<epapers.size();i++) {
                    ArrayList<Title> titles = epapers.get(i).getTitles();

                    if (titles != null) {
                        for (int j = 0; j < titles.size(); j++) {
                            if (volumeIndex.contains(Integer.parseInt(titles.get(j).getTitleId()))) {
                                subscribedItems.add(titles.get(j));
                            }
                        }
                    }

                    // Subsection titles are matched the same way, one level deep only; subsections
                    // of subsections are not visited.
                    ArrayList<com.ralvotor.whitelabel.EPaper.coreClasses.Section> sections = epapers.get(i).getSubSections();
                    if (sections != null) {
                        for (int j=0; j< sections.size(); j++) {
                            ArrayList<Title> sectionTitles = sections.get(j).getTitles();
                            // Subsection title lists are null-checked in the loop condition.
                            for (int k=0; sectionTitles != null && k< sectionTitles.size(); k++ ) {
                                if (volumeIndex.contains(Integer.parseInt(sectionTitles.get(k).getTitleId()))) {
                                    subscribedItems.add(sectionTitles.get(k));
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupViews must run before fetchPages, because the fetch callback uses groups,
        // gridAdapter and the loader views that setupViews creates.
        rootView = inflater.inflate(R.layout.fragment_home_epaper, container, false);
        setupViews();
        if (!offlineMode) {
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.startShimmer();
        }
        fetchPages();
        return rootView;
    }


    /**
     * The end position that last triggered a load-more. It keeps a list resting at its end from
     * sending repeated requests, and any upward scroll resets it.
     */
    private int lastLoadedPosition = 0;

    private void setupViews() {
        activity = getActivity();
        recyclerView = rootView.findViewById(R.id.homeEpaperRV);
        loadMoreLayout = rootView.findViewById(R.id.ll_load_more);
        shimmerView = rootView.findViewById(R.id.shimmer_view_container);
        loadFreshLayout = rootView.findViewById(R.id.ll_load_fresh);

        // A span count of one makes the grid a single-column list.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 1,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // SwipeRefresh
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1, swaps the pull spinner for the load-fresh
                // banner and fetches after a 500 ms delay. Without a network it only clears the
                // loaders and shows the configured message.
                if (Helper.isNetworkAvailable(activity)) {
                    refreshing = true;
                    pageNumber = 1;
                    swipeRefresh.setRefreshing(false);
                    loadFreshLayout.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchPages();
                        }
                    }, 500);
                } else {
                    hideLoaders();
                    Toast.makeText(activity,
                            AppConfig.getInstance(activity).networkUnavailableMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A missing or broken feed config only leaves pageRequests empty. In that case buildGroups
        // makes no groups, and setupAdapter shows an empty story list.
        CategoryInfo otherCategories = null;
        try {
            otherCategories = AppConfig.getCurrent().feedConfig.twinApp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When enabled, pageRequests holds exactly this one category, with a post count of 20.
        if (otherCategories != null && otherCategories.isEnabled()) {
            pageRequests.clear();
            Category category = new Category();
            category.id = otherCategories.getCategoryId();
            category.postCount = Integer.parseInt(defaultPageSize);
            pageRequests.add(category);
        }

        buildGroups();
        setupAdapter();

        // The first fetch in onCreateView uses this page 1.
        pageNumber = 1;
        // Load More
        if (!offlineMode) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The load-more check runs only on downward scrolls.
                    if (dy > 0) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = recyclerView.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // The position just past the last visible row. For example, with the first
                        // visible row at 15 and 5 rows on screen it is 20. That equals a total of
                        // 20, so the end is reached and page 2 is requested.
                        int loadedPosition = firstVisibleItem + visibleItemCount;

                        if (!loading && loadedPosition == totalItemCount
                                && loadMoreLayout.getVisibility() != View.VISIBLE
                                && lastLoadedPosition != loadedPosition) {
                            lastLoadedPosition = loadedPosition;
                            if (Helper.isNetworkAvailable(activity)) {
                                gridAdapter.notifyDataSetChanged();
                                pageNumber++;
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchPages();
                                    }
                                }, 500);
                            } else {
                                Toast.makeText(activity,
                                        AppConfig.getInstance(activity).networkUnavailableMessage,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Scrolling up clears lastLoadedPosition, so reaching the end again can
                    // trigger another load.
                    if (dy < 0) {
                        lastLoadedPosition = 0;
                    }
                }
            });
        }

    }


    /**
     * Creates an empty Section for each page request at the same index, labelled from its
     * category. Fetched stories later go into these lists.
     */
    private void buildGroups() {
        groups = new ArrayList<>();
        int pageRequestsSize = pageRequests.size();
        for (int i = 0; i < pageRequestsSize; i++) {
            Section section = new Section(pageRequests.get(i), new ArrayList<NewsItem>(), pageRequests.get(i).label, null);
            groups.add(section);
        }
    }


    private void setupAdapter() {
        // Only the first group's story list is shown. The adapter holds that same list object, so
        // merges into it appear after notifyDataSetChanged. The header rows (the followed titles,
        // then the headlines) always lead.
        gridAdapter = new EpaperGridAdapter(activity,
                groups.isEmpty() ? new ArrayList<NewsItem>() : groups.get(0).getStories(),
                subscribedItems, true,false);
        recyclerView.setAdapter(gridAdapter);
    }


    /**
     * Asks FeedLoader for the current pageNumber of the categories in pageRequests. Each batch
     * names the group it belongs to through groupPosition.
     */
    private void fetchPages() {
        FeedLoader.getInstance(getActivity()).loadItems(false, pageNumber, pageRequests,
                new FeedLoader.BatchCallback() {
                    @Override
                    public void onBatch(ArrayList<Section> response, int groupPosition, boolean isFirstLoad) {
                        hideLoaders();

                        // A first-load batch empties the group's list before merging, so its
                        // stories replace the existing ones instead of being added to them.
                        if (isFirstLoad && groups.size() > groupPosition) {
                            groups.get(groupPosition).getStories().clear();
                        }

                        // If the group exists, new stories go into its list, which the adapter
                        // also holds. Otherwise, online, the whole response section is inserted at
                        // that position.
                        if (groups.size() > groupPosition && groups.get(groupPosition) != null) {
                            mergeItems(response.get(0).getStories(), groupPosition);
                        } else {
                            if (offlineMode) {
                                replaceItems(response.get(0).getStories(), groupPosition);
                            } else {
                                groups.add(groupPosition, response.get(0));
                            }
                        }

                        // The adapter holds the same list objects, so one notify shows any clear,
                        // merge or insert.
                        gridAdapter.notifyDataSetChanged();
                    }
                }, new FeedLoader.ErrorCallback() {
                    @Override
                    public void onError() {
                        hideLoaders();
                    }
                }, this,false, false);
    }


    /**
     * Stops every loading indicator: the shimmer (used only online), the pull spinner and both
     * load banners. It runs on every batch and every error.
     */
    private void hideLoaders() {
        if (!offlineMode && shimmerView != null) {
            shimmerView.setVisibility(View.GONE);
            if (shimmerView.isShimmerStarted())
                shimmerView.stopShimmer();
        }
        swipeRefresh.setRefreshing(false);
        loadMoreLayout.setVisibility(View.GONE);
        loadFreshLayout.setVisibility(View.GONE);
    }


    // Adds stories whose id or guid is not yet in the group
    private void mergeItems(ArrayList<NewsItem> stories, int groupPosition) {
        // Duplicates are only checked when both the incoming list and the existing list are
        // non-empty; otherwise the stories are taken as they are.
        if (stories != null && stories.size() > 0 &&
                groups.get(groupPosition).getStories().size() > 0) {
            if (offlineMode) {
                Category category = pageRequests.get(groupPosition);

                // Offline, only the window from sortOrder to sortOrder + postCount is read. With
                // sortOrder 0 and postCount 20 that is indices 0 to 19, cut short at the end of
                // a shorter list.
                for (int i = category.sortOrder; i < category.postCount + category.sortOrder && i < stories.size(); i++) {
                    NewsItem ip = stories.get(i);
                    boolean getItem = false;
                    // A story counts as already present when any existing item shares its id or
                    // its guid, ignoring case.
                    for (NewsItem item : groups.get(groupPosition).getStories()) {
                        if (item != null && ((item.id != null && item.id.equalsIgnoreCase(ip.id)) ||
                                (item.guid != null && item.guid.equalsIgnoreCase(ip.guid)))) {
                            getItem = true;
                        }
                    }
                    if (!getItem) {
                        groups.get(groupPosition).getStories().add(ip);
                    }
                }
            } else {
                // Each incoming story is checked against the group as it grows, so a story
                // repeated within one batch is still added only once.
                for (NewsItem ip : stories) {
                    boolean getItem = false;
                    for (int i = 0; i < groups.get(groupPosition).getStories().size(); i++) {
                        NewsItem item = groups.get(groupPosition).getStories().get(i);
                        if (item != null && ((item.id != null && item.id.equalsIgnoreCase(ip.id)) ||
                                (item.guid != null && item.guid.equalsIgnoreCase(ip.guid)))) {
                            getItem = true;
                        }
                    }
                    if (!getItem) {
                        groups.get(groupPosition).getStories().add(ip);
                    }
                }
            }
        } else {
            // An empty group is filled all at once: offline through the window in replaceItems,
            // online by appending all the stories.
            if (offlineMode) {
                replaceItems(stories, groupPosition);
            } else {
                groups.get(groupPosition).getStories().addAll(stories);
            }
        }
    }


    /**
     * Fills the group with the stories at indices sortOrder up to, but not including, sortOrder +
     * postCount. Indices past the end throw and the catch skips them. With sortOrder 5, postCount
     * 20 and 12 stories, only indices 5 to 11 are kept, seven stories.
     */
    private void replaceItems(ArrayList<NewsItem> stories, int groupPosition) {
        groups.get(groupPosition).getStories().clear();
        Category category = pageRequests.get(groupPosition);
        for (int i = category.sortOrder; i < category.postCount + category.sortOrder; i++) {
            try {
                groups.get(groupPosition).getStories().add(stories.get(i));
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in onCreate.
        if (realm != null)
            realm.close();
    }
}
