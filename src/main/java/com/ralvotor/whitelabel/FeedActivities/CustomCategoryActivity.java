/*
 * Shows one Category, passed in the launching intent, as a tabbed pager with one
 * SubcategoryFeedFragment per tab. onCreate requires the "custom_cat_object" extra; without it the
 * screen shows an error and finishes. With it, initViews themes the toolbar and header from
 * AppConfig and sets up Cast, setUpPager attaches the adapter, and setupTabs links the tab strip.
 * setupTabs then chooses displayedCategories (the category's children, or the category itself) and
 * notifies both views. The pager adapter reads displayedCategories on every call, so setupTabs
 * must run after the pager exists.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.config.AppSettings;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class CustomCategoryActivity extends ThemedActivity {
    Toolbar toolbar;
    RelativeLayout noInternetView;
    private Category customCategory;
    MenuTextView categoryHeader;
    private CustomCategoryActivity activity;
    private MediaRouteButton castButton;
    /**
     * The cast context, listener and player are kept in fields so onDestroy can detach and release
     * them.
     */
    private CastContext castContext;
    private CastStateListener castStateListener;
    private CastPlayer castPlayer;

    /**
     * Handling the views declaration and related event listeners.
     */
    ImageView toolbarIcon;
    /**
     * Requires customCategory to be set and activity to be assigned, which onCreate does first.
     * Color.parseColor throws IllegalArgumentException for any malformed color string in the
     * config.
     */
    private void initViews() {
        RelativeLayout background = findViewById(R.id.appBackground);
        background.setBackgroundColor(Color.parseColor(AppConfig.getCurrent().designConfig.backgroundColor));


        toolbarIcon = findViewById(R.id.toolbar_icon);

        titleText = findViewById(R.id.titleText);
        categoryHeader = findViewById(R.id.categoryHeaderIfLogoUsed);
        categoryHeader.setBackgroundColor(Color.parseColor(AppConfig.getInstance(activity).designConfig.menuConfig.backgroundColor));
        titleText.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        categoryHeader.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(customCategory.name + "");

        titleText.setText("" + customCategory.name);


        noInternetView = findViewById(
                R.id.no_internet_goto_saved_article);
        noInternetView.setVisibility(View.INVISIBLE);

        spinner = findViewById(R.id.pw_spinner);

        castContext = CastContext.getSharedInstance(activity);
        castButton = findViewById(R.id.media_route_button_casted);

        // The cast button and Cast wiring are set up only when the config's chromecast feature
        // flag is on.
        if (AppConfig.getCurrent().feedConfig.cmsFeatures.chromecastEnabled) {
            castButton.setVisibility(View.VISIBLE);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
            setupCast();
        } else {
            castButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the receiver id from the feed config, syncs the cast button with the current cast
     * state, and creates a CastPlayer that tracks session availability.
     */
    private void setupCast() {


        if (castContext != null) {
            String receiverApplicationID = "";

            AppSettings currentAppSettings = AppConfig.getInstance(activity).feedConfig;
            if (currentAppSettings != null) {
                receiverApplicationID = currentAppSettings.smrId;
            }

            // The receiver id is changed only when the config supplies a non-empty value.
            if (Helper.isNonEmpty(receiverApplicationID)) {
                castContext.setReceiverApplicationId(receiverApplicationID);
            }

            int castState = castContext.getCastState();
            // The button is hidden only when the cast state equals 1; the listener below keeps
            // this in sync afterwards.
            if (castState != 1) {
                castButton.setVisibility(View.VISIBLE);
            } else {
                castButton.setVisibility(View.GONE);
            }

            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int i) {
                    // Outside state 1, the button is made visible only if it is currently GONE, so
                    // other visibilities are left as they are.
                    if (i == 0x01)
                        castButton.setVisibility(View.GONE);
                    else if (castButton.getVisibility() == View.GONE)
                        castButton.setVisibility(View.VISIBLE);
                }
            };
            castContext.addCastStateListener(castStateListener);

            // Kept in a field as well, so onDestroy can clear its listener and release it.
            final CastPlayer player = new CastPlayer(castContext);
            castPlayer = player;
            player.isCastSessionAvailable();
            player.setSessionAvailabilityListener(new CastPlayer.SessionAvailabilityListener() {
                @Override
                public void onCastSessionAvailable() {
                    // When a session appears, playback is seeked to the start and a pending
                    // refresh is flagged in Helper; losing the session clears that flag.
                    player.seekTo(0);
                    Helper.setPendingRefresh(true);
                }

                @Override
                public void onCastSessionUnavailable() {
                    Helper.setPendingRefresh(false);
                }
            });
        }

    }

    /**
     * The list the tabs and pager read; setupTabs replaces it, so its size is 0 until then.
     */
    ArrayList<Category> displayedCategories = new ArrayList<Category>();

    MenuTextView titleText;

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    /**
     * Built when the activity object is constructed; its page count and titles always follow
     * displayedCategories.
     */
    CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
    /**
     * Tab-strip color for one specific package name; page changes overwrite it with the selected
     * category's color.
     */
    String statesmanColor = "#EE6100";
    ProgressBar spinner;
    long startTime = System.currentTimeMillis();

    /**
     * Initializing pager tabs
     */
    private void setupTabs() {
        tabStrip = findViewById(R.id.tabs);
        // Set custom font for the tabs
        Typeface headerFont = Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf");
        tabStrip.setTypeface(headerFont, Typeface.NORMAL);

        tabStrip.setViewPager(viewPager);
        // A white menu background switches the strip to the submenu's colors; any other background
        // is reused with white text and indicator.
        if (AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor.equalsIgnoreCase("#ffffff")) {
            tabStrip.setBackgroundColor(Color.parseColor(AppConfig.getInstance(activity).designConfig.cardsConfig.submenu.menuColor));
            tabStrip.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.cardsConfig.submenu.fontColor));
            tabStrip.setIndicatorColor(Color.parseColor(AppConfig.getInstance(this).designConfig.cardsConfig.submenu.subMenuColor));
        } else {
            tabStrip.setBackgroundColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }

        if (this.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setBackgroundColor(Color.parseColor(statesmanColor));
        }

        //Set tabs font size in pixels as it has been sent in sp
        int tabsFontSizeInPixels = Helper.spToPx(AppConfig.getInstance(this).designConfig.cardsConfig.submenu.titleSize, activity);
        tabStrip.setTextSize(tabsFontSizeInPixels);

        // The strip's height comes from the submenu config in dp, and requestLayout applies the
        // new height.
        tabStrip.getLayoutParams().height = (int) Helper.dpToPixels(this, (float) AppConfig.getInstance(this).designConfig.cardsConfig.submenu.height);
        tabStrip.requestLayout();


        if (this.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    String title = "Category List category name = "
                            + displayedCategories.get(position).name;
                    AnalyticsTracker tracker = AnalyticsTracker
                            .getInstance(activity);
                    tracker.trackScreen(title, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For that same package name, each selected tab recolors the strip with its
                // category's color and refreshes the options menu.
                if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                    // Indexed into displayedCategories, the list the tabs show.
                    statesmanColor = displayedCategories.get(position).color;
                    tabStrip.setBackgroundColor(Color.parseColor(statesmanColor));
                    invalidateOptionsMenu();

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });

        // rootCategories holds only the passed category. Example: if it has 3 children, 3 tabs
        // show them; with no children, a single tab shows the category itself.
        ArrayList<Category> subCategories = rootCategories.get(0).children;
        if (subCategories != null && subCategories.size() > 0) {
            displayedCategories = subCategories;
        } else {
            displayedCategories = rootCategories;
        }

        tabStrip.setVisibility(View.VISIBLE);
        // With one tab the strip is hidden, so only the feed is shown.
        if (displayedCategories.size() == 1) {
            tabStrip.setVisibility(View.GONE);
        }

        // Both are notified so the pager picks up the new count and the strip rebuilds its tabs.
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    /**
     * Attaches the pager adapter and sets the category header font.
     */
    public void setUpPager() {
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Set custom font for category header
        Typeface headerFont = Typeface.createFromAsset(activity.getAssets(),
                "fonts/menutext.ttf");
        categoryHeader.setTypeface(headerFont);

    }

    public void openBookmarks() {
        Intent intent = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    private ArrayList<Category> rootCategories = new ArrayList<Category>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_category);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        // The category arrives in the extras under "custom_cat_object"; without it, customCategory
        // stays null.
        if (bundle != null && bundle.containsKey("custom_cat_object")) {
            customCategory = (Category) bundle.get("custom_cat_object");
        }
        // The order matters: initViews reads customCategory, setUpPager creates viewPager, and
        // setupTabs binds to it and fills the list.
        if (customCategory != null) {
            rootCategories.clear();
            rootCategories.add(customCategory);
            initViews();
            setUpPager();
            setupTabs();
        } else {
            try {
                Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            finish();

        }

    }

    /**
     * Detaches the cast listener and releases the player before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (castContext != null && castStateListener != null) {
            castContext.removeCastStateListener(castStateListener);
        }
        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Its (View) signature fits a layout onClick handler; it opens the bookmarked posts screen.
     */
    public void onSavedArticleTapped(View view) {
        openBookmarks();
    }

    /**
     * Builds pages lazily through an LRU cache of 3 fragments keyed by position, and each fragment
     * is created from displayedCategories.
     */
    private class CategoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private FragmentLruCache fragmentCache = new FragmentLruCache(3);

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // LruCache.get calls create on a miss, so a fragment is built the first time its
            // position is requested.
            return fragmentCache.get(position);
        }

        @Override
        public int getCount() {
            return displayedCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return displayedCategories.get(position).name.toUpperCase();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Evicting the position first makes a later getItem build a new fragment instead of
            // returning the destroyed one.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        private class FragmentLruCache extends LruCache<Integer, Fragment> {

            public FragmentLruCache(int maxSize) {
                super(maxSize);
            }

            protected Fragment createFragment(Integer position) {
                return SubcategoryFeedFragment.newInstance(displayedCategories
                        .get(position));
            }

            @Override
            protected Fragment create(Integer position) {
                return createFragment(position);
            }
        }
    }
}
