/*
 * Shows the clips of one title in a pull-to-refresh grid, loaded page by page from a JSON
 * endpoint. onCreate reads the "title_id" and "title" extras, builds the views in initViews and
 * requests page 1 through loadClips. The response handler fills the shared clips list and then
 * either attaches a new adapter or refreshes the existing one, while failures go to
 * showLoadFailure or showEmptyState. Pull gestures reload page 1 or fetch the next page, and
 * tapping a cell opens ClipGalleryActivity with the loaded list.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.desgin.list.EpaperListAdapter;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClipsListActivity extends ThemedActivity implements AbsListView.OnScrollListener
{

    private GridView gridView;
    private ProgressBar progressBar;
    private String activityName = "com.ralvotor.whitelabel.paper.VolumeListActivity";

    public EpaperListAdapter adapter;

    public ArrayList<Clip> clips = new ArrayList<>();

    private int lastScrollTotal = 0;
    private String url;
    private ClipsListActivity activity;
    private ProgressBar loadingProgressBar;
    private RelativeLayout loadingLayout;

    private ImageView noFileImage;
    private TextView emptyText;
    private String titleId;

    private RelativeLayout contentLayout;
    private PullToRefreshGridView pullToRefresh;
    /**
     * Static, so every instance of this activity reads and writes the same page number.
     */
    public static int currentPage = 1;
    private Context context;
    int pageCounter = 1;


    private String title;
    private boolean toastShown = false;

    private void loadClips(int page, boolean refresh) {

        emptyText.setVisibility(View.GONE);

        noFileImage.setVisibility(View.GONE);
        // The response handler reads currentPage rather than the page argument, so a second load
        // started before the first answers changes how that first response is applied.
        currentPage = page;

        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

        emptyText.setVisibility(View.GONE);

        noFileImage.setVisibility(View.GONE);

        // Every call shown passes true, so the grid stays visible while a load runs.
        if (!refresh) {

            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        Logger.debug(" doInBackground starts");

        // The instance is fetched before the static clipByTitleUrl is read, and the returned
        // object is not kept.
        AppConfig.getInstance(ClipsListActivity.this);
        url = AppConfig.clipByTitleUrl +
                titleId;




        // Later pages continue after the last clip already loaded
        if (refresh && currentPage > 1) {

            if (clips != null && clips.size() > 0) {

                // For example, if the last loaded clip has id 42, the URL ends with "/clip_id/42".
                // The page number itself is never sent.
                url += "/clip_id/" + clips.get(clips.size() - 1).getId();
            }
        }


        // The raw Listener receives an Object, and onResponse casts it to JSONObject before
        // passing it to handleResponse.
        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener() {
                    public void handleResponse(JSONObject response) {
                        try {


                            pullToRefresh.onRefreshComplete();
                            progressBar.setVisibility(View.GONE);
                            // When status is false the loading layout is cleared, and the empty
                            // state appears only if no clips are held.
                            if (!Boolean.valueOf(response.getBoolean("status"))) {
                                showLoadFailure();
                            } else {

                                JSONObject data = response.getJSONObject("data");
                                JSONArray jArray = data.getJSONArray("clips");

                                // Clearing happens only after a successful status. A failed
                                // pull-down therefore keeps the old clips, while page 1 replaces
                                // them and later pages append.
                                if (currentPage == 1 ) clips.clear();

                                for (int i = 0; i < jArray.length(); i++)
                                    clips.add(new Clip(jArray.getJSONObject(i)));


                                loadingProgressBar.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);

                                if (clips.isEmpty()) {

                                    contentLayout.setVisibility(View.GONE);
                                    gridView.setVisibility(View.GONE);
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    noFileImage.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);

                                    // The offline toast is only considered when a successful
                                    // response still leaves no clips.
                                    if (!Helper.isNetworkAvailable(activity)) {
                                        AppConfig.getInstance(context);
                                        Toast.makeText(activity, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                                    }

                                } else {

                                    contentLayout.setVisibility(View.VISIBLE);
                                    gridView.setVisibility(View.VISIBLE);


                                    // Later pages only notify the adapter that was given this
                                    // clips list when page 1 loaded.
                                    if (currentPage == 1) {
                                        adapter = new EpaperListAdapter(activity, R.layout.clip_or_issue_item, clips);

                                        gridView.setAdapter(adapter);

                                    } else {

                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }

                                    }


                                }


                            }
                        } catch (Exception e) {

                            // Unlike showLoadFailure, any parse or view error here hides the grid
                            // even when clips are already held.
                            showEmptyState();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Network and HTTP errors follow the same path as a false status.
                        showLoadFailure();

                    }
                }, true);
    }

    private void loadBannerAd() {
        Logger.debug(activityName + " : load_ads()");
        LinearLayout linearLayout = ClipsListActivity.this.findViewById(R.id.linearLayout);

        // Clearing first keeps ads from stacking, since this runs on every configuration change as
        // well as at creation.
        linearLayout.removeAllViews();

        Helper.showAdInLayout(linearLayout, activity, true, "Banner - bottom");
    }

    private void refreshLayout() {
        Logger.debug(activityName + " : detectorientation");
        gridView.invalidate();

        loadBannerAd();
    }

    /**
     * Keeps the current grid on screen when some clips are held and only stops the refresh and
     * progress indicators.
     */
    private void showLoadFailure() {
        if (clips.isEmpty()) {
            showEmptyState();
            return;
        }
        pullToRefresh.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * loadingLayout stays visible as the container for the empty image and text, with its own
     * spinner hidden.
     */
    private void showEmptyState() {
        pullToRefresh.onRefreshComplete();
        contentLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void initViews() {

        pullToRefresh = findViewById(R.id.gridview);
        gridView = pullToRefresh.getRefreshableView();
        // AUTO_FIT lets the column count follow the available width.
        gridView.setNumColumns(GridView.AUTO_FIT);
        progressBar = findViewById(R.id.progressbar);
        loadingProgressBar = findViewById(R.id.progress_bar);
        loadingLayout = findViewById(R.id.RL_progress_bar);
        noFileImage = findViewById(R.id.nofile);
        emptyText = findViewById(R.id.notext);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent i = new Intent(activity, ClipGalleryActivity.class);

                i.putExtra("position",position);
                // Sends the whole loaded list together with the tapped index.
                i.putExtra("cliplist",clips);
                startActivity(i);
            }
        });


        // Pulling down reloads the first page, pulling up loads the next one
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                loadClips(1, true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshview) {


                // For example, after page 2 has loaded, a pull-up requests page 3, and the URL is
                // extended with the id of the last held clip.
                loadClips(currentPage + 1, true);

            }


        });


        contentLayout = findViewById(R.id.ll_preissue_content);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(activityName + " : onConfigurationChanged");

        refreshLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The theme has to be set before setContentView. A menu background of "#FFFFFF", in any
        // letter case, selects the light theme and anything else selects the dark one.
        setTheme(AppConfig.getInstance(ClipsListActivity.this).designConfig.menuConfig.backgroundColor.equalsIgnoreCase("#FFFFFF") ? R.style.AppThemeLight : R.style.AppThemeDark);
        setContentView(R.layout.clips_list);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Helper.applyToolbarTheme(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // title is still null here. These early titles are replaced below, and only the coloured
        // span set last remains.
        getSupportActionBar().setTitle("All Issues : "+title);
        Logger.debug(activityName + " : onCreate");

        activity = this;
        context = this;

        Bundle extras = getIntent().getExtras();
        // The activity must be started with extras, otherwise getExtras returns null and this line
        // throws.
        titleId = extras.getString("title_id");
        title = extras.getString("title");
        getSupportActionBar().setTitle("All Clips : "+ title);
        getSupportActionBar().setTitle(title);
        SpannableString s = new SpannableString(getSupportActionBar().getTitle());
        // Colours the whole title with the configured menu text colour. Color.parseColor throws on
        // a malformed colour string.
        s.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.getInstance(ClipsListActivity.this).
                designConfig.menuConfig.textColor)), 0, s.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        // Analytics errors are caught so they cannot stop the activity from being created.
        try {
            String screenName = "VolumeList : " + title;
            AnalyticsTracker.getInstance(context).trackScreen(screenName, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();


        // The first load passes refresh true, so the grid is not hidden, and with page 1 no
        // clip_id is added to the URL.
        loadClips(1, true);

        //ads
        refreshLayout();
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 12 items of which 6 are visible starting at index 6, lastItem is 12,
        // which equals the total, so the end of the list has been reached.
        final int lastItem = firstVisibleItem + visibleItemCount;

        if (lastItem >= totalItemCount) {
            // Comparing with lastScrollTotal means each new item total is handled once rather than
            // on every scroll event.
            if (totalItemCount != lastScrollTotal) {

                if (!Helper.isNetworkAvailable(activity)) {

                    // toastShown limits the offline warning to one per resume.
                    if (!toastShown) {

                        AppConfig.getInstance(ClipsListActivity.this);
                        Toast.makeText(activity, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                        toastShown = true;
                    }

                    // Returning before lastScrollTotal is updated lets the same total be handled
                    // again once the network is back.
                    return;
                }

                lastScrollTotal = totalItemCount;
                pageCounter = 0;
            }
        }

    }

    //menu related stuff;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_epaper_common, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.action_settings)
            startActivity(new Intent(getBaseContext(), SettingsActivity.class));
        // The settings item also falls through to the superclass, after its activity has been
        // started.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {

        // Resetting here allows the offline toast to appear again after the user returns to the
        // screen.
        toastShown = false;
        super.onResume();
    }
}
