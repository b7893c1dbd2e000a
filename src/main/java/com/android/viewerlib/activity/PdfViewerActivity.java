/*
 * Shows a volume's pages in a ViewPager backed by PagesAdapter while background jobs started
 * through ViewerJobManager download the PDF pages. Startup looks for the volume in recent reads,
 * then in the local download database, and finally asks the server. It then either hands the
 * reader to ImageViewerActivity or starts the download jobs for this screen. Download progress
 * arrives as broadcasts that PdfBroadcastReceiver turns into entries in downloadedPages, a status
 * line and the first showPage call. The current page is kept in currentPageNo and the static
 * currentPage and mirrored into CurrentVolume. Leaving the screen checks the database's
 * downloaded-page count to decide whether to finish at once or offer background download.
 */
package com.android.viewerlib.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.viewerlib.R;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.clips.ClipGeometry;
import com.android.viewerlib.clips.ClipsActivity;
import com.android.viewerlib.clips.CreateClipActivity;
import com.android.viewerlib.download2.BestFitCache;
import com.android.viewerlib.download2.PageFileCleaner;
import com.android.viewerlib.download2.PageRetryHelper;
import com.android.viewerlib.download2.PdfDownloader;
import com.android.viewerlib.download2.PdfLoader;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.externalprojects.CropImageView;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.download.HttpHelper;
import com.android.viewerlib.lastreads.LastReadDeleteService;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.PublicationInfo;
import com.android.viewerlib.core.PublicationLoader;
import com.android.viewerlib.core.ValueHolder;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.overlay.MuPdfRenderer;
import com.android.viewerlib.overlay.PageBitmaps;
import com.android.viewerlib.overlay.PagesAdapter;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.serviceManager.DownloadNotification;
import com.android.viewerlib.utility.ClipRectStore;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.InterstitialAd;
import com.android.viewerlib.utility.MyBannerAd;
import com.android.viewerlib.utility.RatingHelper;
import com.android.viewerlib.utility.ViewerBroadcastReceiver;
import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.utility.ViewerLog;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the pages of a volume as PDF pages and manages their download.
 */
public class PdfViewerActivity extends AppCompatActivity implements ApiCallback {
    private final String tag = "com.android.viewerlib.activity.PdfViewerActivity";
    /**
     * Set to this in initViews and used as the Context for dialogs, toasts and intents built
     * inside anonymous listeners.
     */
    PdfViewerActivity activity;
    private ProgressDialog progressDialog;
    private Context context;
    private ViewAnimator switcher;
    /**
     * Page requested by the launching intent's current_page_no extra. Zero means none was given,
     * and openViewer then falls back to the volume's last-read page.
     */
    private int initialPage;
    private FrameLayout mainFrame;
    private FrameLayout navbarRoot;
    private LinearLayout optionsLayout;
    private LinearLayout switchViewerLayout;
    private LinearLayout addToShelfButton;
    private LinearLayout sectionsLayout;
    private ImageView shareButton;
    private ImageView browseButton;
    private ImageView clipInitiateButton;
    private LinearLayout reportIssueLayout;
    private LinearLayout viewClipLayout;
    private LinearLayout navigationValuesHolder;

    /**
     * Created lazily by showPage on first use. The switch-to-light-viewer paths set it back to
     * null before finishing.
     */
    private PagesAdapter pagesAdapter = null;
    private ViewPager pagesViewPager;

    private String volumeId;
    private String viewerType = "HD";
    private String volumeTitle;
    private String volumeName;
    private String thumbPath;
    private String readingMode, readModeAnalytics;
    private SeekBar navigationSeekBar;
    private RelativeLayout navigationLayout;
    /**
     * Static copy of the activity set in initViews. It is written there and not read anywhere in
     * this class.
     */
    private static Context appContext;
    private TextView navigationBarValue;
    private TextView navigationThumbValue;
    private TextView downloadStatusText, headerBarValue;
    private TextView readingModeLabel;
    private ViewAnimator clipSwitcher;

    private CheckShelfTask shelfCheckTask;
    private ShelfAddTask shelfAddTask;
    private String requestUrl;
    private String sessionKey;

    private Document volume;

    /**
     * One-based page number. The pager position and the seek bar progress are both currentPageNo -
     * 1, so page 5 is pager item 4 and progress 4.
     */
    private int currentPageNo = 1;
    /**
     * Any value other than "UnLock" makes the pager swallow touches and makes the seek bar snap
     * back with a wait toast.
     */
    String lockState = "UnLock";
    /**
     * Static one-based mirror of the shown page. initViews sets it to 1, onPageSelected updates
     * it, and releaseResources sets it to -1.
     */
    public static int currentPage;

    private LayoutInflater layoutInflater;

    /**
     * Page list from PdfLoader.getPdfList, indexed by zero-based page position. Each ValueHolder's
     * value is passed on as the pdf type when a single page is queued.
     */
    private ArrayList<ValueHolder> shelfVolumes;
    private Toast statusToast;
    private Toast waitToast;

    private ImageView navigationThumb;
    private ImageView viewerTypeButton;
    private TextView downloadToggleButton;
    /**
     * Last-read page recorded by openViewer. onPageSelected compares against it so that landing
     * back on the starting page does not count as the first real page change.
     */
    private int volumeCurrentPage;
    /**
     * onBackPressed reports RESULT_OK to the caller only while this is true, and RESULT_CANCELED
     * otherwise.
     */
    private boolean resultOk = false;

    private CropImageView cropImageView;
    /**
     * Written by shouldShowAd and read by onBackPressed, which preloads an interstitial only while
     * this holds true.
     */
    private boolean adShouldShow = true;
    /**
     * Time of the last interstitial in whole seconds since the epoch, as set by markAdShown.
     */
    private long lastAdTimestamp = 0;

    private InterstitialAd interstitialAd;
    private RelativeLayout adContainer;
    /**
     * Counts every error broadcast received by PdfBroadcastReceiver and is reset to zero when the
     * user resumes downloading.
     */
    public int errorCount = 0;

    /**
     * Used as a set of page numbers whose best-fit page is ready, with key and value both the page
     * number. Its size against CurrentVolume.getPageCount drives the percentage in
     * updateDownloadStatus.
     */
    private HashMap<Integer, Integer> downloadedPages = new HashMap<Integer, Integer>();
    /**
     * Retries already requested per page number by retryPage. They are compared against
     * maxRetries.
     */
    private HashMap<Integer, Integer> retryCounts = new HashMap<Integer, Integer>();
    private final int maxRetries = 3;

    private PdfDownloader pdfDownloader;
    private CurrentPageDownloadTask currentPageDownloadTask;

    private int downloadPages;

    /**
     * Lets the rate dialog in onPageSelected open at most once for each instance of the activity.
     */
    private boolean firstPageChange = true;

    /**
     * The two page-deletion receivers are registered once in initViews and removed only in
     * onDestroy. The others are created by registerReceivers and removed by releaseResources, so a
     * redownload can register them again.
     */
    private PdfBroadcastReceiver singlePageDeletedReceiver;
    private PdfBroadcastReceiver allPagesDeletedReceiver;
    private PdfBroadcastReceiver pdfListReceiver;
    private PdfBroadcastReceiver toggleBarReceiver;
    private PdfBroadcastReceiver bestFitReadyReceiver;
    private PdfBroadcastReceiver pdfErrorReceiver;
    private PdfBroadcastReceiver listNotAvailableReceiver;
    private PdfBroadcastReceiver bitmapErrorReceiver;
    private PluginClickReceiver pluginClickReceiver;
    private RatingHelper ratingHelper;
    private PdfBroadcastReceiver processShelfReceiver;
    private PdfBroadcastReceiver downloadServiceInitiatedReceiver;

    // Sharing
    private String shareChooserTitle = "Share Via", shareSubject, shareHtmlBody, shareText = "",
            shareFacebookText, shareTwitterText;

    /**
     * Set when the user resumes downloading from the toggle button.
     */
    public boolean isDownloading;
    /**
     * True when the launching intent's readingmode extra equals "preview", ignoring case.
     */
    private boolean isPreview = false;

    /**
     * Filled by sendFeedback right before FeedbackSendTask reads them on its background thread. If
     * a JSON step fails, the field keeps its earlier value.
     */
    private String feedbackJson, deviceData, userData;
    /**
     * Counts interstitials let through by the time gate in shouldShowAd. Once it exceeds
     * getInterstitialAdPerVolume, no more are allowed.
     */
    private int freePageCount = 0;
    private PdfBroadcastReceiver slowNetworkReceiver;

    /**
     * One-and-a-half-second fade of the page value popup shown while the seek bar is dragged. Its
     * listener swaps the popup for the plain bar label when the fade ends.
     */
    private Animation fadeOutAnimation;

    /**
     * Handler with no message handling of its own. It exists to post and remove
     * clearKeepScreenOnRunnable, and since it is built during construction it runs on the main
     * thread.
     */
    private Handler cancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Posted by keepScreenOn with a delay. When it runs, the window may sleep again.
     */
    private Runnable clearKeepScreenOnRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    /**
     * Asks before adding the volume to the user's shelf. The "Yes" choice is attached as the
     * negative button and starts ShelfAddTask with action "addtoshelf". The "No" choice is
     * attached as the positive button and only closes the dialog.
     */
    View.OnClickListener addToShelfListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PdfViewerActivity.this);
            builder.setTitle("Add to Shelf ");
            builder.setMessage("Do you want to add this content to your Shelf ?");
            builder.setCancelable(true);
            builder.setNegativeButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Reads the token again right before the request because ShelfAddTask
                            // posts the sessionKey field as session_key.
                            sessionKey = ViewerUtils.getRwToken(context);
                            requestUrl = "https://api.publisher.example/v1/user/shelf/addfreeissuetoshelf";
                            new ShelfAddTask().execute(requestUrl, "addtoshelf");
                        }
                    }
            );
            builder.setPositiveButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }
            );
            builder.show();
        }
    };

    /**
     * Order matters here. The layout must be set before bindViews looks up views, and
     * setupClickListeners needs both the views and the progress dialog that bindViews creates. The
     * static page, settings, download jobs and CurrentVolume state are prepared before any
     * broadcast receiver is registered.
     */
    private void initViews() {

        // Inflate views
        setContentView(R.layout.pdf);

        // Resets the static page mirror so no value from an earlier viewer instance is seen before
        // the first page change.
        PdfViewerActivity.currentPage = 1;
        activity = this;
        context = this;
        appContext = this;

        ViewerLog.debugTagged(tag, "onCreate ");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewerLog.debugTagged(tag, "onCreate Viewerlib.getInstance() " + ViewerSettings.peekInstance());
        // Builds and initializes the shared ViewerSettings with the application context only when
        // no instance exists yet, so an existing configuration is kept.
        if (ViewerSettings.peekInstance() == null) {
            ViewerLog.debugTagged(tag, "onCreate Viewerlib.getInstance().init ");
            ViewerSettings.getInstance();
            ViewerSettings.initialize(getApplicationContext());
            ViewerLog.debugTagged(tag, "onCreate Viewerlib.getInstance().init "
                    + ViewerSettings.getInstance());
        }
        ViewerLog.debugTagged(tag, "onCreate Viewerlib.getInstance().init "
                + ViewerSettings.getInstance());

        // Stop download jobs while viewer activity is running

        ViewerJobManager.stopJobs();

        // Marks the viewer as open. askBackgroundDownload, finishWithoutBackgroundDownload and the
        // all-pages-downloaded branch of onBackPressed set it back to false.
        CurrentVolume.ready = true;

        // Get the content to view

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with at least volume_id, because the extras
        // bundle is used without a null check.
        volumeId = extras.getString("volume_id");
        viewerType = extras.getString("viewer_type");
        initialPage = extras.getInt("current_page_no", 0);
        String mode = extras.getString("readingmode");
        // to fire as separate param for analytics
        readModeAnalytics = extras.getString("read_mode_analytics");

        // Only the exact word "preview", in any letter case, turns on preview mode. A null or
        // different mode leaves it off.
        isPreview = (mode != null) && (mode.equalsIgnoreCase("preview"));

        sessionKey = ViewerUtils.getRwToken(context);
        // Must run before setupClickListeners, which attaches listeners to the progress dialog and
        // views created here.
        bindViews();
        // Bind various click events
        setupClickListeners();
        ratingHelper = new RatingHelper(this);

        // The page-deletion receivers are registered separately from registerReceivers so that
        // releaseResources, which some paths call before re-registering, does not drop them.
        registerReceivers();
        singlePageDeletedReceiver = new PdfBroadcastReceiver();
        allPagesDeletedReceiver = new PdfBroadcastReceiver();
        registerReceiver(singlePageDeletedReceiver, new IntentFilter(ViewerEvents.singlePageDeleted));
        registerReceiver(allPagesDeletedReceiver, new IntentFilter(ViewerEvents.allPagesDeleted));
        interstitialAd = new InterstitialAd(PdfViewerActivity.this.activity, null);
        // Stamps the current time so the first interstitial must wait
        // getInterstitialAdAfterSeconds after the viewer opens.
        markAdShown();
    }

    /**
     * Wires every control of the screen. It also sets up the clip capture math, the seek bar, and
     * the pager's touch and page-change handling that keep currentPageNo in step with the UI.
     */
    private void setupClickListeners() {
        // Progress dialog controls
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.onBackPressed();
            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.onBackPressed();
                }
                // Returning false leaves the key event to the dialog's default handling after
                // onBackPressed has run.
                return false;
            }
        });

        // Switches to the image viewer at the current page. Both cancel broadcasts are sent first
        // so content and PDF download work stop, and the adapter and frame are cleared before
        // finishing this activity.
        switchViewerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline-download warning is shown only for full reads, because preview mode
                // does not download for offline use here either way.
                if (!isPreview) {
                    Toast.makeText(activity, "Pages will not be downloaded for offline reading in light version ", Toast.LENGTH_LONG).show();
                }
                Intent in = new Intent();
                in.setAction(ViewerEvents.cancelContentScript);
                sendBroadcast(in);

                Intent intent1 = new Intent();
                intent1.setAction(ViewerEvents.cancelPdfScript);
                context.sendBroadcast(intent1);

                Intent i = new Intent(activity, ImageViewerActivity.class);
                i.putExtra("document", volume);
                i.putExtra("current_page_no", currentPageNo);
                i.putExtra("is_preview", isPreview);
                i.putExtra("show_HD_switch_dialog", false);
                startActivity(i);
                pagesAdapter = null;
                mainFrame.removeAllViews();
                finish();
            }
        });

        // Same switch to ImageViewerActivity as the switch-viewer layout, for the header's
        // viewer-type button.
        viewerTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPreview) {
                    Toast.makeText(activity, "Pages will not be downloaded for offline reading in light version ", Toast.LENGTH_LONG).show();
                }
                Intent in = new Intent();
                in.setAction(ViewerEvents.cancelContentScript);
                sendBroadcast(in);

                Intent intent1 = new Intent();
                intent1.setAction(ViewerEvents.cancelPdfScript);
                context.sendBroadcast(intent1);

                Intent i = new Intent(activity, ImageViewerActivity.class);
                i.putExtra("document", volume);
                i.putExtra("current_page_no", currentPageNo);
                i.putExtra("is_preview", isPreview);
                i.putExtra("show_HD_switch_dialog", false);
                startActivity(i);
                pagesAdapter = null;
                mainFrame.removeAllViews();
                finish();
            }
        });

        // Shows or hides the options panel. GONE and VISIBLE are the only two states it toggles
        // between.
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsLayout.getVisibility() == View.GONE) {
                    optionsLayout.setVisibility(View.VISIBLE);
                } else {
                    optionsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Builds the share texts from the volume and then opens the share chooser. The link uses
        // the settings' epaper base plus "r/" and the volume id when that base is set, and a
        // title-id link otherwise.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String linkUrl = "";
                if (ViewerSettings.getInstance().getEpaperUrl() == null) {
                    linkUrl = "https://www.publisher.example/goto/t/" + volume.getTitleId();
                } else {
                    linkUrl = ViewerSettings.getInstance().getEpaperUrl() + "r/" + volume.getVid();
                }
                String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                // Chained assignment gives the plain and HTML bodies the same text.
                shareText = shareHtmlBody = "Read " + volume.getTitleName() + " "
                        + volume.getType() + " on " + linkUrl + " Download now ! " + appUrl;

                shareSubject = "Read " + volume.getTitleName() + " " + volume.getType();
                shareTwitterText = "Read " + volume.getTitleName() + " " + volume.getType()
                        + " on @examplereader " + linkUrl + " " + appUrl;

                shareFacebookText = "Read " + volume.getTitleName() + " " + volume.getType()
                        + " " + linkUrl;
                ViewerLog.debugTagged("skype share ", "btn_share onclick call to share");
                shareContent();
                String paramString = "Share : " + volume.getTitleName() + " : "
                        + volume.getName();
                ViewerUtils.trackEvent(context, paramString, "clicked", "PdfViewerActivity", 0);
            }
        });

        // Opens the clip list for this volume, passing its id as v_id.
        viewClipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClipsActivity.class);
                intent.putExtra("v_id", volumeId);
                startActivity(intent);
            }
        });

        sectionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSectionsDialog();
            }
        });


        // Clears any geometry left from an earlier clip so the create button does not rescale with
        // a stale rectangle before the page view supplies a new one.
        ClipGeometry.INSTANCE.setRect(null);
        ClipGeometry.INSTANCE.setPoint(null);

        // May later become null through disableClip. showCropView then inflates a fresh crop view.
        cropImageView = findViewById(R.id.CropImageView);
        clipInitiateButton = findViewById(R.id.intitiate_clip);
        final TextView cancelClipButton = findViewById(R.id.cancel_clip);

        if (!ViewerSettings.getInstance().isClipEnabled()) {
            clipInitiateButton.setVisibility(View.GONE);
        }

        clipInitiateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clipping needs the current page's best-fit image, which is known to exist only
                // once its number is in downloadedPages.
                if (!downloadedPages.containsKey(currentPageNo)) {
                    Toast.makeText(activity, "Page is not available to clip.", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!ViewerUtils.isNetworkAvailable(activity)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }

                // Only one of start and cancel is enabled at a time, so a second tap cannot start
                // another clip session.
                clipInitiateButton.setEnabled(false);
                cancelClipButton.setEnabled(true);

                // Has no effect while cropImageView is still held. It inflates a new crop view
                // only after disableClip dropped the old one.
                showCropView();

                if (cropImageView != null) {
                    cropImageView.setVisibility(View.VISIBLE);
                }
                ViewerUtils.trackEvent(context, "clip_init", "clicked", "PdfViewerActivity", 0);

                // Hides the navigation bars and slides in the crop bar, so the crop area has the
                // full screen.
                toggleNavigationBar();

                toggleCropBar();
            }
        });

        // Reverses the start of a clip. It restores the bars, hides the crop view and options, and
        // releases the crop view through disableClip.
        cancelClipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clipInitiateButton.setEnabled(true);
                cancelClipButton.setEnabled(false);

                toggleNavigationBar();
                toggleCropBar();
                if (cropImageView != null) {
                    cropImageView.setVisibility(View.GONE);
                }
                if (optionsLayout != null && optionsLayout.getVisibility() == View.VISIBLE) {
                    optionsLayout.setVisibility(View.GONE);
                }
                disableClip();
            }
        });

        // Offers redownload and feedback choices. The email is prefilled only when a session key
        // exists.
        reportIssueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ViewerUtils.isNetworkAvailable(activity)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }

                String email = null;
                if (sessionKey != null) {
                    email = ViewerSettings.getInstance().getRwTokenValue(context);
                }
                showIssueDialog(email);

            }
        });

        // Screen size in pixels is used to turn the crop fractions into page coordinates in the
        // create-clip handler below.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;

        Button create = findViewById(R.id.create_clip);

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewerUtils.isNetworkAvailable(context)) {
                    showToast("No Network");
                    return;
                }

                if (!ViewerUtils.isNetworkAvailable(context)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }
                clipInitiateButton.setEnabled(true);

                ViewerUtils.trackEvent(context, "clip_capture", "clicked", "PdfViewerActivity", 0);
                // Uses the crop view's rectangle in screen-fraction units. A null rectangle means
                // no selection is ready, and the user is asked to try again.
                RectF cord = cropImageView.getActualRect();

                if (cord == null) {
                    showToast("Please try later");
                    return;
                }

                float Left = cord.left;
                float Top = cord.top;
                float Right = cord.right;
                float Bottom = cord.bottom;
                Rect rect = ClipGeometry.INSTANCE.getRect();
                Point point = ClipGeometry.INSTANCE.getPoint();
                // When page geometry is set, each edge becomes (page offset + fraction × screen
                // size) / point size. For example, with rect.left 100, Left 0.2, width 1080 and
                // point.x 2000, the left edge is (100 + 216) / 2000 = 0.158. Without geometry the
                // crop view's fractions are passed on unchanged, and point must be set whenever
                // rect is.
                if (rect != null) {
                    cord.left = ((rect.left + (Left * width)) / point.x); //Actual dimensions
                    cord.right = ((rect.left + (Right * width)) / point.x);
                    cord.top = ((rect.top + (Top * height)) / point.y);
                    cord.bottom = ((rect.top + (Bottom * height)) / point.y);

                }

                // For volumes whose type is "magazine", ignoring case, the box is moved up by 0.08
                // at the top and 0.04 at the bottom. A top edge of 0.30 becomes 0.22.
                if (volumeTitle != null && !volumeTitle.isEmpty()) {
                    if (volumeTitle.equalsIgnoreCase("magazine")) {
                        cord.top -= .08;
                        cord.bottom -= .04;
                    }
                }
                startCreateClip(cord);

            }
        });

        // Start / Stop downloading

        downloadToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ViewerUtils.isNetworkAvailable(context)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }

                if (downloadToggleButton.getText().equals("Resume")) {
                    downloadToggleButton.setText("Stop");
                    isDownloading = true;
                    errorCount = 0;
                    startDownloadProcess(volumeId, volumeTitle, volumeName, thumbPath);
                } else {
                    downloadToggleButton.setText("Resume");
                    Intent in = new Intent();
                    in.setAction(ViewerEvents.cancelContentScript);
                    sendBroadcast(in);

                    Intent intent = new Intent();
                    intent.setAction(ViewerEvents.cancelPdfScript);
                    context.sendBroadcast(intent);

                    showToast("Downloading has been stopped.");

                    // Reset together with the timer so that a later resume starts counting retries
                    // from zero.
                    ViewerBroadcastReceiver.retryCount = 0;
                    CurrentVolume.resetTimer();
                    ViewerJobManager.stopJobs();

                }
            }
        });

        //Navigation bar
        navigationSeekBar = findViewById(R.id.navigation_bar);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(1500);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                navigationValuesHolder.setVisibility(View.INVISIBLE);
                navigationBarValue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                navigationValuesHolder.setVisibility(View.VISIBLE);
                navigationBarValue.setVisibility(View.INVISIBLE);
            }

        });

        // Dragging previews the target page's thumbnail and label. Releasing commits the page only
        // when the pager is unlocked.
        navigationSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Progress callbacks can still arrive when no context has been set, and
                        // then nothing is updated.
                        if (context == null)
                            return;
                        navigationBarValue.setText(currentPageLabel());

                        // Seek bar progress is zero-based, so progress 0 shows the thumbnail of
                        // page 1.
                        showPageBitMap(progress + 1);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        navigationValuesHolder.clearAnimation();
                        navigationValuesHolder.setVisibility(View.VISIBLE);
                        navigationBarValue.setVisibility(View.INVISIBLE);
                    }

                    /**
                     * Invoked when tracking stops, jumps to the selected page
                     */
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (lockState.equalsIgnoreCase("UnLock")) {
                            int currentPgNo = currentPageNo;
                            // The old page is remembered first so the pager moves only when the
                            // released position differs from it. Releasing on the same page leaves
                            // the pager where it is.
                            currentPageNo = navigationSeekBar
                                    .getProgress() + 1;
                            CurrentVolume.setProgress(currentPageNo);

                            if (currentPgNo != (navigationSeekBar
                                    .getProgress() + 1))
                                showPage();

                        } else {
                            // While locked, the bar snaps back to the page being shown instead of
                            // changing page.
                            navigationSeekBar
                                    .setProgress(currentPageNo - 1);
                            showWaitToast();
                        }
                        // Starts the fade that hides the value popup again after a drag.
                        navigationValuesHolder.startAnimation(fadeOutAnimation);
                    }
                });

        pagesViewPager = findViewById(R.id.ViewPages);

        // Returning true consumes the touch, so the pager cannot be swiped while it is locked.
        // Returning false lets the pager handle it as normal.
        pagesViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (lockState.equals("UnLock")) {

                    return false;
                } else {
                    showWaitToast();
                    return true;
                }

            }
        });

        pagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll closes the options panel so it never covers a page in motion.
                if (optionsLayout.getVisibility() == View.VISIBLE) {
                    optionsLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageSelected(final int position) {
                // Pager positions start at 0, so position 3 becomes page 4 in both the field and
                // the static mirror.
                currentPageNo = PdfViewerActivity.currentPage = position + 1;

                CurrentVolume.setProgress(currentPageNo);

                updateNavigationBar();

                // Closes the renderer's document before announcing the page change with
                // broadcastPageChange.
                MuPdfRenderer.closeDocument();
                broadcastPageChange();

                // The rate dialog opens only on the first change that lands away from the
                // last-read page, and only when a reading mode has been set and is not "s".
                if (volumeCurrentPage != currentPageNo &&
                        PdfViewerActivity.this.firstPageChange &&
                        PdfViewerActivity.this.readingMode != null &&
                        !PdfViewerActivity.this.readingMode.equals("s")) {
                    PdfViewerActivity.this.firstPageChange = false;
                    ViewerUtils.trackScreen(context, "Rate App");
                    PdfViewerActivity.this.ratingHelper.showRateDialog();
                }

                // Progress is saved only outside reading mode "s". processShelf is the only place
                // that sets readingMode.
                if (readingMode != null && !readingMode.equals("s")) {
                    volume.saveProgress(currentPageNo);
                }

                // Gates interstitials to every Nth page. With N = 5, pages 1, 6, 11 and so on pass
                // the modulo test. Because of the &&, shouldShowAd, which changes ad state, is
                // evaluated only on those pages.
                if (currentPageNo % ViewerSettings.getInstance().getInterstitialAdAfterSwipe() == 1
                        && shouldShowAd()) {
                    showRatingPrompt();
                }

                // The page list is indexed by pager position. A missing entry, or any other
                // failure while queuing, is dropped without effect.
                try {
                    shelfVolumes = PdfLoader.getPdfList();
                    if (shelfVolumes != null) {
                        ValueHolder mHolder = shelfVolumes.get(position);
                        if (mHolder != null) {
                            // Queues the newly shown page for download with its own pdf type,
                            // unless the downloader already reports it as current.
                            setCurrentPage(currentPageNo, mHolder.getValue());
                        }
                    }
                } catch (Exception exp) {

                }

                ViewerUtils.trackEvent(context, "viewer_page_change : pdfViewer", "displayed", "", 0);
            }

        });

    }

    /**
     * Looks up all views. It also opens the "Preparing..." dialog, which stays up until the page
     * list arrives or the list is reported unavailable.
     */
    private void bindViews() {

        progressDialog = ProgressDialog.show(activity, "", "Preparing...");

        mainFrame = findViewById(R.id.fl_main);
        switcher = findViewById(R.id.switcher);
        clipSwitcher = findViewById(R.id.switcher_clip);

        readingModeLabel = findViewById(R.id.tv_pdfreadingmode);

        headerBarValue = findViewById(R.id.header_bar_value);

        downloadStatusText = findViewById(R.id.tvDownloadStatus);

        navigationLayout = findViewById(R.id.navigation_layout);

        navigationBarValue = findViewById(R.id.navigation_bar_value);

        navigationThumb = findViewById(R.id.iv_navigation_bar_thumb);
        // The thumbnail box keeps a 4:5 shape, so a thumb width of 200 px gives a height of 250
        // px.
        navigationThumb.getLayoutParams().height = (int) (1.25 * ViewerUtils.getThumbWidth(context));
        navigationThumb.getLayoutParams().width = ViewerUtils.getThumbWidth(context);
        navigationThumb.requestLayout();

        navbarRoot = findViewById(R.id.fl_navbarroot);
        navbarRoot.requestLayout();
        optionsLayout = findViewById(R.id.ll_options_layout);

        navigationValuesHolder = findViewById(R.id.ll_navigation_values_holder);
        navigationThumbValue = findViewById(R.id.navigation_bar_thumb_value);

        downloadToggleButton = findViewById(R.id.tv_pdftoggle);
        browseButton = findViewById(R.id.btn_browse);
        addToShelfButton = findViewById(R.id.btn_addtoshelf);
        shareButton = findViewById(R.id.btn_share);
        viewClipLayout = findViewById(R.id.view_clip);
        sectionsLayout = findViewById(R.id.view_sections);
        switchViewerLayout = findViewById(R.id.ll_switch_viewer);
        adContainer = findViewById(R.id.r_ad);

        // Starting offline hides the download toggle. updateDownloadStatus may show it again later
        // as "Resume".
        if (!ViewerUtils.isNetworkAvailable(context)) {
            downloadToggleButton.setVisibility(View.GONE);
        }
        reportIssueLayout = findViewById(R.id.ll_problem);

        viewerTypeButton = findViewById(R.id.btn_viewer_type);
        if (!ViewerSettings.getInstance().isShowHdButton()) {
            viewerTypeButton.setVisibility(View.GONE);
        }
        if (!ViewerSettings.getInstance().isClipEnabled()) {
            viewClipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call restarts a three-minute countdown (3 × 60 × 1000 ms) after which the
     * keep-screen-on flag is cleared. Calling it on every resume keeps the screen awake while the
     * user keeps coming back.
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cancelHandler.removeCallbacks(clearKeepScreenOnRunnable);
        cancelHandler.postDelayed(clearKeepScreenOnRunnable, 3 * 60 * 1000);
    }

    /**
     * Only updates the field. The pager is not moved until showPage runs.
     */
    public void setCurrentPage(int pageNum) {
        currentPageNo = pageNum;
    }

    /**
     * Stores the page offset and size in static ClipRectStore fields for code that reads them
     * during clip creation.
     */
    public void setCropRect(Rect rect, int width, int height) {
        ClipRectStore.offsetX = rect.left;
        ClipRectStore.offsetY = rect.top;
        ClipRectStore.pageWidth = width;
        ClipRectStore.pageHeight = height;
    }

    /**
     * Hands the normalized rectangle, the user token and viewer type "pdf" to CreateClipActivity.
     */
    protected void startCreateClip(RectF cord) {
        Intent intent = new Intent(activity, CreateClipActivity.class);

        intent.putExtra("userToken", sessionKey);
        intent.putExtra("cord", cord);
        intent.putExtra("viewer_type", "pdf");
        startActivity(intent);
    }

    /**
     * Fetches the inflater once and reuses it. The dialog holds a single sections_dialog_item row.
     */
    private void showSectionsDialog() {

        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View reportIssueView = layoutInflater.inflate(
                R.layout.sections_dialog, null);
        LinearLayout holder = reportIssueView.findViewById(R.id.ll_content);
        holder.addView(layoutInflater.inflate(R.layout.sections_dialog_item, null));

        new AlertDialog.Builder(this).setTitle("Sections")
                .setView(reportIssueView).show();
    }

    /**
     * Loads a banner only when the price string is exactly "0.00", so "0" or "0.0" do not count as
     * free. Old views are removed first so repeated calls, such as on rotation, leave a single
     * banner.
     */
    private void showAdIfNeeded() {
        if (volume != null && volume.getPrice() != null) {
            if (volume.getPrice().equals("0.00")) {
                adContainer.removeAllViews();
                MyBannerAd myBannerAd = new MyBannerAd(context, adContainer);
                myBannerAd.loadBannerAd();
            }
        }
    }

    /**
     * Shows the interstitial for free volumes and stamps the time, which starts the next wait in
     * shouldShowAd.
     */
    private void showRatingPrompt() {
        if (volume != null && volume.getPrice() != null) {
            if (volume.getPrice().equals("0.00")) {
                interstitialAd.show();
                markAdShown();
            }
        }
    }

    /**
     * Clears adShouldShow first, then decides. A zero timestamp returns true without setting the
     * flag. Once freePageCount exceeds the per-volume limit, it returns false. Otherwise it
     * returns true once the gap has passed: with the last ad at 1000 s and a 60 s gap, 1059 gives
     * false and 1060 gives true and counts the ad. With a limit of 2, counts 0, 1 and 2 pass, so
     * three ads are allowed.
     */
    private Boolean shouldShowAd() {
        adShouldShow = false;
        if (lastAdTimestamp == 0) {
            return true;
        } else if (freePageCount > ViewerSettings.getInstance().getInterstitialAdPerVolume()) {
            return false;
        } else {
            long currentTime = System.currentTimeMillis() / 1000L;
            if (lastAdTimestamp + ViewerSettings.getInstance().getInterstitialAdAfterSeconds() <= currentTime) {
                adShouldShow = true;
                freePageCount++;
            }
            return adShouldShow;

        }
    }

    /**
     * The timestamp is stored in whole seconds so it can be compared directly with
     * getInterstitialAdAfterSeconds in shouldShowAd. initViews calls this once at start, so the
     * zero-timestamp branch of shouldShowAd is only reached if this method is never called.
     */
    private void markAdShown() {
        lastAdTimestamp = System.currentTimeMillis() / 1000L;
    }

    /**
     * Reuses one toast and shows it only when it is not already on screen, so repeated blocked
     * touches do not queue a pile of toasts.
     */
    private void showWaitToast() {
        if (waitToast == null) {
            waitToast = Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT);
        }
        if (!waitToast.getView().isShown()) {
            waitToast.show();
        }
    }

    /**
     * Builds a new PdfDownloader each time and queues a single-page task only when that page
     * differs from the downloader's current page and the page list is not empty. The task is built
     * from currentPageNo, which both callers pass as pageNo.
     */
    private void setCurrentPage(int pageNo, String pdfType) {
        pdfDownloader = new PdfDownloader(context);
        if (pageNo != pdfDownloader.getCurrentPage()) {
            if (shelfVolumes != null && shelfVolumes.size() > 0) {
                currentPageDownloadTask = new CurrentPageDownloadTask(currentPageNo, pdfType);
                if (currentPageDownloadTask != null
                        && currentPageDownloadTask.getStatus() != AsyncTask.Status.RUNNING)
                    currentPageDownloadTask.execute();
            }
        }
    }

    /**
     * Lets a page be retried while its count is null or at most maxRetries. The count goes null→1,
     * 1→2, 2→3, 3→4, and at 4 no further retry is made, so each page gets up to four retries.
     */
    private void retryPage(int pageNum) {
        Integer count = retryCounts.get(pageNum);
        if (count == null || count.intValue() <= maxRetries) {
            int next = count != null ? 1 + count.intValue() : 1;
            retryCounts.put(pageNum, next);
            PageRetryHelper.retryPage(context, pageNum);
        }
    }

    /**
     * Opens the gallery screen with the given image list under images_list.
     */
    public void openImageGallery(ArrayList<String> images) {
        Intent i = new Intent(context, RWGalleryActivity.class);
        i.putStringArrayListExtra("images_list", images);
        startActivity(i);
    }

    @Override
    public void prepare() {

    }

    /**
     * Every failed volume load closes the viewer. Before that, when the update flag is set, one
     * update broadcast goes to the app package's RWUpdateAppReceiver action and the flag is
     * cleared so it fires only once.
     */
    @Override
    public void onError(VolleyError error, String url) {
        if (ViewerUtils.isNetworkAvailable(context) && !(error instanceof ServerError) && !(error instanceof AuthFailureError)
                && !(error instanceof ParseError) && !(error instanceof NoConnectionError)) {
            boolean isOther = error instanceof TimeoutError;
        }
        if (ViewerUtils.showUpdatePopUp) {
            Intent intent = new Intent();
            ViewerUtils.loadAppInfo();
            intent.setAction(ViewerUtils.getAppPackage() + ".RWUpdateAppReceiver");
            context.sendBroadcast(intent);
            ViewerUtils.showUpdatePopUp = false;
        }
        finish();
    }

    /**
     * A null response closes the viewer with a toast. Otherwise the JSON is handed to
     * VolumeLoadTask as text so parsing runs off the main thread.
     */
    @Override
    public void onSuccess(JSONObject resultObj, String url) {
        if (resultObj == null) {
            showToast("Failed to load data.Please try later.");
            finish();
            return;
        }

        new VolumeLoadTask().execute(resultObj.toString());

    }

    /**
     * Parses the volume response in the background and then builds the Document, announces the
     * read and opens the viewer. When parsing yields no publication, nothing follows and the
     * preparing dialog stays up.
     */
    private class VolumeLoadTask extends AsyncTask<String, Void, Boolean> {
        private PublicationInfo publicationInfo;

        @Override
        protected Boolean doInBackground(String... params) {
            PublicationLoader publicationLoader = new PublicationLoader(context);

            String resultString = params[0];
            publicationLoader.parseData(resultString);
            publicationInfo = publicationLoader.getPublication();
            if (publicationInfo == null) {
                ViewerLog.debugTagged(tag, "volume null returning false>>>>>>>>>>..");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            if (res) {

                // The publication name is passed for both the volume name and the title name.
                volume = Document.create(String.valueOf(publicationInfo.getVolumeId()),
                        publicationInfo.getName(),
                        publicationInfo.getDescription(),
                        publicationInfo.getThumbPath(),
                        publicationInfo.getType(),
                        String.valueOf(publicationInfo.getTitleId()),
                        publicationInfo.getName(),
                        publicationInfo.getPrice());
                headerBarValue.setText(volume.getTitleName());

                // Announces the read with the parsed publication under docObj and action_taken
                // "read".
                final Intent intent = new Intent(ViewerEvents.volumeRead);
                final Bundle record = new Bundle();
                record.putSerializable("docObj", publicationInfo);
                record.putString("action_taken", "read");
                intent.putExtras(record);
                context.sendBroadcast(intent);

                openViewer();
            }
        }

    }

    /**
     * openUrl, openVideo and openBrowser all start an ACTION_VIEW activity. The platform throws
     * ActivityNotFoundException when nothing can handle the URI.
     */
    public void openUrl(String url) {
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(urlIntent);
    }

    /**
     * Removes only the pending clear. The keep-screen-on flag stays set until the window is gone
     * or keepScreenOn posts the clear again.
     */
    public void cancelKeepScreenOn() {
        cancelHandler.removeCallbacks(clearKeepScreenOnRunnable);
    }

    public void openVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
    }

    /**
     * Runs only when no crop view is held, which is after disableClip. It inflates a fresh view
     * and inserts it at index 1 of the main frame, just above the first child.
     */
    protected void showCropView() {
        if (cropImageView != null) {
            return;
        }
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myview = layoutInflater.inflate(R.layout.cropimageview, null);
        cropImageView = myview.findViewById(R.id.CropImageView);
        if (mainFrame != null) {
            mainFrame.addView(cropImageView, 1);
        }
    }

    public void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Starts a plain-text chooser from the application context, which is why both intents need
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void shareViaSkype() {

        ViewerLog.debugTagged("skype share", "shareViaSkype start");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Intent chooserIntent = Intent.createChooser(sharingIntent, "Share via");
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(chooserIntent);

    }

    /**
     * One toast is reused. Its text is replaced on every call, and it is shown only when not
     * already visible, so quick messages update the current toast in place.
     */
    public void showToast(String message) {
        if (statusToast == null) {
            statusToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        }
        if (statusToast != null) {
            statusToast.setText(message);
        }
        if (!statusToast.getView().isShown()) {
            statusToast.show();
        }
    }

    /**
     * The chooser's base target is an email intent. Extra targets are added for installed send
     * handlers whose package names contain the listed substrings, each with text fitted to that
     * app. If any matching package contains "skype", the whole chooser is dropped in favor of
     * shareViaSkype, and that return comes before the share fields are cleared.
     */
    public void shareContent() {
        Intent emailIntent1 = new Intent();
        emailIntent1.setAction(Intent.ACTION_SEND);
        emailIntent1.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(shareHtmlBody));
        emailIntent1.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        emailIntent1.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(emailIntent1,
                shareChooserTitle);

        // Queries every activity that accepts a plain-text ACTION_SEND. Each match is checked
        // against the package-name substrings below.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        ViewerLog.debugTagged("skype share", "share pkg loop start");
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("skype")) {
                ViewerLog.debugTagged("skype share", "share call to shareViaSkype");
                shareViaSkype();
                return;
            } else if (packageName.contains("android.email")) {
                // A matching email package narrows the base email intent to that package.
                emailIntent1.setPackage(packageName);
            } else if (packageName.contains("twitter")
                    || packageName.contains("facebook")
                    || packageName.contains("mms")
                    || packageName.contains("android.gm")
                    || packageName.contains("whatsapp")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareTwitterText);
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareFacebookText);
                } else if (packageName.contains("mms") || packageName.contains("whatsapp")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                } else if (packageName.contains("android.gm")) { // If Gmail shall be the app
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlBody));
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    intent.setType("message/rfc822");
                }

                // Wraps the intent with the app's own label and icon so it shows up like a normal
                // chooser entry.
                intentList.add(new LabeledIntent(intent, packageName, ri
                        .loadLabel(pm), ri.icon));
            }
        }
        ViewerLog.debugTagged("skype share", "loop ends");

        // The extras already hold the text strings, so clearing the fields here does not change
        // the intents about to be launched.
        shareText = "";
        shareFacebookText = "";
        shareTwitterText = "";
        shareHtmlBody = "";
        shareSubject = "";
        // Convert intentList to array
        LabeledIntent[] extraIntents = intentList
                .toArray(new LabeledIntent[intentList.size()]);

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);

    }

    /**
     * Deletes the stored files of the current page. When a singlePageDeleted broadcast then
     * arrives, PdfBroadcastReceiver queues that page again.
     */
    public void redownloadCurrentPage() {
        ViewerUtils.trackEvent(context, "redownload : singlepage : " + volumeId, "clicked", "PdfViewerActivity", 0);
        new PageFileCleaner(context).deleteFiles(volumeId, currentPageNo);
    }

    /**
     * Resets the whole volume. Receivers are unregistered and jobs stopped first, the database
     * count goes to zero, and a service removes old files. Receivers are registered again before
     * new jobs are dispatched, and the local page set is cleared so the status restarts at 0%.
     */
    public void redownloadAllPages() {
        ViewerUtils.trackEvent(context, "redownload : allpage : " + volumeId, "clicked", "PdfViewerActivity", 0);
        // Unregisters the receiver set before registerReceivers below creates and registers a new
        // one, so the same actions are not registered twice from this path.
        releaseResources();

        ViewerLog.info(tag, "onRedownloadAllPage :: starts");
        ViewerJobManager.stopJobs();

        ArrayList<String> volIds = new ArrayList<String>();
        volIds.add(volumeId);

        DownloadDatabase downloadDB = new DownloadDatabase();

        downloadDB.updateDownloadPages(volumeId, 0);

        Intent deleteOldFilesService = new Intent(context, LastReadDeleteService.class);
        deleteOldFilesService.putStringArrayListExtra("volumeids", volIds);
        context.startService(deleteOldFilesService);

        downloadToggleButton.setVisibility(View.VISIBLE);

        registerReceivers();

        CurrentVolume.setProgress(currentPageNo);
        startDownloadProcess(volumeId, volumeTitle, volumeName, thumbPath);

        ViewerLog.info(tag, "onRedownloadAllPage :: starts mPagesAdapter " + pagesAdapter);

        if (pagesAdapter != null) {
            ViewerLog.info(tag, "onRedownloadAllPage :: starts mPagesAdapter notifyDataSetChanged");
            pagesAdapter.notifyDataSetChanged();
        }

        if (downloadedPages.size() > 0)
            downloadedPages.clear();

        updateDownloadStatus();


    }

    /**
     * Creates the adapter on first use and then scrolls to the current page, so page 1 is pager
     * item 0.
     */
    public void showPage() {

        if (pagesAdapter == null) {
            pagesAdapter = new PagesAdapter(activity);
            pagesViewPager.setAdapter(pagesAdapter);
        }

        pagesViewPager.setCurrentItem(currentPageNo - 1, true);

    }

    /**
     * The navigation layout's visibility decides the direction. Showing the bars also brings the
     * seek bar in line with the current page.
     */
    public void toggleNavigationBar() {

        if (navigationLayout.getVisibility() == View.VISIBLE) {
            hideTopBar();

        } else {
            showTopBar();
            refreshNavigationBar();
        }
    }

    /**
     * The crop bar's visibility decides whether it slides in or out.
     */
    public void toggleCropBar() {

        if (clipSwitcher.getVisibility() == View.VISIBLE) {
            hideCropBar();

        } else {
            showCropBar();
        }
    }

    /**
     * Slides the crop bar down from one bar height above its place in 200 ms. It becomes visible
     * as the slide starts.
     */
    void showCropBar() {
        Animation slideDown = new TranslateAnimation(0, 0, -clipSwitcher.getHeight(),
                0);
        slideDown.setDuration(200);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                clipSwitcher.setVisibility(View.VISIBLE);
            }
        });
        clipSwitcher.startAnimation(slideDown);
    }

    /**
     * After sliding up, the bar is set INVISIBLE rather than GONE, so it keeps its height for the
     * next slide-down offset.
     */
    void hideCropBar() {
        Animation slideUp = new TranslateAnimation(0, 0, 0,
                -clipSwitcher.getHeight());
        slideUp.setDuration(200);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                clipSwitcher.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        clipSwitcher.startAnimation(slideUp);
    }


    /**
     * The header slides down from above and the navigation layout slides up from below, both in
     * 200 ms. The page label appears only after the slide ends, and any open options panel is
     * closed.
     */
    void showTopBar() {
        Animation slideDown = new TranslateAnimation(0, 0, -switcher.getHeight(),
                0);
        slideDown.setDuration(200);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                switcher.setVisibility(View.VISIBLE);
            }
        });
        switcher.startAnimation(slideDown);

        Animation slideDown1 = new TranslateAnimation(0, 0, navigationLayout.getHeight(),
                0);
        slideDown1.setDuration(200);
        slideDown1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                navigationBarValue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                navigationLayout.setVisibility(View.VISIBLE);
            }
        });
        navigationLayout.startAnimation(slideDown1);

        if (optionsLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.GONE);
        }


    }

    /**
     * The header slides off the top and the navigation layout off the bottom. Both end INVISIBLE
     * so their heights stay measurable for showTopBar.
     */
    void hideTopBar() {
        Animation slideUp = new TranslateAnimation(0, 0, 0,
                -switcher.getHeight());
        slideUp.setDuration(200);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                switcher.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        switcher.startAnimation(slideUp);

        Animation slideUp1 = new TranslateAnimation(0, 0, 0,
                navigationLayout.getHeight());
        slideUp1.setDuration(200);
        slideUp1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                navigationLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                navigationBarValue.setVisibility(View.INVISIBLE);
            }
        });
        navigationLayout.startAnimation(slideUp1);

    }

    /**
     * Request code 1 comes from showLoginDialog. After a successful login the token is read again,
     * and add-to-shelf is wired only if a token now exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                sessionKey = ViewerUtils.getRwToken(context);
                if (sessionKey != null) {
                    ViewerLog.debugTagged(tag, "onActivityResult :: user found......");
                    addToShelfButton.setOnClickListener(addToShelfListener);
                } else {
                    ViewerLog.debugTagged(tag, "onActivityResult :: user not found......");
                }
            } else {
                ViewerLog.debugTagged(tag, "onActivityResult :: incorrect result......");
            }
        }
    }

    /**
     * An open options panel with a visible header is closed first, and the screen stays open.
     * Otherwise the result is set, pending shelf work is cancelled, and the database count of
     * downloaded pages decides how to leave.
     */
    @Override
    public void onBackPressed() {

        ViewerLog.debugTagged(tag, "onBackPressed ");

        if (optionsLayout.getVisibility() == View.VISIBLE && switcher.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.GONE);
            return;
        }

        if (resultOk) {
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED, new Intent());
        }

        if (shelfAddTask != null) shelfAddTask.cancel(true);

        // Preloads an interstitial only when the last shouldShowAd check let an ad through.
        if (interstitialAd != null && adShouldShow)
            interstitialAd.loadInterstitialAd();

        cancelKeepScreenOn();

        // Stays -1 when the database has no row for this volume, so it cannot match a positive
        // page count.
        int totalDownloadedPages = -1;

        DownloadDatabase dld = new DownloadDatabase();
        Cursor cur = dld.getVolumeByVid(volumeId);

        if (cur != null && cur.getCount() > 0) {
            ViewerLog.debugTagged(tag, "onBackPressed " + cur.getCount() + " >> downloadedPages " + cur.getColumnIndex("downloadPages"));
            totalDownloadedPages = cur.getInt(cur.getColumnIndex("downloadPages"));

        }
        if (cur != null)
            cur.close();

        // With a known page count and volume type, a full download (24 of 24 pages) finishes at
        // once and restarts jobs, while a partial one (10 of 24) asks about background download.
        // Without those values the viewer finishes without background download.
        if (CurrentVolume.getPageCount() > 0 && volumeTitle != null) {
            ViewerLog.debugTagged(tag, "onBackPressed " + CurrentVolume.getPageCount() + " >> total page count " + totalDownloadedPages);

            if (CurrentVolume.getPageCount() == totalDownloadedPages) {
                releaseResources();
                CurrentVolume.ready = false;
                ViewerLog.debugTagged(tag, "onBackPressed if all pages downloaded : CurrentVolume._viewerActivityopened settting to false");
                ViewerLog.debugTagged(tag, "onBackPressed if all pages downloaded : Re-Starting job and finisihing activity ");
                ViewerJobManager.restartJobs();
                finish();
            } else {
                ViewerLog.debugTagged(tag, "onBackPressed if all pages not downloaded : asking for background downloading");
                askBackgroundDownload();
            }
        } else {
            releaseResources();
            finishWithoutBackgroundDownload();
        }
    }

    /**
     * Refreshing the adapter lets pages lay out again for the new orientation. The banner is
     * reloaded as well.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Adjusting the page according to rotation
        if (pagesAdapter != null)
            pagesAdapter.notifyDataSetChanged();

        showAdIfNeeded();
    }

    /**
     * Above API 22 the storage permissions must be granted before the volume loads. Request code
     * 101 is handled in onRequestPermissionsResult, which loads the volume or finishes.
     */
    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        initViews();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && !ViewerUtils.hasStoragePermission(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    101);
        } else {
            loadVolumeFromStore();
        }
    }

    /**
     * Creates a fresh receiver for every action on each call, so releaseResources can unregister
     * exactly those instances. pdfErrorReceiver listens for both the download and the generation
     * error actions.
     */
    private void registerReceivers() {

        pdfListReceiver = new PdfBroadcastReceiver();
        bestFitReadyReceiver = new PdfBroadcastReceiver();
        toggleBarReceiver = new PdfBroadcastReceiver();
        pluginClickReceiver = new PluginClickReceiver();
        listNotAvailableReceiver = new PdfBroadcastReceiver();
        bitmapErrorReceiver = new PdfBroadcastReceiver();
        processShelfReceiver = new PdfBroadcastReceiver();
        pdfErrorReceiver = new PdfBroadcastReceiver();
        downloadServiceInitiatedReceiver = new PdfBroadcastReceiver();
        slowNetworkReceiver = new PdfBroadcastReceiver();
        registerReceiver(bestFitReadyReceiver, new IntentFilter(ViewerEvents.bestFitGenerated));
        registerReceiver(pdfListReceiver, new IntentFilter(ViewerEvents.pdfListSizeAvailable));
        registerReceiver(toggleBarReceiver, new IntentFilter(ViewerEvents.toggleBar));
        IntentFilter pdfErrorFilter = new IntentFilter(ViewerEvents.pdfDownloadedError);
        pdfErrorFilter.addAction(ViewerEvents.pdfGeneratedError);
        registerReceiver(pdfErrorReceiver, pdfErrorFilter);
        registerReceiver(pluginClickReceiver, new IntentFilter(ViewerEvents.pluginClicked));
        registerReceiver(listNotAvailableReceiver, new IntentFilter(ViewerEvents.listNotAvailable));
        registerReceiver(bitmapErrorReceiver, new IntentFilter(ViewerEvents.bitmapError));
        registerReceiver(processShelfReceiver, new IntentFilter(ViewerEvents.processShelf));
        registerReceiver(downloadServiceInitiatedReceiver, new IntentFilter(ViewerEvents.downloadServiceInitiated));
        registerReceiver(slowNetworkReceiver, new IntentFilter(ViewerEvents.viewerNetworkSlow));
    }

    /**
     * Used as a menu-key hook. It shows the header with options when the header is hidden, and
     * otherwise toggles the options. Returning false means no system menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (switcher.getVisibility() == View.INVISIBLE) {
            showTopBar();
            optionsLayout.setVisibility(View.VISIBLE);
        } else {
            if (optionsLayout.getVisibility() == View.GONE) {
                optionsLayout.setVisibility(View.VISIBLE);
            } else {
                optionsLayout.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * releaseResources may already have run from a back-press path. A second run lands in its
     * IllegalArgumentException handler.
     */
    @Override
    public void onDestroy() {
        ViewerLog.debugTagged(tag, "onDestroy ");

        releaseResources();
        unregisterReceivers();

        if (statusToast != null && statusToast.getView().isShown()) {
            statusToast.cancel();
        }

        super.onDestroy();
    }

    /**
     * Unregisters the per-session receivers and releases the crop view. All unregister calls share
     * one try, so once one throws, the ones after it in the block are skipped.
     */
    private void releaseResources() {

        ViewerLog.debugTagged(tag, "doDestroy ");

        // -1 marks that no viewer page is current any longer.
        PdfViewerActivity.currentPage = -1;

        try {
            unregisterReceiver(bestFitReadyReceiver);
            unregisterReceiver(pdfListReceiver);
            unregisterReceiver(toggleBarReceiver);
            unregisterReceiver(pdfErrorReceiver);
            unregisterReceiver(pluginClickReceiver);
            unregisterReceiver(listNotAvailableReceiver);
            unregisterReceiver(bitmapErrorReceiver);
            unregisterReceiver(processShelfReceiver);
            unregisterReceiver(downloadServiceInitiatedReceiver);
            unregisterReceiver(slowNetworkReceiver);
        } catch (IllegalArgumentException e) {
            ViewerLog.debug(tag + "" + " IllegalArgumentException " + e.getMessage());

        }

        disableClip();
    }

    /**
     * Removes the receivers registered for the activity's whole life. It also cancels any volume
     * request still in flight under the tag used by fetchVolumeFromServer.
     */
    private void unregisterReceivers() {
        unregisterReceiver(singlePageDeletedReceiver);
        unregisterReceiver(allPagesDeletedReceiver);
        ViewerJobManager.getInstance().cancelRequests("loadvol.volley.tag");
    }

    /**
     * "Proceed" leaves downloading to run in the background with a notification, restarting jobs
     * only when downloadedPages already holds every page. "Cancel" resets the retry counter and
     * timer and finishes without background download.
     */
    private void askBackgroundDownload() {
        new AlertDialog.Builder(PdfViewerActivity.this)
                .setTitle("Download volume in background?")
                .setMessage("Proceed to download this " + volumeTitle + " in background?")
                .setPositiveButton(
                        "Proceed",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                ViewerLog.debugTagged(tag, "AskforBackgroundDownloading :: OK :: vol_id " + CurrentVolume.getVolumeId());

                                ViewerLog.debugTagged(tag, "AskforBackgroundDownloading :: OK :: CurrentVolume._viewerActivityopened settting to false");
                                CurrentVolume.ready = false;
                                ViewerLog.debugTagged(tag, "AskforBackgroundDownloading :: OK :: vol_id " + CurrentVolume.getVolumeId());

                                releaseResources();

                                DownloadDatabase dld = new DownloadDatabase();
                                dld.updateShowNotification(CurrentVolume
                                        .getVolumeId(), true);

                                DownloadNotification dn = DownloadNotification.getInstance();
                                // Starts the notification at 0. It moves to 100 only when every
                                // page is already held locally.
                                dn.updateNotification(context, 0, 0);
                                if (downloadedPages.size() == CurrentVolume.getPageCount()) {
                                    dn = DownloadNotification.getInstance();
                                    dn.updateNotification(context, 100, CurrentVolume.getPageCount());
                                    ViewerLog.debugTagged(tag, "AskforBackgroundDownloading :: OK :: Re-Starting job and finisihing activity as all page downloaded already");
                                    ViewerJobManager.restartJobs();
                                }

                                if (!ViewerUtils.isNetworkAvailable(context)) {
                                    Toast.makeText(context, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
                                }

                                ViewerUtils.trackEvent(context, "download-backpressed-yes", "clicked", "PdfViewerActivity", 0);

                                finish();
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewerLog.debugTagged(tag, "AskforBackgroundDownloading :: NO :: vol_id " + CurrentVolume
                                .getVolumeId());
                        ViewerLog.debugTagged(tag, "AskforBackgroundDownloading :: NO :: CurrentVolume._viewerActivityopened settting to false");
                        ViewerUtils.trackEvent(context, "download-backpressed-no", "clicked", "PdfViewerActivity", 0);

                        ViewerBroadcastReceiver.retryCount = 0;
                        CurrentVolume.resetTimer();
                        releaseResources();
                        finishWithoutBackgroundDownload();
                    }
                }).create().show();
    }

    /**
     * Marks the volume processed and turns its notification off before restarting jobs, so the
     * restarted jobs see the volume as done.
     */
    private void finishWithoutBackgroundDownload() {
        CurrentVolume.ready = false;

        DownloadDatabase downloadDB = new DownloadDatabase();

        ViewerLog.debugTagged(tag, "AskforBackgroundDownloading :: NO :: markProcessed and stopping job");
        downloadDB.markProcessed(volumeId);

        downloadDB.updateShowNotification(CurrentVolume.getVolumeId(), false);

        ViewerLog.debugTagged(tag, "AskforBackgroundDownloading :: NO :: Re-Starting job and finisihing activity ");

        ViewerJobManager.restartJobs();
        finish();
    }

    /**
     * Clears the crop image and drops the reference, which lets showCropView inflate a new crop
     * view for the next clip.
     */
    private void disableClip() {
        ViewerLog.debugTagged(tag, "disableClip ");
        CropImageView cropView = this.cropImageView;
        if (cropView != null) {
            cropView.clearImage();
        }
        this.cropImageView = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 101:
                // Only the first permission's result is checked. Any denial, or an empty result,
                // closes the viewer.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ViewerLog.debugTagged(tag, "permission granted");
                    loadVolumeFromStore();
                } else {
                    ViewerLog.debugTagged(tag, "permission denied");
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Looks for the volume in recent reads first, then in the download database row, and only then
     * asks the server. Each local hit opens the viewer at once.
     */
    private void loadVolumeFromStore() {

        ArrayList<Document> volumes = ViewerSettings.getInstance().getRecentReads(context);
        for (int x = 0; x < volumes.size(); x++) {
            if (!volumeId.equals(volumes.get(x).getVid()))
                continue;
            volume = volumes.get(x);
            headerBarValue.setText(volume.getTitleName());
            break;
        }

//        Check whether the current viewing volume is in store
        if (volume != null) {
            openViewer();

        } else {

            DownloadDatabase dld = new DownloadDatabase();
            Cursor cur = dld.getVolumeByVid(volumeId);

            if (cur != null && cur.getCount() > 0) {
                String vname = cur.getString(cur.getColumnIndex("name"));
                String thumb = cur.getString(cur.getColumnIndex("thumbURL"));
                String vtype = cur.getString(cur.getColumnIndex("type"));
                String ftid = cur.getString(cur.getColumnIndex("title_id"));
                String ap_name = cur.getString(cur.getColumnIndex("title_name"));
                String vdesc = cur.getString(cur.getColumnIndex("desc"));
                String vprice = cur.getString(cur.getColumnIndex("price"));

                // The database's title_name column is passed in the position that VolumeLoadTask
                // fills with the publication name.
                volume = Document.create(volumeId, vname, vdesc, thumb, vtype, ftid, ap_name, vprice);
                headerBarValue.setText(volume.getTitleName());

                openViewer();
            } else {
                fetchVolumeFromServer();
            }
            if (cur != null)
                cur.close();

        }

    }

    /**
     * Appends the session key as a path segment only when one exists. The reply reaches onSuccess
     * or onError, and the tag lets unregisterReceivers cancel it.
     */
    private void fetchVolumeFromServer() {

        ViewerLog.debugTagged(tag, "load_volume ");

        String url = "https://api.publisher.example/v1/content/viewervolume/volume_id/" + volumeId;
        if (sessionKey != null)
            url += ("/session_key/" + sessionKey);

        ApiClient loadVolumeClient = new ApiClient(context, this);
        loadVolumeClient.getJsonObject(url, true, "loadvol.volley.tag");
    }

    /**
     * Picks the start page in priority order: the intent's page when nonzero, then the last-read
     * page, then page 1. Initial 0 with last read 7 opens page 7, and initial 3 opens page 3. It
     * then either hands off to the image viewer (HD off, preview, or SD type) or starts the PDF
     * download, analytics and banner.
     */
    private void openViewer() {

        volumeTitle = volume.getType();
        volumeName = volume.getName();
        thumbPath = volume.getThumbUrl();
        downloadPages = volume.getDownloadPages();
        volumeCurrentPage = volume.getLastReadPage();
        currentPageNo = volumeCurrentPage == 0 ? 1 : volumeCurrentPage;

        currentPageNo = initialPage == 0 ? currentPageNo : initialPage;
        Log.d("preview_event pdf", "is_preview >>" + isPreview);
        if (ViewerSettings.getInstance().isHdViewerEnabled()) {

            if (isPreview) {
                // Reuses the switch-viewer click path so preview opens the image viewer with the
                // same cancel broadcasts and clean-up.
                switchViewerLayout.performClick();
                Log.d("preview_event pdf", "is_preview yes>>" + isPreview);
            } else {
                if (viewerType != null && viewerType.equalsIgnoreCase("SD")) {
                    Log.d("preview_event pdf", "viewer_type >>" + viewerType);

                    Intent imageViewerIntent = new Intent(activity, ImageViewerActivity.class);
                    imageViewerIntent.putExtra("document", volume);
                    imageViewerIntent.putExtra("current_page_no", currentPageNo);
                    imageViewerIntent.putExtra("is_preview", isPreview);

                    startActivity(imageViewerIntent);
                    finish();
                } else {

                    Log.d("preview_event pdf", "else >>" + volumeId);

                    startDownloadProcess(volumeId, volumeTitle, volumeName, thumbPath);
                    logReadMode();
                    showAdIfNeeded();
                }
            }
        } else {
            Intent imageViewerIntent = new Intent(activity, ImageViewerActivity.class);
            imageViewerIntent.putExtra("document", volume);
            imageViewerIntent.putExtra("current_page_no", currentPageNo);
            imageViewerIntent.putExtra("is_preview", isPreview);

            startActivity(imageViewerIntent);
            finish();
        }

    }

    /**
     * Reads title and price data from volume, so it needs a loaded volume.
     */
    private void startDownloadProcess(String volId, String volTitle, String volName, String thumbUrl) {
        ViewerLog.debugTagged(tag, "start_download_process vol_id " + volId);
        ViewerJobManager.dispatchJobs(volId, volTitle, false, volName, thumbUrl, false, volume.getTitleId(), volume.getTitleName(), volume.getDesc(), volume.getPrice());
    }


    /**
     * Mode "s" hides shelf and download controls and shows the mode label. Any other mode saves
     * progress and page total, then either shows a login-aware add button (no token or no network)
     * or checks the shelf right away.
     */
    public void processShelf(String mode) {

        ViewerLog.debugTagged(tag, " ShelfProcess >>>>>>>>>>>>>>>");
        readingMode = mode;
        if (readingMode != null && readingMode.equals("s")) {
            ViewerLog.debugTagged(tag, " ShelfProcess >>>>>>>>>>>>>>> readingmode " + readingMode + " btn_addtoshelf  GONE");
            readingModeLabel.setVisibility(View.VISIBLE);
            addToShelfButton.setVisibility(View.GONE);
            downloadToggleButton.setVisibility(View.GONE);

        } else {
            ViewerLog.debugTagged(tag, " ShelfProcess >>>>>>>>>>>>>>> else ");

            // Without a loaded volume there is nothing to save or check.
            if (volume == null)
                return;

            volume.saveProgress(currentPageNo);
            volume.updateTotalPages(CurrentVolume.getPageCount());

            // Here we check whether the user session available from preferences

            if (ViewerUtils.getRwToken(context) == null
                    || !ViewerUtils.isNetworkAvailable(activity)) {
                ViewerLog.debugTagged(tag, " ShelfProcess >>>>>>>>>>>>>>> Helper.getRWToken(mContext) " + (ViewerUtils.getRwToken(context) != null));

                if (ViewerSettings.getInstance().isLoginEnabled()) {
                    addToShelfButton.setVisibility(View.VISIBLE);
                }
                addToShelfButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewerUtils.isNetworkAvailable(activity)) {
                            showToast("Sorry, no internet connectivity.");
                            return;
                        }

                        if (ViewerUtils.isNetworkAvailable(activity)
                                && ViewerUtils.getRwToken(context) != null) {

                            requestUrl = "https://api.publisher.example/v1/user/shelf/isissueexists/session_key/" + sessionKey + "/vol_id/" + volumeId;
                            shelfCheckTask = new CheckShelfTask();
                            shelfCheckTask.execute(requestUrl);
                        } else if (ViewerUtils.isNetworkAvailable(activity)) {
                            showToast("Sorry, you are not logged in.");
                            showLoginDialog();
                        }

                    }
                });
            } else {
                ViewerLog.debugTagged(tag, " ShelfProcess >>>>>>>>>>>>>>> Helper.getRWToken(mContext) != null >>" + (ViewerUtils.getRwToken(context) != null));
                requestUrl = "https://api.publisher.example/v1/user/shelf/isissueexists/session_key/" + sessionKey + "/vol_id/" + volumeId;
                shelfCheckTask = new CheckShelfTask();
                shelfCheckTask.execute(requestUrl);
            }
        }

    }

    /**
     * Starts the login screen with request code 1 when a login class is set. onActivityResult uses
     * that code to wire add-to-shelf after a successful login.
     */
    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("You are not Logged in");
        builder.setMessage("Click to login ")
                .setCancelable(true)
                .setPositiveButton("Login",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (!ViewerUtils.isNetworkAvailable(activity)) {
                                    showToast("Sorry, no internet connectivity.");
                                    return;
                                }
                                Class loginClass = ViewerSettings.getInstance().getLoginClass();
                                if (loginClass != null)
                                    startActivityForResult(new Intent(PdfViewerActivity.this, loginClass), 1);
                                ViewerLog.debugTagged(tag, "Login Was Clicked");
                                dialog.cancel();

                            }
                        }
                )
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ViewerLog.info(tag, "Cancel Was Clicked");
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Jumps to the page named by a "link" plugin click and toggles the bars. Missing extras or
     * other failures are logged and otherwise ignored.
     */
    public class PluginClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle record = intent.getExtras();

            try {

                String clickMode = record.getString("click_type");// link

                if (clickMode.equalsIgnoreCase("link")) {

                    int pvloadPageValue = record.getInt("pvloadPageValue");
                    currentPageNo = pvloadPageValue;

                    showPage();
                    toggleNavigationBar();

                }

            } catch (Exception exp) {

                ViewerLog.debugTagged(tag, " checkPluginClick >>> BoradcastLoadPluginView video exception==" + exp.toString());
            }
        }
    }


    /**
     * isInShelf becomes true only when both status and data.result are true. Any missing field,
     * parse error or null response leaves it false, and then the add button is offered.
     */
    private class CheckShelfTask extends AsyncTask<String, Void, Void> {
        boolean isInShelf = false;

        @Override
        protected Void doInBackground(String... params) {
            String apiUrl = params[0];
            String itemsJSON = HttpHelper.getText(apiUrl);
            if (itemsJSON != null) {
                try {
                    final JSONObject object = new JSONObject(itemsJSON);
                    if (object.has("status")) {
                        if (object.getBoolean("status")) {
                            if (object.has("data")) {
                                JSONObject dataObject = object.getJSONObject("data");
                                if (dataObject.has("result")) {
                                    if (dataObject.getBoolean("result")) {
                                        isInShelf = true;
                                    }
                                }
                            }
                        }
                    }
                } catch (final JSONException exp) {
                    exp.printStackTrace();
                } catch (Exception exp2) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ViewerLog.debugTagged(tag, " CheckShelfAsync >>>>>>>>>>>>>>>");
            if (!isInShelf) {
                ViewerLog.debugTagged(tag, " CheckShelfAsync >>>>>>>>>>>>>>> if btn_addtoshelf VISIBLE ");
                if (ViewerSettings.getInstance().isLoginEnabled()) {
                    addToShelfButton.setVisibility(View.VISIBLE);
                }
                addToShelfButton.setOnClickListener(addToShelfListener);

            } else {
                ViewerLog.debugTagged(tag, " CheckShelfAsync >>>>>>>>>>>>>>> else btn_addtoshelf GONE ");
                addToShelfButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * params[0] is the URL and params[1] the action. The volume id and session key are posted as
     * form fields. A true status hides the button, and otherwise the server's error message or a
     * default text is shown.
     */
    private class ShelfAddTask extends AsyncTask<String, Void, String> {
        String action;
        boolean added = false;

        @Override
        protected String doInBackground(String... params) {
            action = params[1];
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
            parameters.add(new BasicNameValuePair("vol_id", volumeId));
            parameters.add(new BasicNameValuePair("session_key", sessionKey));
            ViewerLog.debugTagged(tag, " ShelfDataAsync>>> shelf add api " + params[0]);
            ViewerLog.debugTagged(tag, " ShelfDataAsync>>> vol_id " + volumeId);
            ViewerLog.debugTagged(tag, " ShelfDataAsync>>> session_key " + (sessionKey != null));
            return HttpHelper.postForm(params[0], parameters);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("status")) {
                    if (action.equalsIgnoreCase("addtoshelf")) {
                        added = true;
                        addToShelfButton.setVisibility(View.GONE);
                        Toast.makeText(activity, "Successfully Added in Shelf.", Toast.LENGTH_SHORT).show();
                        String paramString = "addtoshelf: " + volumeId + " : " + volume.getName();
                        ViewerUtils.trackEvent(context, paramString, "clicked", "PdfViewerActivity", 0);
                    }
                } else {
                    JSONObject errorObject = object.getJSONObject("error");
                    String message = errorObject != null && errorObject.has("message") ? errorObject.getString("message")
                            : "Failed to Add in Shelf.";
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException exp) {
                exp.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Runs enqueueSinglePage on the pdfDownloader field, which setCurrentPage assigns just before
     * creating this task.
     */
    public class CurrentPageDownloadTask extends AsyncTask<Void, Void, Void> {

        int pageNum;
        String pdfType;

        public CurrentPageDownloadTask(int pageNum, String pdfType) {
            this.pageNum = pageNum;
            this.pdfType = pdfType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ViewerLog.debugTagged("com.android.viewerlib.activity.CurrentPageDownloaderAsync", "downloading page from CurrentPageDownloaderAsync!!!!!!!!!!!!!!!!!!!!!!>>>>>>>>>.>>>>>>>>>>>>" +
                    pageNum);
            pdfDownloader.enqueueSinglePage(volumeId, pageNum, pdfType);
            return null;
        }
    }

    /**
     * Dispatches on the broadcast action. pagenum defaults to 0 for actions that do not carry it.
     */
    public class PdfBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int pageNum = intent.getIntExtra("pagenum", 0);

            if (intent.getAction().equals(ViewerEvents.pdfListSizeAvailable)) {

                // update cache file for available pdf
                for (int i = 1; i <= CurrentVolume.getPageCount(); i++) {

                    if (BestFitCache.hasCachedPage(context, i)) {
                        downloadedPages.put(i, i);
                    }
                }

                // Only the first list arrival dismisses the preparing dialog and reveals the bars.
                // Later arrivals just refresh status and page.
                if (PdfViewerActivity.this.progressDialog.isShowing()) {
                    PdfViewerActivity.this.progressDialog.dismiss();
                    PdfViewerActivity.this.toggleNavigationBar();
                }

                updateDownloadStatus();
                showPage();

            } else if (intent.getAction().equals(ViewerEvents.toggleBar)) {
                toggleNavigationBar();
            } else if (intent.getAction().equals(ViewerEvents.pdfDownloadedError) ||
                    intent.getAction().equals(ViewerEvents.pdfGeneratedError)) {

                // A failed page leaves the downloaded set. A network error while offline shows a
                // connectivity toast, and a generation error raises a low-memory toast and a retry
                // through retryPage.
                String errorType = intent.getStringExtra("ERROR_TYPE");
                downloadedPages.remove(Integer.valueOf(pageNum));

                errorCount++;

                if (errorType.equals("network") && !ViewerUtils.isNetworkAvailable(PdfViewerActivity.this.context)) {
                    showToast("Sorry, no internet connectivity.");
                }

                //indicates out of memory
                if (intent.getAction().equals(ViewerEvents.pdfGeneratedError) && errorType.equals("generation")) {

                    showToast("Low memory for page " + pageNum);
                    retryPage(pageNum);
                    updateDownloadStatus();
                }

            } else if (intent.getAction().equals(ViewerEvents.bestFitGenerated)) {

                // The check keeps repeat notices for the same page from refreshing the status
                // again.
                if (!downloadedPages.containsKey(pageNum)) {
                    downloadedPages.put(pageNum, pageNum);
                    updateDownloadStatus();
                }

            } else if (intent.getAction().equals(ViewerEvents.listNotAvailable)) {

                if (!ViewerUtils.isNetworkAvailable(PdfViewerActivity.this.context)) {
                    showToast("Sorry, no internet connectivity.");
                    toggleNavigationBar();
                    downloadStatusText.setText("No Network available");
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } else if (intent.getAction().equals(ViewerEvents.bitmapError)) {

                showToast("Low memory.");
                // Only asks the runtime for a collection after a bitmap failure.
                System.gc();

            } else if (intent.getAction().equals(ViewerEvents.singlePageDeleted)) {

                shelfVolumes = PdfLoader.getPdfList();
                // The page list is indexed from zero, so page 5 uses entry 4 for the pdf type when
                // it is queued again.
                setCurrentPage(currentPageNo, shelfVolumes.get(currentPageNo - 1).getValue());
                if (pagesAdapter != null) {
                    pagesAdapter.notifyDataSetChanged();
                }

            } else if (intent.getAction().equals(ViewerEvents.allPagesDeleted)) {
                // Registers a fresh receiver set, restarts the jobs from the current page and
                // clears the local set, so the status restarts at 0%.
                registerReceivers();
                CurrentVolume.setProgress(currentPageNo);
                ViewerJobManager.stopJobs();
                startDownloadProcess(volumeId, volumeTitle, volumeName, thumbPath);
                if (pagesAdapter != null) {
                    pagesAdapter.notifyDataSetChanged();
                }
                if (downloadedPages.size() > 0) {
                    downloadedPages.clear();
                }
                updateDownloadStatus();

            } else if (intent.getAction().equals(ViewerEvents.processShelf)) {

                ViewerLog.debugTagged(tag, " VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF >>>>>>>>>>>>>>>");
                String mode = intent.getStringExtra("mode");
                processShelf(mode);
            } else if (intent.getAction().equals(ViewerEvents.downloadServiceInitiated)) {
                initVolume();
            } else if (intent.getAction().equals(ViewerEvents.viewerNetworkSlow)) {
                // The switch offer is shown only when the HD button is enabled in settings.
                if (!ViewerSettings.getInstance().isShowHdButton()) {
                    return;
                }

                try {
                    Snackbar snackbar = Snackbar.make(mainFrame, "Slow network", Snackbar.LENGTH_LONG)
                            .setAction("Switch to light version", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent in = new Intent();
                                    in.setAction(ViewerEvents.cancelContentScript);
                                    sendBroadcast(in);

                                    Intent intent1 = new Intent();
                                    intent1.setAction(ViewerEvents.cancelPdfScript);
                                    PdfViewerActivity.this.context.sendBroadcast(intent1);

                                    Intent i = new Intent(activity, ImageViewerActivity.class);
                                    i.putExtra("document", volume);
                                    i.putExtra("current_page_no", currentPageNo);
                                    i.putExtra("is_preview", isPreview);
                                    i.putExtra("show_HD_switch_dialog", false);
                                    startActivity(i);
                                    pagesAdapter = null;
                                    mainFrame.removeAllViews();
                                    finish();
                                }
                            });

                    snackbar.setActionTextColor(-65536);
                    snackbar.show();
                } catch (Exception exp1) {
                }
            }
        }
    }

    /**
     * Posts feedback, device and user data to the given URL. The response is ignored.
     */
    public class FeedbackSendTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            ViewerLog.debugTagged(tag, ": doInBackground starts");
            String feedbackUrl = params[0];
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
            // Adding http post parameters
            parameters.add(new BasicNameValuePair("feedback_text", feedbackJson));
            parameters.add(new BasicNameValuePair("device_data", deviceData));
            parameters.add(new BasicNameValuePair("user_data", userData));
            HttpHelper.postForm(feedbackUrl, parameters);
            ViewerLog.debugTagged(tag, ": doInBackground ends");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

    }

    /**
     * With a known page count, the status shows either that every page is available or a
     * whole-number percentage. 7 of 24 gives 7 × 100 / 24 = 29%. When offline, the toggle appears
     * as "Resume" outside mode "s". A page count of zero clears the text.
     */
    public void updateDownloadStatus() {

        if (CurrentVolume.getPageCount() > 0) {
            int totalDownloaded = downloadedPages.size();

            if (totalDownloaded >= CurrentVolume.getPageCount()) {
                if (readingMode != null && !readingMode.equals("s")) {
                    downloadStatusText.setText("All pages available for offline reading");
                } else {
                    downloadStatusText.setText("Pages available for Preview");
                }
                downloadToggleButton.setVisibility(View.GONE);
            } else {
                if (ViewerUtils.isNetworkAvailable(activity)) {
                    int percent = (totalDownloaded * 100) / CurrentVolume.getPageCount();

                    downloadStatusText.setText("Available pages " + percent + "% [ " + totalDownloaded + "/" + CurrentVolume
                            .getPageCount() + " ]");
                } else {
                    downloadStatusText.setText("No network available");
                    // Hidden first so that mode "s", which returns next, leaves it hidden.
                    downloadToggleButton.setVisibility(View.GONE);
                    if (readingMode != null && readingMode.equals("s")) {
                        return;
                    }

                    downloadToggleButton.setVisibility(View.VISIBLE);
                    downloadToggleButton.setText("Resume");
                }
            }
        } else {
            downloadStatusText.setText("");
        }

    }

    /**
     * Pushes the current page into CurrentVolume once the download service starts, and refreshes
     * the pages.
     */
    private void initVolume() {
        ViewerLog.debugTagged(tag, "init() _currentPageno " + currentPageNo);

        CurrentVolume.setProgress(currentPageNo);
        if (pagesAdapter != null) {
            pagesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        ViewerLog.debugTagged(tag, "onResume ");

        super.onResume();

        // A visible crop bar at resume means the user came back from clip creation, so the crop UI
        // is put away and the normal bars return.
        if (clipSwitcher.getVisibility() == View.VISIBLE) {
            hideCropBar();
            if (cropImageView != null) {
                cropImageView.setVisibility(View.GONE);
            }
            showTopBar();
            refreshNavigationBar();
        }

        // Keep the screen on while reading
        keepScreenOn();

        // A login finished elsewhere updates sessionKey, and a visible add button gets the
        // confirming listener.
        if (ViewerUtils.getRwToken(context) != null) {
            sessionKey = ViewerUtils.getRwToken(context);
            if (addToShelfButton.getVisibility() == View.VISIBLE) {
                addToShelfButton.setOnClickListener(addToShelfListener);
            }
        }
        optionsLayout.getVisibility();

    }

    @Override
    public void onStart() {
        ViewerLog.debugTagged(tag, "onStart ");
        super.onStart();
        if (ratingHelper != null) {
            ratingHelper.trackLaunch();
        }
        if (sessionKey != null && !ViewerUtils.isNetworkAvailable(activity)) {
        }
    }

    /**
     * Options 0 and 1 redownload and then close. Option 2 opens the feedback dialog. With nothing
     * chosen, -1, the dialog stays open, because the positive button's listener is replaced after
     * show. The one-element array lets the choice listener write the selection.
     */
    private void showIssueDialog(final String email) {

        final int[] selection = {-1};
        final CharSequence[] issues = {"Redownload current page", "Redownload all pages", "Report an issue"};
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Facing an issue?")
                .setSingleChoiceItems(issues, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selection[0] = which;
                    }
                })
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (selection[0] == 0) {
                            redownloadCurrentPage();

                        } else if (selection[0] == 1) {
                            redownloadAllPages();
                        } else {
                            if (selection[0] == 2) {
                                dialog.dismiss();
                                showFeedbackDialog(email, "Facing an issue?");
                            }
                            return;
                        }
                        dialog.dismiss();
                    }
                });

    }

    /**
     * The user mode is "loggedin" for any non-empty session key and "guest" otherwise. The read
     * mode comes from read_mode_analytics. The screen name includes title details only when a
     * title id exists.
     */
    private void logReadMode() {
        Log.d("read_mode", " is_preview " + isPreview + " readingmode >> " + readingMode);
        String sessionKey = this.sessionKey;
        String userMode = "guest";
        if (sessionKey != null && !sessionKey.isEmpty()) {
            userMode = "loggedin";
        }

        String readMode = "full";
        if (readModeAnalytics != null && readModeAnalytics.equalsIgnoreCase("preview")) {
            readMode = "preview";
        }
        ViewerUtils.trackEvent(context, "read_mode:" + readMode, "pdf", "", 0);
        ViewerUtils.trackEvent(context, "user_mode:" + userMode, "pdf", "", 0);
        // issue details logging
        String paramString = volume.getTitleId() != null && !volume.getTitleId().equals("") ?
                "Viewer : " + volumeTitle + " : " + volume.getTitleId() + " : " + volume.getTitleName() + " : " + volume.getVid() + " : " + volume.getName() :
                "Viewer : " + volume.getVid() + " : " + volume.getName();

        ViewerUtils.trackScreen(context, paramString);
    }

    /**
     * Builds the message JSON with volume id and page, and the user JSON with email and an
     * optional token. It stores both in fields and then starts FeedbackSendTask, which reads them.
     */
    private void sendFeedback(final String email, final String message) {

        deviceData = ViewerUtils.getDeviceInfo(context);
        // Building post parameters as JSON object

        try {

            JSONObject messageObj = new JSONObject();
            messageObj.put("message", message);
            messageObj.put("data", CurrentVolume.getVolumeId() + " : " + currentPageNo);

            feedbackJson = messageObj.toString();

        } catch (final JSONException e) {
            ViewerLog.error(tag,
                    "getDeviceInfoJSON exception " + e.getMessage());
        }

        String token = ViewerUtils.getRwToken(context);

        JSONObject userObj = new JSONObject();
        try {
            userObj.put("email_address", email);
            if (token != null)
                userObj.put("rw_token", token);

            userData = userObj.toString();

        } catch (final JSONException e) {
            ViewerLog.error(tag,
                    "getDeviceInfoJSON exception " + e.getMessage());
        }

        FeedbackSendTask fTask = new FeedbackSendTask();
        fTask
                .execute("https://api.publisher.example/v1/feedback/sendfromdevice");
    }

    /**
     * Falls back to a white tile when no bitmap exists for the page. The label follows the seek
     * bar rather than the shown page.
     */
    private void showPageBitMap(int pageNum) {
        final Bitmap bm = PageBitmaps.loadPageBitmapSafe(context, pageNum);
        if (bm != null) {
            navigationThumb.setImageBitmap(bm);
        } else {
            navigationThumb
                    .setImageResource(R.color.white);
        }
        navigationThumbValue.setText(currentPageLabel());

    }

    /**
     * The bar spans 0 to pageCount - 1, so 24 pages give 0–23, and page 5 sits at progress 4.
     */
    public void updateNavigationBar() {
        navigationSeekBar
                .setMax(CurrentVolume.getPageCount() - 1);
        navigationSeekBar.setProgress(currentPageNo - 1);
        navigationBarValue.setText(currentPageLabel());
    }

    /**
     * Tells the download side that the user moved to another page.
     */
    private void broadcastPageChange() {
        // Broadcast the service that user moved from page animation.
        Intent onPageChangeIntent = new Intent(
                ViewerEvents.bestFitResume);
        context.sendBroadcast(onPageChangeIntent);
    }

    /**
     * Built from the seek bar, so while dragging it shows the target. Progress 4 of 24 gives "[
     * 5/24 ]".
     */
    public String currentPageLabel() {
        return "[ " + String.valueOf(navigationSeekBar.getProgress() + 1) + "/" + CurrentVolume.getPageCount() + " ]";
    }

    /**
     * Updates the bar only when the page count is known and currentPageNo lies within it.
     */
    public void refreshNavigationBar() {

        if (CurrentVolume.getPageCount() > 0
                && CurrentVolume.getPageCount() >= currentPageNo) {
            updateNavigationBar();

        }
    }

    /**
     * The second parameter is used as the dialog title. A known email is prefilled and locked.
     * Replacing the positive listener after show keeps the dialog open when offline or when email
     * or message is empty.
     */
    public void showFeedbackDialog(String email, String imei) {

        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View reportIssueView = layoutInflater.inflate(
                R.layout.viewer_feedback, null);
        final EditText messageText = reportIssueView.findViewById(R.id.et_message);
        final EditText emailText = reportIssueView.findViewById(R.id.et_email);

        if (email != null && !email.isEmpty()) {
            emailText.setText(email);
            emailText.setEnabled(false);
        }

        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(imei)
                .setView(reportIssueView)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewerUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String message = messageText.getText().toString();
                        String email = emailText.getText().toString();

                        if (email == null || email.isEmpty()) {
                            Toast.makeText(context, "Please enter email", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (message == null || message.isEmpty()) {
                            Toast.makeText(context, "Please enter feedback", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sendFeedback(email, message);

                        Toast.makeText(context, "Thanks for your feedback.", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

    }

}
