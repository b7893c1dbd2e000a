/*
 * Fetches the collection tree once and builds a tab pager over it. Tab 0 is HomeEpaperFragment
 * with the whole section list and an offline flag, and each later tab is an EPaperGridFragment for
 * one top-level section. A failed request still builds the pager, with no sections and offline
 * set, so only the home tab appears. The drawer is a list of HomeItem rows dispatched by their
 * title text. Login and logout go through LogoutManager, and its callbacks only redraw the menu so
 * the account row reflects the session.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.rwconnectlib.LogoutManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.LastReadActivity;
import com.ralvotor.whitelabel.EPaper.adapter.EPaperAdapter;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsLoader;
import com.ralvotor.whitelabel.EPaper.shelf.ShelfActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The e-paper home: the followed titles and news first, then one grid per collection of the
 * config's e-paper key; the drawer holds the account and the e-paper screens.
 */
public class HomeActivity extends ThemedActivity implements LogoutManager.LogoutListener {

    /**
     * Set once the first automatic follow of a title was asked for in this process.
     */
    public static boolean subscriptionRequested;

    /**
     * A drawer row; type 2 is the account row.
     */
    public static class HomeItem {
        private String title;
        private Iconify.IconValue icon;
        /**
         * setupMenu uses 0 for rows that open a screen and 2 for the account row.
         */
        private int type;

        public HomeItem(String title, Iconify.IconValue icon, int type) {
            this.title = title;
            this.icon = icon;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public Iconify.IconValue getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Null until showPages runs; the pager adapter reads it, so the pager gets its adapter only
     * after this is set.
     */
    private ArrayList<Section> sections;
    private boolean offline;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private DrawerLayout drawerLayout;
    private EPaperAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_home);
        drawerLayout = findViewById(R.id.drawerLayout);
        setupDrawerToolbar(drawerLayout);
        // The shared LogoutManager instance is set up with this activity and the g_id string
        // before the drawer's login and logout actions can use it.
        LogoutManager.getInstance().init(this, getResources().getString(R.string.g_id));
        setupMenu();

        viewPager = findViewById(R.id.pager);
        tabStrip = findViewById(R.id.tabs);
        // The same collection request as the search screen; its sections become the pager's tabs.
        ApiClient.getInstance(this).sendJsonRequest(AppConfig.getInstance(this).getCollectionMetaUrl() + AppConfig.getInstance(this).epaperKey + "/order/order", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                showPages(new SectionsLoader(response.toString()).getSections(), false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An empty list with offline set still builds a pager, holding just the home tab.
                showPages(new ArrayList<Section>(), true);
            }
        }, true);
    }

    private void showPages(ArrayList<Section> sections, boolean offline) {
        // Both fields are set before the adapter is created, since its getCount, getItem and
        // getPageTitle read them.
        this.sections = sections;
        this.offline = offline;
        viewPager.setAdapter(new EpaperPagerAdapter(getSupportFragmentManager()));
        // Called after setAdapter, as the tab strip takes its tabs from the pager's current
        // adapter.
        tabStrip.setViewPager(viewPager);
    }

    private void setupMenu() {
        final ArrayList<HomeItem> items = new ArrayList<>();
        // The account row is position 0, with an empty title and no icon.
        items.add(new HomeItem("", null, 2));
        items.add(new HomeItem("Home", Iconify.IconValue.fa_home, 0));
        items.add(new HomeItem("My Shelf", Iconify.IconValue.fa_book, 0));
        items.add(new HomeItem("Last Reads", Iconify.IconValue.fa_history, 0));
        items.add(new HomeItem("Search", Iconify.IconValue.fa_search, 0));
        items.add(new HomeItem("My Editions", Iconify.IconValue.fa_pencil, 0));
        // The News row exists only when news is enabled, which shifts the Settings position;
        // openMenuItem therefore matches on title text, not position.
        if (AppConfig.getInstance(this).feedEnabled) {
            items.add(new HomeItem("News", Iconify.IconValue.fa_newspaper_o, 0));
        }
        items.add(new HomeItem("Settings", Iconify.IconValue.fa_cog, 0));

        menuAdapter = new EPaperAdapter(this, items);
        menuAdapter.setItemClickListener(new EPaperAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, ArrayList<HomeItem> items) {
                // Negative positions are ignored.
                if (position >= 0) {
                    // The account row's empty title matches no case, so tapping it only closes the
                    // drawer.
                    openMenuItem(items.get(position).getTitle());
                }
            }
        });
        menuAdapter.setAuthListener(new EPaperAdapter.AuthActionListener() {
            @Override
            public void onLogin(View v, int position, ArrayList<HomeItem> items) {
                LogoutManager.getInstance().checkSession(HomeActivity.this, HomeActivity.this);
            }

            @Override
            public void onLogout(View v, int position, ArrayList<HomeItem> items) {
                LogoutManager.getInstance().logout(HomeActivity.this, HomeActivity.this);
            }
        });
        RecyclerView menuList = findViewById(R.id.epaperMenuRV);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(menuAdapter);
    }

    private void openMenuItem(String title) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (title) {
            case "Home":
                // Home switches back to the first tab instead of starting a screen.
                viewPager.setCurrentItem(0);
                break;
            case "My Shelf":
                startActivity(new Intent(this, ShelfActivity.class));
                break;
            case "Last Reads":
                startActivity(new Intent(this, LastReadActivity.class));
                break;
            case "Search":
                startActivity(new Intent(this, EpaperSearchActivity.class));
                break;
            case "My Editions":
                startActivity(new Intent(this, SubscribeEpaperCollection.class));
                break;
            case "News":
                startActivity(new Intent(this, MainActivityNewDesign.class));
                break;
            case "Settings":
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    /**
     * The account row shows the session the login screen may have started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the account row with the current session.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged(Boolean status) {
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(Boolean status) {
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when it is already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private class EpaperPagerAdapter extends FragmentStatePagerAdapter {

        EpaperPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Tab p > 0 shows section p - 1. With 3 sections there are 4 tabs, and tab 2 shows
            // sections[1].
            if (position == 0) {
                return HomeEpaperFragment.newInstance(sections, offline);
            }
            return EPaperGridFragment.newInstance(sections.get(position - 1));
        }

        @Override
        public int getCount() {
            // One extra tab for the home page, so an empty offline list still gives a count of 1.
            return sections.size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The home tab is titled "HOME"; the others take their section's collection name.
            return position == 0 ? "HOME" : sections.get(position - 1).getCollection();
        }
    }
}
