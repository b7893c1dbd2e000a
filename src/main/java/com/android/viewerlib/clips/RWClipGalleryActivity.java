/*
 * Shows clips one per page in a ViewPager and lets the user share the current one. onCreate takes
 * the start position, the parcelable "cliplist" and an optional "clip_id" from the extras. Without
 * a clip id it shows the passed list at once; with one it requests the following clip from the API
 * and waits. onSuccess hands the JSON to a ClipListAsync, which reports back through
 * onClipsUpdated; that replaces the list and calls showClips. Page changes update the action bar
 * title, and the share menu item builds share texts for the clip on screen.
 */
package com.android.viewerlib.clips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.activity.ViewerBaseActivity;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.utility.ViewerLog;
import com.imageloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

public class RWClipGalleryActivity extends ViewerBaseActivity implements
        ViewPager.OnPageChangeListener, ClipsLoadListener, ApiCallback {

    private ViewPager clipPager;
    private ClipPagerAdapter pagerAdapter;
    private RWClipGalleryActivity self;
    private Context context;
    /**
     * The ClipListAsync parsing a clip response. It is kept so that a running one can be cancelled
     * when a newer response arrives or in onDestroy.
     */
    private ClipListAsync shareTask;
    private String clipId;
    private static String LOG_TAG = "com.ralvotor.app.v3.activity.RWClipGalleryActivity";
    private String clipApiUrl;
    private Toast toast;
    private ApiClient volleyRequest;
    /**
     * Set in onDestroy so that a late onSuccess does nothing.
     */
    private boolean destroyed;

    private ArrayList<Clip> clips = new ArrayList<Clip>();

    /**
     * The page the pager opens on. showClips and updateCurrentClip both read it, so it must be a
     * valid index into clips.
     */
    private int startPosition = 0;
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewerResources.Layout.viewer_plugin_image_gallery);
        self = this;
        context = this;
        clipPager = findViewById(ViewerResources.Id.clipPager);
        toast = new Toast(context);

        Bundle extras = getIntent().getExtras();
        startPosition = extras.getInt("position", 0);
        clips = extras.getParcelableArrayList("cliplist");
        clipId = extras.getString("clip_id", null);

        // Negative positions are raised to 0; there is no upper bound check against the list size.
        if (startPosition < 0) {
            startPosition = 0;
        }
        if (clipId != null) {

            ViewerLog.debugTagged(LOG_TAG, "clip id >>> " + clipId);

            // Requests the clip that follows the given one
            int clipIntId = Integer.parseInt(clipId);
            clipIntId++;

            ViewerLog.debugTagged(LOG_TAG, "next clip id >> " + clipIntId);

            // The incremented id goes into the path: clip_id "120" requests 121. parseInt throws
            // NumberFormatException for a non-numeric id.
            clipApiUrl = "https://api.newsviewer.example/v1/clip/get/clip_id/"
                    + clipIntId + "/record/1";

            ViewerLog.debugTagged(LOG_TAG, "clipApiUrl >>> " + clipApiUrl);

            volleyRequest = new ApiClient(context, this);

            // The answer comes back to onSuccess under this tag. Until then the list from the
            // extras is not shown.
            volleyRequest.getJsonObject(clipApiUrl, false, "CLIPGALLERY.VOLLEY.TAG");

        } else {

            showClips();

        }

    }

    /**
     * Sets the bar to the clip's own title; position must be a valid index.
     */
    private void showClipTitle(int position) {
        String title = clips.get(position).getTitle();
        setActionBarTitle(title);
    }

    /**
     * A null or empty list shows a toast and closes the activity. Otherwise the screen is tracked
     * and an adapter is built for the screen width. Pages are separated by a 10-pixel white
     * margin, the listener is attached, and the pager opens at startPosition with that clip's
     * title.
     */
    private void showClips() {
        if (clips == null || clips.size() == 0) {
            showToast("Unable to load clips");
            finish();
        } else {

            updateCurrentClip();

            pagerAdapter = new ClipPagerAdapter(self, clips,
                    ViewerUtils.getScreenWidth(context));
            clipPager.setAdapter(pagerAdapter);

            clipPager.setPageMargin(10);
            clipPager.setPageMarginDrawable(new ColorDrawable(Color
                    .parseColor("#ffffff")));

            clipPager.setOnPageChangeListener(this);
            clipPager.setCurrentItem(startPosition);
            showClipTitle(startPosition);
        }
    }

    /**
     * Uses startPosition, not currentPosition, to track the screen as "ClipList : <volume id> :
     * <title>" and to set "<title> Clips". showClips then replaces that title with the plain clip
     * title.
     */
    private void updateCurrentClip() {
        ViewerLog.debugTagged(
                LOG_TAG,
                "  clip list size >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + clips.size());
        String screenName = "ClipList : " + clips.get(startPosition).getVolumeId()
                + " : " + clips.get(startPosition).getTitle();
        ViewerUtils.trackScreen(context, screenName);

        setActionBarTitle(clips.get(startPosition).getTitle() + " Clips");
    }

    /**
     * Only NetworkError changes the message; the other types keep the generic text.
     */
    @Override
    public void onError(VolleyError arg0, String arg1) {
        String errorMsg = "Failed to load.Please try later.";

        if (arg0 instanceof NetworkError) {
            errorMsg = "Sorry, no internet connectivity.";
        } else if (arg0 instanceof ServerError) {

        } else if (arg0 instanceof AuthFailureError) {

        } else if (arg0 instanceof ParseError) {

        } else if (arg0 instanceof NoConnectionError) {

        } else if (arg0 instanceof TimeoutError) {

        }
        showToast(errorMsg);

    }

    @Override
    public void onSuccess(JSONObject arg0, String TAG) {
        // Acts only while the activity is alive and only for this screen's request tag.
        if (!destroyed && TAG.equalsIgnoreCase("CLIPGALLERY.VOLLEY.TAG")
                && arg0.toString() != null) {

            // A parse still running from an earlier response is cancelled before the new one
            // starts.
            if (shareTask != null
                    && shareTask.getStatus() == AsyncTask.Status.RUNNING) {
                shareTask.cancel(true);
            }

            shareTask = new ClipListAsync(this, arg0.toString(), true, true);
            shareTask.startLoading();

        }

    }

    /**
     * The gallery request shows no progress UI.
     */
    @Override
    public void prepare() {

    }

    /**
     * Same toast reuse as in CreateClipActivity: the shown toast's text is updated, otherwise a
     * new toast is made.
     */
    @Override
    public void showToast(String text) {
        if (toast.getView() == null || !toast.getView().isShown()) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else
            toast.setText(text);
        toast.show();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called on every scroll frame, so the offline toast repeats while the user swipes without a
     * network; showToast keeps it to one toast.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

        ViewerLog.debug(LOG_TAG + " : position>>>>>>>>>> :" + position
                + "  positionOffset>>>>>>>>>>>>>>>>>. :    total size:>>>>>>>>>>>>>>>>>>>>>> "
                + clips.size());

        if (!ViewerUtils.isNetworkAvailable(self))
            showToast("No network available");

    }

    @Override
    public void onPageSelected(int position) {
        // Recorded for reference; shareClip reads the pager's current item directly.
        currentPosition = position;
        showClipTitle(position);

    }

    @Override
    public void onClipsLoaded(ArrayList<Clip> clips2) {

    }

    /**
     * Replaces the whole list with the loaded clips and rebuilds the pager through showClips. An
     * empty result closes the activity.
     */
    @Override
    public void onClipsUpdated(ArrayList<Clip> clips2) {
        clips = clips2;
        showClips();

    }

    /**
     * Shares the clip under the pager's current item. The link is a base plus the clip id; when
     * ViewerSettings has an epaper URL, the base is that URL plus "c/", so id 57 gives
     * "<epaper>c/57". Each channel text carries the title and link, and most add a store link
     * built from the package name. A clip image is passed to ImageDownloader as "android.png" and
     * set as the share image before shareContent runs.
     */
    public void shareClip() {
        if (clipPager == null || clips == null || clips.size() == 0) {
            return;
        }
        Clip clip = clips.get(clipPager.getCurrentItem());

        String clipSiteBaseUrl = "https://www.newsviewer.example/read/c/";

        if (ViewerSettings.getInstance().getEpaperUrl() != null) {
            clipSiteBaseUrl = ViewerSettings.getInstance().getEpaperUrl()
                    + "c/";
        }

        String clipUrl = clipSiteBaseUrl + clip.getId();

        final String appPackageName = getPackageName();
        String GOOGLE_SORE_BASE_URL = "https://play.google.com/store/apps/details?id=";
        final String appLink = GOOGLE_SORE_BASE_URL + appPackageName;

        String writeMsg = "Clip of " + clip.getTitle() + " " + clipUrl + "\n";
        String downloadMsg = "Download now ! " + appLink;
        String clipMessage = "Clip of " + clip.getTitle() + "   " + clipUrl;

        whatsappText = "" + clipMessage;

        shareText = shareBody = writeMsg + downloadMsg;
        shareSubject = "Clip of " + clip.getTitle();
        twitterText = "Clip of " + clip.getTitle() + " " + clipUrl + ".  Download @mynewsviewer app- "
                + appLink;

        facebookText = "Clip of " + clip.getTitle() + " " + clipUrl + " .Download newsviewer app & read newspapers, magazines, books, comics & journals online & offline. Download now ! " + appLink;

        String imageUrl = clip.getImageUrl();
        if (imageUrl != null) {
            ImageDownloader task = new ImageDownloader(context);
            shareImage = task.download(ViewerUtils.resolveUrl(imageUrl),
                    "android.png");
        }
        shareContent();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Adds the share item that onOptionsItemSelected handles.
        inflater.inflate(ViewerResources.Menu.share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the superclass call so that onSuccess ignores responses arriving after
        // destruction.
        destroyed = true;
        if (shareTask != null
                && shareTask.getStatus() == AsyncTask.Status.RUNNING) {
            shareTask.cancel(true);
        }

        // Passes this screen's request tag to the job manager as the activity goes away.
        ViewerJobManager.getInstance().forward(
                "CLIPGALLERY.VOLLEY.TAG");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is consumed here; every other item goes to the base class.
        if (item.getItemId() == ViewerResources.Id.action_share) {
            shareClip();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
