package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.cast.framework.CastContext;
import com.ralvotor.whitelabel.cache.StoryTracker;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.config.BaseConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PollStore;

import java.util.ArrayList;

/**
 * Swipe pager of StoryFragment pages over the list handed over in PostListHolder, opened at the
 * "position" extra. Every story shown is recorded as read, and the result tells the opener to
 * refresh its read marks.
 */
public class StoryDetailActivity extends ThemedActivity implements StoryFragment.StoryListener {

    private ArrayList<NewsItem> stories;
    private NewsItem currentStory;
    private Toolbar toolbar;
    private RelativeLayout headerLayout;
    private CastContext castContext;
    private boolean tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is handed over in memory through PostListHolder rather than in the intent.
        stories = PostListHolder.takePosts();
        // The list lives only in memory, so a screen recreated without it has nothing to show.
        if (stories == null || stories.size() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_story_detail);
        toolbar = findViewById(R.id.toolbar);
        headerLayout = findViewById(R.id.headerRL);
        Category category = getIntent().getParcelableExtra("category");
        setupBackToolbar(category != null && category.name != null ? category.name : "");

        try {
            // Where no shared Cast context can be had, castContext stays null, each page gets
            // null, and the screen still opens.
            castContext = CastContext.getSharedInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int position = 0;
        try {
            // The position arrives as a string extra. A missing or non-numeric value throws here
            // and leaves 0.
            position = Integer.parseInt(getIntent().getStringExtra("position"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An index outside the list falls back to the first story. For example, "3" with two
        // stories opens story 0, so stories.get in showStory cannot fail.
        if (position < 0 || position >= stories.size()) {
            position = 0;
        }

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                return StoryFragment.newInstance(stories, index, StoryDetailActivity.this, toolbar, headerLayout, castContext);
            }

            @Override
            public int getCount() {
                return stories.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showStory(index);
            }
        });
        viewPager.setCurrentItem(position);
        // Each story shown counts towards its categories' scores in the story-view tracker.
        try {
            // Any missing link in this config chain throws and is caught. Tracking then stays off
            // and stories are only marked read.
            BaseConfig autoCategories = AppConfig.getInstance(this).feedConfig.cmsFeatures.autoNotificationConfig;
            if (autoCategories.isEnabled()) {
                StoryTracker.instance.startTracking(this, autoCategories.getSyncTime(), autoCategories.getServicePolicy());
                tracking = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after tracking is decided, so the opening story is counted too. Selecting page
        // 0 raises no page change of its own.
        showStory(position);
    }

    /**
     * Marks the story read, counts it for its categories while tracking is on, and sets RESULT_OK
     * so the opener refreshes its read marks.
     */
    private void showStory(int index) {
        currentStory = stories.get(index);
        PollStore.getInstance(this).saveReadState(this, currentStory);
        if (tracking) {
            // While tracking, every story shown must carry a non-null category list.
            String[] categoryIds = new String[currentStory.categories.size()];
            for (int i = 0; i < categoryIds.length; i++) {
                categoryIds[i] = currentStory.categories.get(i).id;
            }
            StoryTracker.instance.trackStory(currentStory.guid, categoryIds, this);
        }
        setResult(RESULT_OK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            // This may be a fresher copy handed over by onStoryChanged.
            Helper.shareStory(currentStory, this);
            return true;
        } else if (id == R.id.save) {
            FeedDatabaseHelper databaseHelper = FeedDatabaseHelper.getInstance(this);
            // The id check keeps a story from being bookmarked twice.
            if (databaseHelper.isBookmarked(currentStory.id)) {
                Toast.makeText(this, "Already in bookmarks", Toast.LENGTH_SHORT).show();
            } else {
                databaseHelper.insertBookmark(currentStory);
                Toast.makeText(this, "Added to bookmarks", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A page that refreshed its story from the server hands the fresh copy over for sharing and
     * saving.
     */
    @Override
    public void onStoryChanged(NewsItem story) {
        // The pager also builds neighbouring pages, so only a copy of the story now shown replaces
        // it.
        if (currentStory != null && story != null && story.id != null && story.id.equals(currentStory.id)) {
            currentStory = story;
        }
    }

    /**
     * The toolbar gives way to the floating player and comes back with it.
     */
    @Override
    public void onPipChanged(boolean mode) {
        if (mode) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }
}
