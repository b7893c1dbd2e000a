/*
 * Shows the stories recorded as recently read as a single-section list. onCreateView inflates the
 * shared bookmarked-posts layout, hides its toolbar, sets the empty-state text and gets the
 * PollStore. loadStories then reads the recent reads from the store, shows the empty view when
 * there are none, and wraps the stories in one "news" Category section for FeedSectionAdapter.
 */
package com.ralvotor.whitelabel.audio;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.mvp.FeedSectionAdapter;
import com.ralvotor.whitelabel.other.helper.PollStore;

import java.util.ArrayList;

public class RecentReadStoryFragment extends Fragment {

    ArrayList<NewsItem> stories = new ArrayList<>();
    private PollStore storyStore;
    RecyclerView recyclerView;
    FeedSectionAdapter adapter;
    private RelativeLayout emptyView;
    private Activity activity;

    /**
     * Must run after onCreateView has assigned activity, storyStore, emptyView and recyclerView.
     */
    private void loadStories() {

        stories = storyStore.getRecentReads(activity);
        // The empty view is only ever made visible here, and the adapter is still attached when
        // the list is empty.
        if (stories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Category recentReadStoriesCategory = new Category();
        recentReadStoriesCategory.type = "news";

        ArrayList<Category> categories = new ArrayList<>();
        categories.add(recentReadStoriesCategory);

        ArrayList<Section> sectionList = new ArrayList<>();
        // The single section reuses the category built above, which is also the only entry in
        // categories.
        Section section = new Section(recentReadStoriesCategory, stories, recentReadStoriesCategory.label, null);
        sectionList.add(section);
        // Both adapter callbacks are left empty because this list reacts neither to category
        // selection nor to state changes.
        adapter = new FeedSectionAdapter(sectionList, false, categories, activity, false) {
            @Override
            public void onItemSelected(Category category) {

            }

            @Override
            public void onStateChanged(boolean enabled) {

            }
        };
        adapter.loading = true;
        recyclerView.setAdapter(adapter);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View recentReadStoriesView = inflater.inflate(R.layout.bookmarkedpostsactivity, container, false);
        emptyView = recentReadStoriesView.findViewById(R.id.RL_no_data);
        recyclerView = recentReadStoriesView.findViewById(R.id.itemsRecyclerView);
        // The toolbar that comes with the shared layout is hidden in this fragment.
        recentReadStoriesView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        activity = getActivity();
        storyStore = PollStore.getInstance(activity);
        // Any failure while setting the empty-state text is caught and ignored, so loading still
        // goes ahead.
        try {
            ((TextView) recentReadStoriesView.findViewById(R.id.notext)).setText(activity.getString(R.string.no_data));
        } catch (Exception e) {
        }
        loadStories();
        return recentReadStoriesView;
    }
}
