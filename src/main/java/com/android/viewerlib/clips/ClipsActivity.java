/*
 * Loads a list of clips from the clip API and shows them in a staggered grid. onCreate reads the
 * extras and picks the list type: "clipbook" when a clipbook_id is present, otherwise "recent". It
 * then binds the views and asks a ClipListController to fetch the URL that buildUrl returns. The
 * controller answers through onClipsReady, which appends to the shared clips list and creates or
 * refreshes the adapter, or through onClipsFailed, which shows a message only if nothing has
 * loaded yet. bindViews must run before loadClips, because both callbacks touch the grid, the
 * progress bar and the empty-state text.
 */
package com.android.viewerlib.clips;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.activity.ViewerBaseActivity;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.grid.StaggeredGridView;
import com.android.viewerlib.views.MyTextView;

import java.util.ArrayList;

/**
 * Shows clips in a staggered grid: those of a volume ("v_id"), or with "clipbook_id" those of a
 * clipbook, which can be deleted.
 */
public class ClipsActivity extends ViewerBaseActivity implements
        AbsListView.OnScrollListener, ClipsResultListener {
    private Context context;
    private ProgressBar progressBar;
    private StaggeredGridView clipGrid;
    private boolean loading = false;
    private boolean loaded = false;
    private ArrayList<Clip> clips = new ArrayList<Clip>();
    private ClipListController clipLoader;
    private ClipsActivity self;
    private Boolean hasMore;
    private String volumeId;
    private ClipGridAdapter clipAdapter;
    private String listType;
    private String clipbookName;
    private int page = 1;
    private String clipbookId;
    private String clipId;
    private Boolean isClipbook = false;
    private MyTextView noDataText;

    /**
     * Returns the fetch URL for the list type. It returns null for an unknown type, or for
     * "clipbook" without a clipbookId, and loadClips treats null as a failure. Side effects:
     * hasMore is set (true for recent, false for clipbook), isClipbook is set, and page is
     * post-incremented, so the first clipbook call asks for page 1 and a second call asks for page
     * 2.
     */
    private String buildUrl(String type) {

        String url = null;
        if (type.equalsIgnoreCase("recent")) {
            url = "https://api.newsviewer.example/v1/clip/get/vol_id/" + volumeId;
            hasMore = true;
            // The clip id is appended to the volume URL only when one is set.
            if (clipId != null) {
                url = url + "clip_id/" + clipId;

            }
        } else if (type.equalsIgnoreCase("clipbook")) {
            if (clipbookId != null) {
                isClipbook = true;
                url = "https://api.newsviewer.example/v1/clipbook/listclips/"
                        + "clipbook_id/" + clipbookId + "/page/" + page++;
                hasMore = false;
            }
        }

        return url;

    }

    /**
     * Chooses the title: "All Clips" for recent, "<name> Clips" for a clipbook with a name,
     * otherwise "Clips". A clipbook name also sets isClipbook.
     */
    private String getTitleText() {
        String titleToShow = "Clips";
        if (listType.equalsIgnoreCase("recent")) {
            titleToShow = "All Clips";
        }
        else if (listType.equalsIgnoreCase("clipbook")) {
            if (clipbookName != null) {
                isClipbook = true;
                titleToShow = clipbookName + " Clips";
            }
        }
        return titleToShow;
    }

    /**
     * buildUrl runs first, so hasMore is already set when it is handed to the controller. A null
     * URL goes straight to onClipsFailed, and since nothing has loaded yet the empty-state text is
     * shown.
     */
    private void loadClips() {
        String url = buildUrl(listType);
        if (url == null) {
            onClipsFailed();
            return;
        }
        clipLoader.fetchClips(url, hasMore);
    }

    private void bindViews() {
        progressBar = findViewById(ViewerResources.Id.progress_view);
        clipGrid = findViewById(ViewerResources.Id.gvIssues);
        // self is assigned in onCreate before bindViews, so this activity is the scroll listener.
        clipGrid.setOnScrollListener(self);

        noDataText = findViewById(ViewerResources.Id.no_data_text);
        // Hidden until a first load fails.
        noDataText.setVisibility(View.GONE);

        updateColumnCount();

    }

    /**
     * Portrait and landscape get the same count: 2 columns normally, 3 when the isTablet boolean
     * resource is true.
     */
    private void updateColumnCount() {
        int cols = 2;
        if (context.getResources().getBoolean(
                ViewerResources.Bool.isTablet)) {
            cols = 3;
        }
        clipGrid.setColumnCountLandscape(cols);
        clipGrid.setColumnCountPortrait(cols);
        clipGrid.invalidate();
    }

    @Override
    public void onClipsReady(ArrayList<Clip> results) {
        // Guarded because the bar is looked up in bindViews.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        loading = false;

        // Marks that at least one response arrived, so a later failure keeps the grid instead of
        // showing the error text.
        if (!loaded) {
            loaded = true;

        }

        // Results are appended, not replaced, so successive responses accumulate; duplicates are
        // not filtered.
        clips.addAll(results);

        // The first response builds the adapter over the shared clips list. Later responses pass
        // that same list again, recompute the columns and notify the adapter.
        if (clipAdapter == null) {
            clipAdapter = new ClipGridAdapter(context, clips, isClipbook);
            clipGrid.setAdapter(clipAdapter);

        } else {
            clipAdapter.setClips(clips);
            updateColumnCount();
            clipAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onClipsFailed() {
        loading = false;
        // Before any success, the spinner is replaced by the error text; after one, the grid stays
        // as it is.
        if (!loaded) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Unable to load clips");

        }
        // The connectivity toast is shown on every failure while offline, whether or not clips
        // have loaded.
        if (!ViewerUtils.isNetworkAvailable(context)) {
            showToast("Sorry, no internet connectivity.");
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewerResources.Layout.clips);

        context = this;
        self = this;
        // Default mode when the extras carry no clipbook id.
        listType = "recent";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            volumeId = extras.getString("v_id");
            clipbookId = extras.getString("clipbook_id");
            clipbookName = extras.getString("clipbook_name");
            // A clipbook_id switches to clipbook mode. Without one, the volume id from v_id drives
            // the recent list.
            if (clipbookId != null) {
                listType = "clipbook";
            }
        }
        if (listType == null) {
            finish();
        }
        String hitTag = "ClipList";

        ViewerUtils.trackScreen(context, hitTag);

        bindViews();
        getTitleText();

        // The controller reports back to this activity through ClipsResultListener.
        clipLoader = new ClipListController(self);
        loadClips();
        setActionBarTitle("Clips");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
