/*
 * Shows one top-level category, with three possible layouts. Types webpage, weblink, link and url
 * get a web view. A category with children gets a ViewPager of FeedFragment pages under a tab
 * strip. Any other category gets a single feed bound by FeedPresenter. Pages are built lazily by
 * the inner pager adapter, backed by a two-entry LRU cache, and the strip is styled from
 * AppConfig's submenu settings. For categories with children, removeItems and refreshItems forward
 * to the FeedFragment currently shown; otherwise they act on this fragment's presenter adapter.
 * Voted polls are read from FeedDatabaseHelper inside a beginTransaction and commitAndClose pair.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollAnswer;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class SubcategoryFeedFragment extends Fragment {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * pagerAdapter exists only after inflateSubcategoryView, that is, only for categories with
     * children.
     */
    private SubcategoryPagerAdapter pagerAdapter; private Category category;

    View rootView; Activity activity;
    private FeedPresenter presenter;

    ArrayList<Category> subcategories = new ArrayList<>();
    /**
     * Filled by loadVotedPolls and used only to filter polls in refreshItems.
     */
    private ArrayList<PollAnswer> votedPolls = new ArrayList<>();

    /**
     * The category is also kept in the arguments, so after the framework re-creates the fragment
     * it is read back in onCreateView.
     */
    public static SubcategoryFeedFragment newInstance(Category category) {
        SubcategoryFeedFragment f = new SubcategoryFeedFragment();
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        f.setArguments(args);
        f.category = category;
        return f;
    }

    /**
     * getVotedPolls needs the helper's transaction connection, so the read sits between
     * beginTransaction and commitAndClose.
     */
    private void loadVotedPolls(Context context) {
        votedPolls.clear();
        FeedDatabaseHelper dbHelper = FeedDatabaseHelper.getInstance(context);
        dbHelper.beginTransaction();
        votedPolls = dbHelper.getVotedPolls("VotedPolls");
        dbHelper.commitAndClose();
    }

    private void inflateSubcategoryView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.feed_fragment_subcategory_view, container, false);
        viewPager = rootView.findViewById(R.id.pager);
        // The child fragment manager keeps the pages scoped to this fragment rather than to the
        // activity.
        pagerAdapter = new SubcategoryPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(null);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        tabStrip = rootView.findViewById(R.id.tabs);
        tabStrip.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf"), 0);
        // The strip builds its tabs from the pager's adapter and titles, so the adapter is set
        // first.
        tabStrip.setViewPager(viewPager);

        styleTabStrip();

        try {
            int themeTextSize = AppConfig.getInstance(activity).designConfig.cardsConfig.submenu.titleSize;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The cast applies to scaledDensity before the multiplication. For example,
            // scaledDensity 2.625 becomes 2, and with titleSize 14 the text size is 28.
            int textSize = (int) metrics.scaledDensity * themeTextSize;
            tabStrip.setTextSize(textSize);
            tabStrip.getLayoutParams().height = (int) Helper.dpToPixels(activity, AppConfig.getInstance(activity).designConfig.cardsConfig.submenu.height);
            tabStrip.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener goes on the strip, which receives the pager's page changes and passes them
        // on.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes category.children, which is the same order the adapter uses for
                // its pages.
                AnalyticsTracker.getInstance(activity).trackCategoryView(category.children.get(position));
                try {
                    // Example: parent "World" and child "Asia" give the screen name "World/Asia".
                    String parent = category.name + "/";
                    String screenName = parent + category.children.get(position).name;
                    AnalyticsTracker.getInstance(activity).trackScreen(screenName, activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }

    private void inflateFeedView(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.feedfragmentview, container, false);
        presenter.bindViews(rootView, activity, category, false, getUserVisibleHint());
    }

    /**
     * The colors are hex strings from AppConfig parsed by Color.parseColor. For one specific
     * package name, the background takes the category's own color and the text and indicator are
     * white.
     */
    private void styleTabStrip() {

        tabStrip.setBackgroundColor(Color.parseColor(AppConfig.getInstance(getActivity()).designConfig.cardsConfig.submenu.menuColor));

        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setBackgroundColor(Color.parseColor(category.color));
        }
        tabStrip.setTextColor(Color.parseColor(AppConfig.getInstance(getActivity()).designConfig.cardsConfig.submenu.fontColor));
        tabStrip.setIndicatorColor(Color.parseColor(AppConfig.getInstance(getActivity()).designConfig.cardsConfig.submenu.subMenuColor));

        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }
    }

    void refreshAdapter() {
        try {
            presenter.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches pages 100 ms later on the calling thread's looper. It does nothing when no pager
     * was inflated, as for web or single-feed layouts.
     */
    void scheduleSetPage(final int index) {
        if (viewPager != null) {
            new Handler().postDelayed(() -> setCurrentPage(index), 100);
        }
    }

    /**
     * Acts on this fragment's presenter adapter, not on a child page.
     */
    void updateItem(String postid) {
        try {
            presenter.adapter.updateItem(postid);
            presenter.adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void removeItems(ArrayList<String> readIds) {
        try {
            if (category.children != null && category.children.size() > 0) {
                // instantiateItem returns the page the pager already holds, so the one shown is
                // used rather than a new FeedFragment from the LRU cache.
                FeedFragment fragment = (FeedFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                fragment.removeItems(readIds);
            } else {
                presenter.adapter.setReadIds(readIds);
                presenter.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the shown child page when there are subcategories; otherwise it repeats
     * FeedFragment.refreshFeed's logic on this fragment's presenter.
     */
    void refreshItems() {
        try {
            if (category.children != null && category.children.size() > 0) {
                FeedFragment fragment = (FeedFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                fragment.refreshFeed();
            } else {
                if (presenter.isSpecialFeed) {
                    ArrayList<Poll> polls = presenter.adapter.getPollLists();
                    loadVotedPolls(activity);
                    int i = 0;

                    // Same filter as in FeedFragment: when a voted poll is removed, i steps back
                    // so the poll that slid into index i is checked next.
                    while (i < polls.size()) {
                        try {

                            boolean isRemoved = false;
                            for (int j = 0; j < votedPolls.size(); j++) {
                                PollAnswer votedPoll = votedPolls.get(j);
                                if (votedPoll.getPollId().equalsIgnoreCase(polls.get(i).getId())) {
                                    isRemoved = true;
                                    break;
                                } else {
                                    isRemoved = false;
                                }
                            }
                            if (isRemoved) {
                                polls.remove(i);
                                // the next poll has moved into this index
                                i--;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        i++;
                    }
                    presenter.adapter.setPollLists(polls);
                    presenter.adapter.notifyDataSetChanged();
                } else {
                    presenter.dataLoaded = false;
                    presenter.pollsLoaded = false;
                    presenter.addPollsToSections(activity, presenter.sections, true);
                    presenter.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        if (category == null) {
            // Falls back to the arguments, which newInstance always sets, when the field was lost
            // through re-creation.
            category = getArguments().getParcelable("category");
        }
        if (presenter == null) {
            presenter = new com.ralvotor.whitelabel.FeedActivities.FeedPresenter();
        }
        if (category != null) {
            // Any of these four link types gets the web view instead of a feed.
            if (category.type.equalsIgnoreCase("webpage") || category.type.equalsIgnoreCase("weblink") || category.type.equalsIgnoreCase("link") || category.type.equalsIgnoreCase("url")) {
                rootView = inflater.inflate(R.layout.feedfragmentwebview, container, false);
                presenter.setupWebView(rootView, category, activity);
            } else {
                // Inflate the layout container of the page
                if (category.children != null && category.children.size() > 0) {
                    inflateSubcategoryView(inflater, container);
                } else {
                    inflateFeedView(inflater, container);
                }
            }
        } else {
            rootView = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            ((TextView) rootView.findViewById(R.id.errorTV)).setText("Some thing went wrong");
            presenter.openMainActivity(activity);
        }
        // If no layout was produced, the user is sent to the main activity.
        if (rootView == null) {
            presenter.openMainActivity(activity);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (!presenter.isSpecialFeed && presenter.shimmerView != null && presenter.shimmerView.isShimmerStarted()) {
                presenter.shimmerView.stopShimmer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * getItem asks the LRU cache, whose create builds a FeedFragment for a missing position.
     * destroyItem evicts that position, so revisiting a page builds a new fragment.
     */
    public class SubcategoryPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds at most two pages; the least recently used entry is dropped when a third is added.
         */
        private final FragmentCache fragmentCache = new FragmentCache(2);

        SubcategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private Fragment createPage(Integer pageNumber) {
            // Each page gets its own child category plus the whole sibling list.
            return FeedFragment.newInstance(category.children.get(pageNumber), category.children);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentCache.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the fragment the manager already holds for this position, if there is one,
            // which is how removeItems and refreshItems reach the page on screen.
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Page count equals the number of children; this adapter is only created when there is
            // at least one child.
            return category.children.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return category.children.get(position).name.toUpperCase();
        }

        private class FragmentCache extends LruCache<Integer, Fragment> {
            FragmentCache(int size) {
                super(size);
            }

            @Override protected Fragment create(Integer pageNumber) {
                return createPage(pageNumber);
            }
        }
    }

}
