/*
 * Shows one category's stories as full-screen pages in a vertically swiped pager, and loads more
 * pages from FeedLoader as the user nears the end. newInstance stores the category, the category
 * list and the section config. onCreateView adds the category to selectedItems, binds the views,
 * builds one empty Section per selected category and attaches a FeedPagerAdapter given section 0's
 * story list, then loads page 1 as a refresh. Each batch clears the matching section (on a
 * refresh) or merges into it, then refreshes the pager. Errors roll back the page counter and show
 * a no-data or no-connection notice.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.adapters.FeedPagerAdapter;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.config.SectionConfig;
import com.ralvotor.whitelabel.mvp.FeedLoader;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.utilities.CustomVerticalViewPager;
import com.ralvotor.whitelabel.other.utilities.VerticalPageTransformer;

import java.util.ArrayList;

public class BriefFragment extends Fragment implements FeedLoader.LoadCallback {
    /**
     * Must be non-null: without it selectedItems stays empty, no section is built, and
     * setupPagerAdapter has no sections.get(0) to read.
     */
    public Category category;
    ArrayList<Section> sections;
    ArrayList<Category> selectedItems = new ArrayList<>();
    private FragmentActivity activity;
    private View rootView;
    private CustomVerticalViewPager pager;
    private FeedPagerAdapter pagerAdapter;
    private ArrayList<Category> categories;
    /**
     * One-based page number asked of FeedLoader; raised before each load-more and lowered again on
     * error, never below 1.
     */
    private int page = 1;
    private LinearLayout loadMoreLayout;
    private RelativeLayout noInternetLayout;
    private ProgressBar progressBar;
    private TextView errorText;
    private SectionConfig callback;


    public static BriefFragment newInstance(Category category, ArrayList<Category> categories, SectionConfig sectionConfig) {
        BriefFragment briefFragment = new BriefFragment();
        briefFragment.category = category;
        briefFragment.categories = categories;
        briefFragment.callback = sectionConfig;
        return briefFragment;
    }

    /**
     * The load result itself is ignored here; batches and errors arrive through the callbacks
     * given in loadPage.
     */
    @Override
    public void onResult(boolean success) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void bindViews(View rootView) {
        pager = rootView.findViewById(R.id.vPager);
        loadMoreLayout = rootView.findViewById(R.id.ll_load_fresh);
        progressBar = rootView.findViewById(R.id.pb);
        noInternetLayout = rootView.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);

        errorText = rootView.findViewById(R.id.errorTV);
        // The sections must exist before the adapter is made, since setupPagerAdapter reads
        // section 0's stories.
        buildSections();
        setupPagerAdapter();


        pager.setOnItemClickListener(new CustomVerticalViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen over the whole story list of section 0 at the tapped
                // position; the other arguments are passed as they stand.
                Helper.openStoryDetail(activity, sections.get(0).getStories(), position, 2, category,1);
            }
        });
    }

    // appends only the stories whose id and guid are not already in the section
    private void mergeItems(ArrayList<NewsItem> stories, int position) {
        // Stories match on id or guid, ignoring case; for example a section holding A and B, given
        // A and C, gains only C. An empty section takes the batch whole.
        if (stories != null && stories.size() > 0 && sections.get(position).getStories().size() > 0) {
            for (NewsItem story : stories) {
                boolean alreadyExist = false;
                for (int i = 0; i < sections.get(position).getStories().size(); i++) {
                    NewsItem item = sections.get(position).getStories().get(i);
                    if ((item != null) && ((item.id != null && item.id.equalsIgnoreCase(story.id)) || (item.guid != null && item.guid.equalsIgnoreCase(story.guid)))) {
                        alreadyExist = true;
                    }
                }
                if (!alreadyExist)
                    sections.get(position).getStories().add(story);
            }
        } else
            sections.get(position).getStories().addAll(stories);
    }

    private void setupPagerAdapter() {
        // Returns early when the fragment is detached, which the delayed rebuild in refreshPager
        // can run into.
        if (getActivity() == null || !isAdded()) return;
        pagerAdapter = new FeedPagerAdapter(activity, getChildFragmentManager(), sections.get(0).getStories(), callback,this);
        pager.setAdapter(pagerAdapter);
    }

    private void loadPage(final boolean isRefreshing) {
        FeedLoader.getInstance(activity).loadItems(isRefreshing, page, selectedItems, new FeedLoader.BatchCallback() {
            @Override
            public void onBatch(ArrayList<Section> sections, int position, boolean isRefreshingLoad) {
                progressBar.setVisibility(View.GONE);
                setLoadingVisible(false);
                if (noInternetLayout != null)
                    noInternetLayout.setVisibility(View.GONE);

                int currentPosition = pager.getCurrentItem();

                // On a refreshing batch the target section is emptied first, so mergeItems then
                // takes the batch whole.
                if (isRefreshingLoad && BriefFragment.this.sections.size() > position)
                    BriefFragment.this.sections.get(position).getStories().clear();

                // A position past the current sections inserts the batch's first section there;
                // add requires the position to be at most the list size.
                if (BriefFragment.this.sections.size() > position && BriefFragment.this.sections.get(position) != null)
                    mergeItems(sections.get(0).getStories(), position);
                else
                    BriefFragment.this.sections.add(position, sections.get(0));
                // Uses loadPage's own isRefreshing flag, not the batch's isRefreshingLoad.
                refreshPager(isRefreshing);
            }
        }, new FeedLoader.ErrorCallback() {
            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                setLoadingVisible(false);

                // The no-data text shows only when nothing has loaded yet; a failed load-more
                // keeps the stories already shown.
                if (sections == null || sections.size() < 1 || sections.get(0) == null || sections.get(0).getStories().size() < 1) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    errorText.setText(activity.getResources().getString(R.string.no_data_found));
                }
                // Rolls back the page counter, so a failed page 3 sets it to 2 and the next
                // near-end swipe asks for page 3 again.
                if (page > 1)
                    page = page - 1;
                else
                    page = 1;

                // The connection notice goes on the activity's content view as a snackbar, or as a
                // toast if that view is missing.
                if (!Helper.isNetworkAvailable(activity)) {

                    try {

                        View v = getActivity().findViewById(android.R.id.content);

                        if (v != null)
                            Snackbar.make(v, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this, false, false);
    }


    private void buildSections() {
        // One empty section per selected category, in the order of selectedItems.
        sections = new ArrayList<>();
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            Section section = new Section(selectedItems.get(i), new ArrayList<NewsItem>(), selectedItems.get(i).label, null);
            sections.add(section);
        }
    }


    private void refreshPager(boolean isRefreshingLoad) {
        // A refresh rebuilds the adapter now and again after 100 ms; a load-more only notifies the
        // existing adapter.
        if (isRefreshingLoad) {
            setupPagerAdapter();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupPagerAdapter();
                }
            }, 100);


        } else {

            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        // Needs pagerAdapter to exist, so refresh must follow onCreateView.
        pagerAdapter.setNeedsRefresh(true);
        pagerAdapter.notifyDataSetChanged();
    }

    public void scrollToFirst() {

        try {
            if (pager != null)
                pager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Failures, such as being called before the views are bound, are only logged.
     */
    public void setLoadingVisible(boolean shouldShow) {
        try {
            loadMoreLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = (View) inflater.inflate(R.layout.brief_layout, container, false);
        activity = getActivity();

        // selectedItems outlives the view, so each onCreateView call appends the category again
        // and buildSections makes a section for each entry.
        if (category != null)
            selectedItems.add(category);


        bindViews(rootView);

        pager.setPageTransformer(true, new VerticalPageTransformer());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.info("position of swipe- " + position);
                // loads the next page when the user nears the end of the list
                if (sections != null && sections.size() > 0 && sections.get(0) != null && sections.get(0).getStories().size() > 0 && position > 0 && position >= sections.get(0).getStories().size() - 3) {
                    page = page + 1;
                    setLoadingVisible(true);
                    loadPage(false);
                    if (pagerAdapter != null)
                        pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each new view starts over from page 1 with a refreshing load.
        page = 1;
        loadPage(true);
        return rootView;
    }


}
