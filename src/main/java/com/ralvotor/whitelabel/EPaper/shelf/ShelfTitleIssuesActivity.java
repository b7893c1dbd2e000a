/*
 * Lists the issues of one shelf title in a grid that loads more pages as the user scrolls.
 * onCreate reads the title from the intent extras, binds the views and asks a TitleIssuesFetcher
 * for the first page. The fetcher calls back showIssues with each parsed page, or showLoadError on
 * failure. Two flags tie these together: loaded chooses between a full-screen error and a quiet
 * footer failure, and loadingMore stops scroll events from requesting a page while one is in
 * flight.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.EPaper.shelf.adapter.IssueAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.model.Issue;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class ShelfTitleIssuesActivity extends ThemedActivity implements AbsListView.OnScrollListener {

    public String titleId;
    private String titleName;
    private String titleType;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Collects every page received so far. The adapter gets this same list, so each new page is
     * appended and earlier pages stay.
     */
    private ArrayList<Issue> issues = new ArrayList<Issue>();
    private GridView gridView;
    private ProgressBar progressBar;
    private LinearLayout loadMoreLayout;
    private RelativeLayout noInternetLayout;
    private TextView errorText;

    private TitleIssuesFetcher fetcher;
    private IssueAdapter adapter;

    /**
     * Becomes true with the first delivered page and is never reset, so later failures do not
     * replace the grid with the error layout.
     */
    private boolean loaded = false;
    private boolean loadingMore = false;


    private Context context;
    private ShelfTitleIssuesActivity activity;

    /**
     * Sets the starting state: spinner on; error text, footer and no-connection layout hidden;
     * toolbar titled with an up arrow.
     */
    private void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        errorText = findViewById(R.id.errorTV);
        noInternetLayout = findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);

        loadMoreLayout = findViewById(R.id.ll_load_more);
        loadMoreLayout.setVisibility(View.GONE);

        errorText.setVisibility(View.GONE);
        gridView = findViewById(R.id.gvIssues);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Issues");
    }

    private void showRetrySnackbar() {
        View.OnClickListener retryClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                // A retry starts a fresh fetcher, so it asks again for the first page with the
                // title's archived status.
                fetcher = new TitleIssuesFetcher(activity);
                fetcher.requestPage(titleId, getIntent().getExtras().getBoolean("is_archived"));
            }
        };
        Snackbar.make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", retryClick).setActionTextColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    private void updateColumnCount() {
        DisplayMetrics dm = Helper.getDisplayMetricsOf(context);
        int deviceWidth = dm.widthPixels;
        // Tablets always use three columns
        int numColumn = (getResources().getBoolean(R.bool.isTablet)) ? 3 : Helper.getColumnCountForWidth(deviceWidth);
        gridView.setNumColumns(numColumn);
        gridView.invalidate();
    }

    /**
     * Runs on the UI thread from the fetcher's parse task. It appends the page and clears
     * loadingMore so scrolling can request the next page. The adapter is created on the first page
     * and refreshed on later ones.
     */
    public void showIssues(ArrayList<Issue> newIssues) {
        if (progressBar != null)
            this.progressBar.setVisibility(View.GONE);
        if (!loaded) {
            loaded = true;
        }
        issues.addAll(newIssues);
        loadingMore = false;
        updateColumnCount();
        if (adapter == null) {
            adapter = new IssueAdapter(context, issues, titleType, titleId, titleName);
            gridView.setAdapter(adapter);
        } else {
            adapter.setIssues(issues);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * If no page has loaded yet, a failure shows the no-connection layout with Unable to load,
     * plus a Retry snackbar only when the device is also offline. On a later page it only hides
     * the footer, and the issues already loaded stay on screen.
     */
    public void showLoadError() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        loadingMore = false;
        loadMoreLayout.setVisibility(View.GONE);
        if (!loaded) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            errorText.setText("Unable to load");
            if (!Helper.isNetworkAvailable(context)) {
                showRetrySnackbar();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view);
        context = this;
        activity = this;

        Bundle extras = getIntent().getExtras();
        titleId = extras.getString("title_id");
        titleName = extras.getString("title_name");
        Boolean isArchieved = extras.getBoolean("is_archived");
        titleType = extras.getString("title_type");

        if (titleId == null) {
            finish();
            return;
        }

        try {
            AnalyticsTracker.getInstance(context).trackScreen("ShelfTitleIssuesActivity", context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String screenName = (isArchieved ? "ArchiveSubscription : " : "Shelf : ") + titleId + " : " + titleName;

        bindViews();

        // Setting up endless scroll
        gridView.setOnScrollListener(this);
        fetcher = new TitleIssuesFetcher(activity);
        fetcher.requestPage(titleId, isArchieved);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is requested before the first page has arrived or while a request is still
        // pending.
        if (issues != null && issues.size() > 0 && !loadingMore) {
            // Fetches the next page when fewer than 10 items remain after the first visible one,
            // unless the fetcher has already seen the last page. For example, with 40 issues
            // loaded and item 31 first on screen, 40 minus 31 is 9, so page 2 is requested.
            if (totalItemCount - firstVisibleItem < 10 && fetcher.hasMore()) {
                loadingMore = true;
                loadMoreLayout.setVisibility(View.VISIBLE);
                // The same fetcher keeps its page counter, so this asks for the page after the
                // last one requested.
                fetcher.requestPage(titleId, getIntent().getExtras().getBoolean("is_archived"));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
