/*
 * Shows the user's purchased shelf as tabs, one per title type, backed by ShelfPagerAdapter.
 * onCreate leaves at once when no user data is stored. Otherwise it sets up the toolbar, colours
 * the tab strip from the app's submenu style and builds the pager. Each page selected in the pager
 * is passed on to the adapter, and each resume resets the static offline flag shared with
 * ShelfFragment.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.rwconnectlib.api.UserPreferences;
import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.shelf.adapter.ShelfPagerAdapter;
import com.ralvotor.whitelabel.config.MenuStyle;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;

import java.util.ArrayList;
import java.util.List;

public class ShelfActivity extends ThemedActivity {

    private Boolean initialized = false;
    private ShelfActivity activity;
    private Context context;

    private CoordinatorLayout coordinatorLayout;

    /**
     * View Pager and related
     */
    private TabLayout tabLayout;
    ViewPager viewPager;
    ShelfPagerAdapter pagerAdapter;

    /**
     * The colours come from config strings, and Color.parseColor throws IllegalArgumentException
     * on a string it cannot parse, which would end onCreate. Unselected tabs use fontColor and the
     * selected tab uses headerFontColor.
     */
    private void applyTabColors() {
        MenuStyle menuStyle = AppConfig.getInstance(context).designConfig.cardsConfig.submenu;
        tabLayout.setBackgroundColor(Color.parseColor(menuStyle.menuColor));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(menuStyle.subMenuColor));
        tabLayout.setTabTextColors(Color.parseColor(menuStyle.fontColor), Color.parseColor(menuStyle.headerFontColor));
    }

    private void setupPager() {
        List<String> tabTitles = new ArrayList<String>();
        for (int i = 0; i < Title.getTypes().size(); i++) {
            // Each tab label is the type name plus s, so a type Magazine gives the tab Magazines.
            // Labels keep the order that Title.getTypes returns.
            tabTitles.add(i, Title.getTypes().get(i) + "s");
        }

        // Without a network the toast warns the user, but the pager is still built so the tabs
        // appear.
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        CharSequence menu[] = tabTitles.toArray(new CharSequence[tabTitles.size()]);
        // The page count passed in is the number of labels, so there is one page per title type.
        pagerAdapter = new ShelfPagerAdapter(context, getSupportFragmentManager(), menu, menu.length);

        viewPager.removeAllViews();
        viewPager.setAdapter(pagerAdapter);
        // Links the tab strip to the pager, so the tabs take their labels from the adapter and
        // switch pages when tapped.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void clearLoadingFlag() {
        // The flag is static, so clearing it here resets it for every ShelfFragment at once, on
        // each resume.
        ShelfFragment.offline = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shelf);
        activity = this;
        context = this;


        try {
            AnalyticsTracker.getInstance(context).trackScreen("ShelfActivity", context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If user is not logged in then return
        if (UserPreferences.getUserData(context) == null) {
            finish();
            return;
        }

        getIntent().getExtras();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Purchase Issues");

        tabLayout = findViewById(R.id.tabs);
        applyTabColors();

        // Setting tab view pager
        viewPager = findViewById(R.id.pager);


        setupPager();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                // Forwards every newly selected page index to the adapter; the scroll callbacks
                // around it do nothing.
                pagerAdapter.selectPage(page);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    @Override
    public void onDestroy() {
        // A NullPointerException thrown during the superclass teardown is swallowed so it does not
        // crash the app while the screen closes.
        try {
            super.onDestroy();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home button will return to parent activity
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        clearLoadingFlag();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
