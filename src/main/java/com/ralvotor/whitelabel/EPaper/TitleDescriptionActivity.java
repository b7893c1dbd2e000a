/*
 * Activity that shows one publication title: its latest cover and date, up to six earlier issues,
 * up to six clips, purchase controls and a push-notification subscribe toggle. onCreate has to
 * call readIntentData before setupViews, because setupViews reads description and coverUrl;
 * loadNextScreen then builds the request URLs before starting the LoadTask work that reads them,
 * and checkPurchaseStatus decides between Read and Preview. The price field is shared by all of
 * these: a positive price hides the clips, turns off clipping in the viewer, shows the purchase
 * options and hides the subscribe row. onResume sets topicPrefix, which subscribeTopic needs
 * before the subscribe button is tapped.
 */
package com.ralvotor.whitelabel.EPaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.rwconnectlib.LogoutManager;
import com.android.rwconnectlib.api.UserPreferences;
import com.android.viewerlib.ViewerSettings;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.coreClasses.ExpandableGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.coreClasses.VolumeLoader;
import com.ralvotor.whitelabel.EPaper.desgin.list.EpaperListAdapter;
import com.ralvotor.whitelabel.EPaper.desgin.list.EpaperSimpleListAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.awsPush.manager.TopicSubscription;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareHelper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleDescriptionActivity extends ThemedActivity implements LogoutManager.LogoutListener
{
    /**
     * Earlier volumes of this title loaded by a LoadTask "PrevIssue" run; it stays null until
     * then, which is why loadPrevIssues checks for both null and empty.
     */
    public ArrayList<Title> prevIssues;
    /**
     * Filled by the clips request: it is cleared and then refilled from data.clips. The whole
     * list, not only the six shown, goes to ClipGalleryActivity.
     */
    public ArrayList<Clip> clips = new ArrayList<>();

    public VolumeLoader issueLoader;
    /**
     * Set in onResume from AppConfig.topicArnUrl; subscribeTopic appends the title id to it to
     * build the request URL.
     */
    private String topicPrefix;

    /**
     * Spinner shown while subscribing or unsubscribing; the push callbacks and request error
     * handlers dismiss it only if it is still showing.
     */
    private ProgressDialog progressDialog;
    private String volumeName;


    private String type;
    private String subtitle;

    private String category;

    private String language;

    private SharedPreferences prefs;

    private String volumeId;

    /**
     * In onResume it becomes true when prefs holds a non-empty value under the title id. A
     * successful subscribe that refreshSubscriptionState confirms also sets it true, and a
     * successful unsubscribe sets it false. onClick uses it to choose between the two actions.
     */
    private Boolean subscribed = false;
    private String title;
    private String titleId;
    /**
     * Published date after Helper.toDisplayDateSafe; when it is an empty string, loadNextScreen
     * hides the date view instead of showing it.
     */
    String latestDate;
    /**
     * Web page of the title; the buy dialog opens it in a browser.
     */
    private String previewUrl;
    String coverUrl;
    private ImageView coverImage;
    private TextView publisherView;
    private String logTag = "com.ralvotor.whitelabel.paper.TitleDescriptionActivity";
    private DisplayMetrics displayMetrics;
    private String prevIssueUrl;


    /**
     * Static, so it is shared by every instance. setupViews sets it to the display width minus 110
     * px, divided by three; for a 1080 px wide screen that is (1080 - 110) / 3 = 323.
     */
    private static int columnCount;
    private static int columnWidth;

    private LoadTask loadTask;
    private RelativeLayout prevIssueLayout;
    private RelativeLayout clipsLayout;


    public ArrayList<Title> recentPrevIssues;
    public ArrayList<Clip> recentClips;
    private String clipsUrl;
    public int screenWidth;

    ExpandableGridView prevIssueGrid;
    ExpandableGridView clipGrid;
    private FancyButton loadMoreClipsButton;
    private FancyButton loadMoreButton;
    private TextView latestTitleDate;
    private FancyButton subscribeButton;
    private TextView subscribeText;
    private FancyButton buyButton;

    private ProgressBar purchaseProgress;
    private LinearLayout infoLayout;
    private LinearLayout buttonsLayout;
    AppConfig appConfig;
    FancyButton btnPDF;

    private LinearLayout subscribeLayout;
    private Button singleIssueButton;
    private int gridColumns;
    private int itemWidth;
    private int itemHeight;
    private TitleDescriptionActivity self;
    private Button threeMonthButton;
    private Button sixMonthButton;
    private Button yearButton;
    private LinearLayout subButtonsLayout;
    private Button addToCartButton;
    /**
     * The three plan flags are set to true only in showPurchaseOptions, each when that plan's
     * price is above zero.
     */
    private Boolean threeMonthSelected;
    private Boolean sixMonthSelected;
    private Boolean yearSelected;
    /**
     * JSON object string keyed by plan, such as months_3, months_6 and months_12; getPriceFor
     * parses it on every call.
     */
    private String priceJson;
    private LinearLayout publicationLayout;
    private LinearLayout addToCartLayout;
    /**
     * Taken from Title.isSubscription; only when it is true does showPurchaseOptions look up plan
     * prices and show the plan buttons.
     */
    private boolean hasPlans;
    /**
     * Issue price parsed in readIntentData. It stays 0.0 when the title carries no price, and
     * anything above zero treats the issue as paid throughout the activity.
     */
    private double price;
    private double threeMonthPrice;
    private double sixMonthPrice;
    private double yearPrice;
    private int colCount;

    /**
     * Set after a login completes in onStatusChanged so that the next not-purchased result in
     * checkPurchaseStatus goes on to submitSubscription; submitSubscription clears it.
     */
    private boolean pendingSubscribe;
    ProgressDialog loadingDialog;
    private Context context;

    private String volumeDescription;

    private String description;


    /**
     * Sent as subscription_id. onClick sets 1 for a single issue, 2 for three months, 3 for six
     * months and 4 for twelve months; it stays 1 until a plan button is tapped.
     */
    private int subscriptionTypeValue = 1;

    /**
     * Takes entries from the first six of prevIssues, skipping any with a blank volume id or the
     * volume this screen already shows. For example, ten issues where index 0 is the current
     * volume give indices 1 to 5, so five tiles.
     */
    private void populatePrevIssues(int colCount) {
        recentPrevIssues = new ArrayList<>();
        for (int i = 0; i < this.prevIssues.size() && i < 6; i++) {

            String volId = prevIssues.get(i).getVolumeId();
            if (Helper.isNonEmpty(volId) && !volId.equalsIgnoreCase(this.volumeId)) {
                recentPrevIssues.add(this.prevIssues.get(i));
            }


        }
        EpaperSimpleListAdapter adapter = new EpaperSimpleListAdapter(this, com.ralvotor.whitelabel.eesanje.R.layout.recent_item, this.recentPrevIssues);
        prevIssueGrid.setAdapter(adapter);
        // The click position indexes recentPrevIssues, which is the same list the adapter was
        // built from, so the tapped tile and the Title passed on always match.
        prevIssueGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(self, VolumeDescriptionActivity.class);
                intent.putExtra("productObj", recentPrevIssues.get(i));
                intent.putExtra("category", category);
                intent.putExtra("language", language);
                intent.putExtra("type", type);
                intent.putExtra("title", title);
                EpaperSimpleListAdapter.ViewHolder holder = (EpaperSimpleListAdapter.ViewHolder) view.getTag();
                startActivity(intent);
            }
        });
        // The section is shown only when at least one earlier issue survived the filter.
        if (recentPrevIssues != null && recentPrevIssues.size() > 0) {
            prevIssueLayout.setVisibility(View.VISIBLE);
        } else {
            prevIssueLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Unselected look: menu background fill, text and a 4 px border in the menu text color, and 10
     * px corners. Color.parseColor throws IllegalArgumentException if the configured color string
     * cannot be parsed.
     */
    private void styleOutlinedButton(Button button) {
        int textColor = Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor);


        GradientDrawable shape = new GradientDrawable();
        button.setTextColor(textColor);
        shape.setColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
        shape.setCornerRadius(10f);
        shape.setStroke(4, textColor);
        button.setBackground(shape);


    }

    /**
     * Sets the width in pixels from the read_bt_width dimension on the layout's existing
     * LayoutParams object.
     */
    private void setLayoutWidth(LinearLayout layout) {
        float width = getResources().getDimension(com.ralvotor.whitelabel.eesanje.R.dimen.read_bt_width);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = (int) width;
    }

    /**
     * Only turns subscribed on, and only when the subscription's ARN equals getChannelName and it
     * reports itself subscribed; otherwise the flag keeps its earlier value. The button label is
     * refreshed in both cases.
     */
    private void refreshSubscriptionState(TopicSubscription topicSubscription) {
        if (null != PushManager.getInstance(context)) {

            Logger.debug(logTag + " channels name >>>>" + topicSubscription);
            if (topicSubscription.getTopicArn().equalsIgnoreCase(getChannelName()) &&
                    topicSubscription.isSubscribed()) {
                subscribed = true;
            }


            updateSubscribeButton(subscribed);

        }
    }

    /**
     * Requests the topic ARN for the title from topicPrefix + id. When status is true,
     * data.topic_arn is passed to registerChannel, whose callbacks close the progress dialog on
     * that path; a network error closes it here.
     */
    private void subscribeTopic(String topicPrefix, final String id) {
        final String topic = topicPrefix + id;
        ApiClient.getInstance(context).sendJsonRequest(topic, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {

                    String push_topic_arn = response.optJSONObject("data").optString("topic_arn");
                    try {


                        registerChannel(id, push_topic_arn);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                true);
    }


    /**
     * Shared look for the FancyButtons: menu colors, 4 px radius, 1 px black border and a light
     * gray focus color.
     */
    private void styleFancyButton(FancyButton button) {
        button.setBackgroundColor
                (Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
        button.setRadius(4);
        button.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        button.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        button.setBorderWidth(1);
        button.setBorderColor(getResources().getColor(com.ralvotor.whitelabel.eesanje.R.color.black));
    }

    /**
     * recentClips holds the first six clips, but the click sends the full clips list with the
     * tapped position. Because recentClips is a prefix of clips, position i points at the same
     * clip in both lists.
     */
    private void populateClips(int colCount) {
        recentClips = new ArrayList<>();
        for (int i = 0; i < clips.size() && i < 6; i++) {
            recentClips.add(clips.get(i));
        }
        EpaperListAdapter adapter = new EpaperListAdapter(this, com.ralvotor.whitelabel.eesanje.R.layout.recent_item, recentClips);
        clipGrid.setAdapter(adapter);
        clipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(self, ClipGalleryActivity.class);
                intent.putExtra("position", i);
                intent.putExtra("cliplist", clips);
                startActivity(intent);
            }
        });
        clipsLayout.setVisibility(View.VISIBLE);
        // Clips of paid issues are hidden. The section was made visible just above, so this branch
        // is the one that decides.
        if (this.price > 0.0) {

            clipGrid.setVisibility(View.GONE);
            clipsLayout.setVisibility(View.GONE);

        } else {
            clipGrid.setVisibility(View.VISIBLE);
            clipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selected look, the reverse of styleOutlinedButton: filled with the menu text color, text in
     * the menu background color, and a stroke of color 0, which is fully transparent.
     */
    private void styleFilledButton(Button button) {
        int strokeColor = 0;
        int bgColor = Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor);


        GradientDrawable shape = new GradientDrawable();
        button.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
        shape.setColor(bgColor);
        shape.setCornerRadius(10f);
        shape.setStroke(4, strokeColor);
        button.setBackground(shape);

    }


    /**
     * The topic passed in is the title id. The value stored in prefs under that key, or an empty
     * string, goes to PushManager.unsubscribe. Success resets both the label and the subscribed
     * flag; both outcomes close the progress dialog.
     */
    private void unsubscribeTopic(final String topic) {
        PushManager.getInstance(context).unsubscribe(prefs.getString(topic, ""),
                topic, new PushManager.PushUnsubscribeCallback() {
                    @Override
                    public void onSuccess() {
                        updateSubscribeButton(false);
                        subscribed = false;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Builds the subscription from the ARN and any value stored in prefs under that ARN, with an
     * empty string when there is none. On success, refreshSubscriptionState decides whether the
     * title now counts as subscribed.
     */
    private void registerChannel(final String titleId, final String push_topic_arn) {
        PushManager pushManager = PushManager.getInstance(context);
        if (null != pushManager) {
            final TopicSubscription topicSubscription = new TopicSubscription(push_topic_arn,
                    prefs.getString(push_topic_arn, ""));

            pushManager.subscribe(topicSubscription, titleId, new PushManager.PushListener() {
                @Override
                public void onSuccess() {

                    refreshSubscriptionState(topicSubscription);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure() {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
            });

        }
    }

    /**
     * Copies every field from the Serializable "title_object" extra. Without that extra the fields
     * stay null and price stays 0.0.
     */
    private void readIntentData() {
        Title titleObj = null;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            titleObj = (Title) b.getSerializable("title_object");
        }

        if (null != titleObj) {
            hasPlans = titleObj.isSubscription();
            titleId = titleObj.getTitleId();
            type = titleObj.getType();
            subtitle = titleObj.getDescription();
            category = titleObj.getCategory();
            language = titleObj.getLanguage();
            title = titleObj.getName();
            latestDate = titleObj.getPublished();
            latestDate = Helper.toDisplayDateSafe(latestDate);
            volumeId = titleObj.getVolumeId();
            volumeName = titleObj.getVolumeName();
            volumeDescription = titleObj.getVolumeDescription();
            coverUrl = titleObj.getCoverImage();
            // description holds the market price string, or an empty string when there is none,
            // and setupViews passes it to Helper.setActionBarTitleColor.
            description = titleObj.getMarketPrice() != null ? titleObj.getMarketPrice() : "";
            previewUrl = titleObj.getWebUrl();
            priceJson = titleObj.getMarketPriceJson();
            String priceString = titleObj.getPrice();

            // A string such as "49.00" becomes 49.0; Double.parseDouble throws
            // NumberFormatException on non-numeric text.
            if (Helper.isNonEmpty(priceString)) {
                price = Double.parseDouble(priceString);
            }

        }
    }


    /**
     * Unboxes the Boolean, so a null status would throw; the shown callers pass true, false or the
     * subscribed field, which starts as false.
     */
    private void updateSubscribeButton(Boolean status) {
        if(status)
        {
            this.subscribeButton.setText("UNSUBSCRIBE");
            this.subscribeText.setText("Turn off notifications");
        }
        else
        {
            this.subscribeButton.setText("SUBSCRIBE");
            this.subscribeText.setText("Get notified for upcoming issues");
        }
    }

    /**
     * Shows the single-issue and add-to-cart controls. Plan buttons are shown only when hasPlans
     * is true and that plan's price is above zero. Their text is the duration, a line break and
     * the price; a 99.00 three-month price prints as "INR 99.0", because a double is concatenated
     * into the text.
     */
    private void showPurchaseOptions() {
        subButtonsLayout.setVisibility(View.VISIBLE);
        addToCartLayout.setVisibility(View.VISIBLE);
        addToCartButton.setVisibility(View.VISIBLE);
        singleIssueButton.setVisibility(View.VISIBLE);


        if (hasPlans) {
            threeMonthPrice = getPriceFor("months_3");
            sixMonthPrice = getPriceFor("months_6");
            yearPrice = getPriceFor("months_12");

            if (threeMonthPrice > 0) {
                threeMonthButton.setVisibility(View.VISIBLE);
                threeMonthSelected = true;
                threeMonthButton.setText("3 months" + System.getProperty("line.separator") + "INR " + threeMonthPrice);
            }
            if (sixMonthPrice > 0) {
                sixMonthButton.setVisibility(View.VISIBLE);
                sixMonthSelected = true;
                sixMonthButton.setText("6 months" + System.getProperty("line.separator") + "INR " + sixMonthPrice);
            }
            if (yearPrice > 0) {
                yearButton.setVisibility(View.VISIBLE);
                yearSelected = true;
                yearButton.setText("12 months" + System.getProperty("line.separator") + "INR " + yearPrice);
            }


        }

    }


    /**
     * A stored session goes straight to submitSubscription. Without one,
     * LogoutManager.checkSession is started with this activity. After a login, onStatusChanged,
     * the LogoutListener callback, reloads the profile and reaches submitSubscription again
     * through pendingSubscribe and checkPurchaseStatus.
     */
    private void ensureLoggedIn() {
        String sessionKey = LogoutManager.getInstance().getSessionKey(context);

        if (Helper.isNonEmpty(sessionKey)) {
            submitSubscription();
        } else {
            LogoutManager.getInstance().checkSession(this, context);
        }

    }

    /**
     * Must run after readIntentData, since it reads description and coverUrl. It also sets self
     * and context, which every later listener and request in this activity uses.
     */
    private void setupViews() {
        Toolbar toolbar = findViewById(com.ralvotor.whitelabel.eesanje.R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appConfig = AppConfig.getInstance(this);

        self = this;
        context = this;
        Helper.setActionBarTitleColor(description, this);
        prevIssueGrid = findViewById(com.ralvotor.whitelabel.eesanje.R.id.prevIssueGridView);
        prevIssueGrid.setVerticalScrollBarEnabled(false);
        prevIssueGrid.setExpanded(true);
        clipGrid = findViewById(com.ralvotor.whitelabel.eesanje.R.id.recentClipGridView);
        clipGrid.setVerticalScrollBarEnabled(false);
        clipGrid.setExpanded(true);
        publisherView = findViewById(com.ralvotor.whitelabel.eesanje.R.id.tv_publisher);
        loadMoreButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.btn_loadmore);
        styleFancyButton(loadMoreButton);
        loadMoreClipsButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.btn_loadmoreclips);
        styleFancyButton(loadMoreClipsButton);
        prevIssueLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.ll_prev_issue);
        clipsLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.ll_clips);
        btnPDF = findViewById(com.ralvotor.whitelabel.eesanje.R.id.btn_pdf);
        buyButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.buyBT);
        btnPDF.setBackgroundColor
                (Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
        btnPDF.setRadius(4);
        btnPDF.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        styleFancyButton(buyButton);

        btnPDF.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        subscribeButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.btn_subscribe);
        styleFancyButton(subscribeButton);
        coverImage = findViewById(com.ralvotor.whitelabel.eesanje.R.id.iv_latest_vol_image);
        subscribeLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.ll_subscribe);
        buttonsLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.buttonsLL);
        subscribeText =findViewById(com.ralvotor.whitelabel.eesanje.R.id.tv_subscribe_text);
        latestTitleDate =findViewById(com.ralvotor.whitelabel.eesanje.R.id.tv_latest_title_date);
        purchaseProgress = findViewById(com.ralvotor.whitelabel.eesanje.R.id.purchasedPB);
        // Modal "Please wait" dialog used by the profile fetch and the add-to-cart request;
        // progressDialog is used only for push subscription.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Please wait ...");
        infoLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.infoLL);
        ImageView infoIcon = findViewById(com.ralvotor.whitelabel.eesanje.R.id.infoIV);

        buyButton.setVisibility(View.GONE);

        // The purchase dialog opens previewUrl; the catch branch handles only
        // ActivityNotFoundException from the first launch attempt.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(context, com.ralvotor.whitelabel.eesanje.R.style.AppTheme_Base));
                builder.setTitle(AppConfig.getInstance(context).appName);
                builder.setMessage("Please Open the website to purchase complete issue");
                builder.setPositiveButton("Open",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Prefer Chrome, fall back to any browser
                                try {
                                    Intent chromeIntent = new Intent("android.intent.action.MAIN");
                                    chromeIntent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                                    chromeIntent.addCategory("android.intent.category.LAUNCHER");
                                    chromeIntent.setData(Uri.parse(previewUrl));
                                    startActivity(chromeIntent);

                                } catch (ActivityNotFoundException ex) {
                                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewUrl));
                                    startActivity(myIntent);
                                }


                            }
                        });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        });


        prevIssueLayout.setVisibility(View.GONE);
        clipsLayout.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(self);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Grid sizing: for a 1080 px wide display, columnWidth is 323, itemWidth is 323 and
        // itemHeight is (int) (323 * 1.5) = 484.
        displayMetrics = Helper.getDisplayMetricsOf(this);
        int displayWidth = displayMetrics.widthPixels;
        columnWidth = (displayWidth - 110) / 3;

        columnCount = 3;
        gridColumns = 3;
        itemWidth = columnWidth;
        itemHeight = (int) ((double) itemWidth * 1.5d);
        colCount = Helper.getReducedColumnCountForWidth(displayWidth);

        btnPDF.setRadius(4);
        btnPDF.setBorderWidth(1);
        btnPDF.setBorderColor(getResources().getColor(com.ralvotor.whitelabel.eesanje.R.color.black));
        loadMoreClipsButton.setRadius(4);
        loadMoreClipsButton.setBorderWidth(1);
        loadMoreClipsButton.setBorderColor(getResources().getColor(com.ralvotor.whitelabel.eesanje.R.color.black));


        loadMoreButton.setRadius(4);
        loadMoreButton.setBorderWidth(1);
        loadMoreButton.setBorderColor(getResources().getColor(com.ralvotor.whitelabel.eesanje.R.color.black));

        subscribeButton.setRadius(4);
        subscribeButton.setBorderWidth(1);
        subscribeButton.setBorderColor(getResources().getColor(com.ralvotor.whitelabel.eesanje.R.color.black));
        btnPDF.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        loadMoreClipsButton.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        loadMoreButton.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        subscribeButton.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));

        subButtonsLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.ll_subbtns);
        publicationLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.publicationParentLL);
        addToCartLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.ll_addtocart);
        singleIssueButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.single_issue);
        threeMonthButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.threemonth_sub);
        sixMonthButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.sixmonth_sub);
        yearButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.year_sub);
        addToCartButton = findViewById(com.ralvotor.whitelabel.eesanje.R.id.addtocart);

        // The single-issue option starts filled to match the default subscriptionTypeValue of 1;
        // the three plans and add-to-cart start outlined.
        styleFilledButton(singleIssueButton);
        styleOutlinedButton(threeMonthButton);
        styleOutlinedButton(sixMonthButton);
        styleOutlinedButton(yearButton);
        styleOutlinedButton(addToCartButton);

        Picasso.with(context).load(coverUrl)
                .into(coverImage);

        // Initialised with the g_id string resource here, before checkPurchaseStatus and the click
        // handlers ask LogoutManager for the session key.
        LogoutManager.getInstance().init(context, getResources().getString(com.ralvotor.whitelabel.eesanje.R.string.g_id));

    }

    /**
     * With a session key and a positive price, the server decides: the buttons are hidden behind a
     * progress bar and checked at issueExistsUrl + "session_key/<key>/vol_id/<volumeId>".
     * Otherwise the decision is local: a paid issue gets Preview and the purchase options, and a
     * free one gets Read.
     */
    private void checkPurchaseStatus() {
        String sessionKey = LogoutManager.getInstance().getSessionKey(context);
        setLayoutWidth(buttonsLayout);
        if (Helper.isNonEmpty(sessionKey) && this.price > 0) {
            purchaseProgress.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
            String getUrl = AppConfig.issueExistsUrl + "session_key/" +
                    sessionKey + "/vol_id/" + this.volumeId;

            ApiClient.getInstance(context).sendJsonRequest(getUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.optBoolean("status")) {
                            boolean purchased = response.optJSONObject("data").optBoolean("result");
                            // When not purchased, the purchase options appear and any add-to-cart
                            // that was waiting on login continues. When purchased, the plans and
                            // publication section are hidden and the button reads Read.
                            if (TitleDescriptionActivity.this.price > 0 && !purchased) {
                                btnPDF.setText("Preview");
                                buyButton.setVisibility(View.GONE);
                                showPurchaseOptions();
                                if (pendingSubscribe) {
                                    submitSubscription();
                                }
                            } else {
                                subButtonsLayout.setVisibility(View.GONE);
                                publicationLayout.setVisibility(View.GONE);
                                btnPDF.setText("Read");
                                buyButton.setVisibility(View.GONE);
                            }
                            setLayoutWidth(buttonsLayout);
                            purchaseProgress.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);

                        } else {
                            setLayoutWidth(buttonsLayout);
                            purchaseProgress.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        setLayoutWidth(buttonsLayout);
                        purchaseProgress.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setLayoutWidth(buttonsLayout);
                    purchaseProgress.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
            }, true);
        } else {
            setLayoutWidth(buttonsLayout);
            if (this.price > 0) {
                btnPDF.setText("Preview");
                buyButton.setVisibility(View.GONE);
                showPurchaseOptions();
            } else {
                btnPDF.setText("Read");
                buyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing the old views first stops each onResume from stacking another bottom banner.
     */
    private void loadAds() {
        Logger.debug(logTag + " : load_ads()");
        LinearLayout linearLayout = findViewById(com.ralvotor.whitelabel.eesanje.R.id.linearLayout);
        linearLayout.removeAllViews();
        Helper.showAdInLayout(linearLayout, self, true, "Banner - bottom");
    }

    /**
     * Used after configuration changes. A cached, non-empty prevIssues list is only redrawn, and a
     * new load is started only when nothing has been loaded yet.
     */
    private void loadPrevIssues() {
        Logger.debug(this.logTag + " : detectorientation");

        //If screen configuration has been changed.
        DisplayMetrics display = Helper.getDisplayMetricsOf(this.self);
        int displayWidth = display.widthPixels;
        int colCount = Helper.getColumnCountForScreenSize(this.context);
        Logger.debug(this.logTag + " : getcol" + colCount);

        if (this.prevIssues == null || this.prevIssues.isEmpty()) {
            this.loadTask = new LoadTask();
            this.loadTask.execute(new String[]{"PrevIssue"});
        } else {
            Logger.debug(this.logTag + " : prevIssuelist size" + this.prevIssues.size());
            populatePrevIssues(colCount);
        }
    }

    @SuppressLint("NewApi")
    private void loadNextScreen() {

        AppConfig.getInstance(this);
        // Both lists ask for page 1 with 20 records; for title id 42 this is titleVolumesUrl +
        // "42/page/1/record/20". These fields must be set before the LoadTask runs below, because
        // doInBackground reads them.
        this.prevIssueUrl = AppConfig.titleVolumesUrl + titleId + "/page/1/record/20";
        AppConfig.getInstance(this);
        this.clipsUrl = AppConfig.clipByTitleUrl + titleId + "/page/1/record/20";

        // equalsIgnoreCase is called on latestDate, so this line relies on readIntentData having
        // set it.
        if (!this.latestDate.equalsIgnoreCase("")) {
            this.latestTitleDate.setText(this.latestDate);
        } else {
            this.latestTitleDate.setVisibility(View.GONE);
        }
        // The configured prefix and suffix text are removed from the title before it is shown;
        // btn_loadmoreclipsClick uses the same cleaning.
        this.publisherView.setText(this.title.replace(AppConfig.getInstance(this).prefixToRemove, "").replace(AppConfig.getInstance(this).suffixToRemove, ""));

        if (this.coverUrl != null && !TextUtils.isEmpty(this.coverUrl)) {
            Picasso.with(this).load(this.coverUrl).error(com.ralvotor.whitelabel.eesanje.R.drawable.placeholder_default_image).placeholder(com.ralvotor.whitelabel.eesanje.R.drawable.placeholder_default_image).into(this.coverImage);
        }

        this.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openViewer();
            }
        });

        // Two separate tasks, one for each section; each passes a single keyword that
        // doInBackground branches on.
        this.loadTask = new LoadTask();
        this.loadTask.execute(new String[]{"PrevIssue"});
        this.loadTask = new LoadTask();
        this.loadTask.execute(new String[]{"Clips"});
        Logger.debug(this.logTag + " : loadNextScreen ends ");
    }


    /**
     * Loads one section per run, chosen by args[0]. Earlier issues load on the worker thread with
     * VolumeLoader. Clips are requested through ApiClient, whose listener fills clips and calls
     * publishProgress. onProgressUpdate then draws the matching grid on the UI thread.
     */
    private class LoadTask extends AsyncTask<String, String, Boolean> {
        private LoadTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... args) {
            Logger.debug(TitleDescriptionActivity.this.logTag + " : doInBackground starts");
            Logger.debug(TitleDescriptionActivity.this.logTag + " : doInBackground prevIssueurl " + TitleDescriptionActivity.this.prevIssueUrl);
            // VolumeLoader.getVolumes is called directly here, so issueLoader and prevIssues are
            // replaced on the worker thread before the "showPrevIssue" update.
            if (args[0].equals("PrevIssue")) {
                TitleDescriptionActivity.this.issueLoader = new VolumeLoader(TitleDescriptionActivity.this.getApplicationContext(), TitleDescriptionActivity.this.prevIssueUrl);
                TitleDescriptionActivity.this.prevIssues = TitleDescriptionActivity.this.issueLoader.getVolumes();
                publishProgress(new String[]{"showPrevIssue"});
            } else if (args[0].equals("Clips")) {
                ApiClient.getInstance(TitleDescriptionActivity.this.self).sendJsonRequest(clipsUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Boolean status = Boolean.valueOf(response.getBoolean("status"));
                            if (status.booleanValue()) {
                                JSONArray clipsArray = response.getJSONObject("data").getJSONArray("clips");
                                // The list is cleared before it is refilled, so a repeated load
                                // does not duplicate entries. Any JSON error is swallowed and
                                // leaves the section hidden.
                                clips.clear();
                                for (int i = 0; i < clipsArray.length(); i++) {
                                    clips.add(new Clip(clipsArray.getJSONObject(i)));
                                }
                                publishProgress(new String[]{"showClips"});
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        },
                        true);

            }
            // Always null, so onPostExecute passes null to onResult.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... args) {
            // Screen width and column count are worked out again on each update, so a rotation in
            // the meantime is picked up.
            DisplayMetrics display = Helper.getDisplayMetricsOf(self);
            TitleDescriptionActivity.this.screenWidth = display.widthPixels;
            TitleDescriptionActivity.this.colCount = Helper.getColumnCountForScreenSize(TitleDescriptionActivity.this.context);
            if (args[0].equals("showPrevIssue")) {
                // An empty result with no network shows the configured unavailable message; an
                // empty result while online shows nothing.
                if (TitleDescriptionActivity.this.prevIssues.size() > 0) {

                    populatePrevIssues(TitleDescriptionActivity.this.colCount);
                } else if (!Helper.isNetworkAvailable(TitleDescriptionActivity.this.self)) {
                    AppConfig.getInstance(TitleDescriptionActivity.this);
                    Toast.makeText(TitleDescriptionActivity.this.self, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                }
            } else if (args[0].equals("showClips")) {
                if (TitleDescriptionActivity.this.clips.size() > 0) {

                    populateClips(TitleDescriptionActivity.this.colCount);
                } else if (!Helper.isNetworkAvailable(TitleDescriptionActivity.this.self)) {
                    AppConfig.getInstance(TitleDescriptionActivity.this);
                    Toast.makeText(TitleDescriptionActivity.this.self, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        protected void onResult(Boolean result) {
        }
    }


    private String getChannelName() {
        // Channel names have the form "ralvotor-titleid-<titleId>". A title id of 42 gives
        // "ralvotor-titleid-42".
        return "ralvotor-titleid-" + this.titleId;
    }


    /**
     * The viewer's login state follows the stored user data. Clipping is off for paid volumes. The
     * AWS domain key is saved before the volume opens as "pdf" by volumeId.
     */
    private void openViewer() {

        if (UserPreferences.getUserData(context) != null) {
            ViewerSettings.getInstance().login(context, UserPreferences.getUserData(context));
        } else {
            ViewerSettings.getInstance().logout(context);
        }

        if (this.price > 0) {
            ViewerSettings.getInstance().setClipEnabled(false);
        } else {
            ViewerSettings.getInstance().setClipEnabled(true);
        }
        ViewerSettings.getInstance().saveDomainKey(AppConfig.getInstance(context).awsId);
        ViewerSettings.getInstance().openVolume(context, "pdf", volumeId, false);

    }

    /**
     * Returns 0.0 when priceJson is null, the key is missing, the value is "null" or "0.00", or
     * the text cannot be parsed. {"months_3":"99.00"} gives 99.0 for months_3, and a zero price
     * keeps that plan's button hidden.
     */
    public double getPriceFor(String value) {

        try {
            if (this.priceJson == null) return 0.0;
            JSONObject jObect = new JSONObject(this.priceJson);
            try {
                String priceString = jObect.getString(value);

                double price = 0.0;
                if (priceString != null && !priceString.equalsIgnoreCase("null") && !priceString.equalsIgnoreCase("0.00")) {
                    price = Double.parseDouble(priceString);
                }
                return price;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0.0;

    }

    @Override
    public void onResult(Boolean result) {

    }

    /**
     * Only a network check happens here; the item was already added to the cart on the server by
     * submitSubscription, so CheckoutActivity starts without extras.
     */
    public void openCheckout() {
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(self, CheckoutActivity.class);

        startActivity(intent);

    }

    /**
     * The result toast appears either way, but the profile is then requested with whatever session
     * key exists. On a good response the display name and picture go into the USER_DATA
     * preferences, and pendingSubscribe lets checkPurchaseStatus continue the add-to-cart.
     */
    @Override
    public void onStatusChanged(Boolean status) {

        String message = "Please try later";
        if (status) {

            message = "You are now logged in";


        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        String sessionKey = LogoutManager.getInstance().getSessionKey(context);

        String userDataApi = AppConfig.getCurrent().profileGetUrl + sessionKey;

        loadingDialog.show();

        ApiClient.getInstance(context).sendJsonRequest(userDataApi, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    JSONObject data = response.optJSONObject("data");
                    String displayName = data.optString("display_name");
                    String imageUrl = data.optString("image");

                    Helper.putStringPreference(context, "USER_DATA", "USER_DISPLAY_NAME", displayName);
                    Helper.putStringPreference(context, "USER_DATA", "USER_DISPLAY_PIC", imageUrl);
                    pendingSubscribe = true;
                    // submitSubscription runs from here only through the server path of
                    // checkPurchaseStatus, which needs a session key and a positive price and a
                    // not-purchased result.
                    checkPurchaseStatus();
                } catch (Exception e) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }
        }, true);

    }

    /**
     * Posts session_key, vol_id, title_id and the chosen subscription_id to the cart endpoint.
     * pendingSubscribe is cleared first so a later checkPurchaseStatus does not add the item
     * again.
     */
    private void submitSubscription() {
        loadingDialog.show();
        pendingSubscribe = false;
        final String postUrl = AppConfig.cartAddItemUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("session_key", UserPreferences.getUserData(this.context));
            params.put("vol_id", "" + this.volumeId);
            params.put("title_id", this.titleId);
            params.put("subscription_id", "" + this.subscriptionTypeValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.getInstance(context).postRequest(postUrl, params, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Checkout opens when data.result is true, or when the error code is 1202. Any
                // other failure shows the server's error message, or a generic toast when that
                // message is empty.
                if (response.optBoolean("status")) {
                    boolean isSuccess = response.optJSONObject("data").optBoolean("result");
                    if (isSuccess) {
                        openCheckout();
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }

                } else {
                    String message = "";
                    try {
                        message = response.optJSONObject("error").optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int code = response.optJSONObject("error").optInt("code");
                    if (code == 1202) {
                        openCheckout();
                    } else {
                        if (Helper.isNonEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                        }

                    }
                }


                // Closes the loading dialog after every success-path outcome; onError closes it on
                // its own.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the full volume list for this title, passing on the same category, language, type and
     * title extras that earlier-issue tiles send.
     */
    public void btn_loadmoreClick(View v) {
        Intent intent = new Intent(self, VolumeListActivity.class);
        intent.putExtra("title_id", titleId);
        intent.putExtra("category", category);
        intent.putExtra("language", language);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        self.startActivity(intent);

    }

    public void btn_loadmoreclipsClick(View v) {
        Intent intent = new Intent(self, ClipsListActivity.class);
        intent.putExtra("title_id", titleId);
        intent.putExtra("title", this.title.replace(AppConfig.getInstance(this).prefixToRemove, "").replace(AppConfig.getInstance(this).suffixToRemove, ""));
        self.startActivity(intent);

    }

    /**
     * super.onBackPressed runs first; when this activity was the root of its task, the home screen
     * is launched so the user does not leave the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isTaskRoot()) {
            Helper.launchHome(TitleDescriptionActivity.this);
        }
    }

    /**
     * Handles three independent cases: the subscribe toggle, plan selection, and add to cart. Each
     * is tested on its own, so the order of the if blocks matters only within plan selection.
     */
    public void onClick(View view) {
        if (view == subscribeButton) {
            try {
                String subscribedTitleID = "";
                if (subscribed) {
                    subscribedTitleID = "unsubscribe-title : " + titleId;
                } else {
                    subscribedTitleID = "subscribe-title : " + titleId;
                }
                if (Helper.isNetworkAvailable(this)) {
                    AnalyticsTracker.getInstance(self).trackEpaperStatus(subscribedTitleID);
                    if (subscribed) {
                        Logger.debug(logTag, "unsubscribing title >>" + titleId);
                        Logger.debug(logTag, "chaneel key >> " + getChannelName());

                        this.progressDialog.setMessage("Unsubscribing " + title);
                        this.progressDialog.show();
                        // Unsubscribe passes the title id, which is the prefs key onResume reads.
                        // Subscribe uses topicPrefix, which onResume sets.
                        unsubscribeTopic(this.titleId);
                    } else {
                        Logger.debug(logTag, "subscribing title >>" + titleId);
                        Logger.debug(logTag, "chaneel key >> " + getChannelName());
                        this.progressDialog.setMessage("Subscribing " + title);
                        this.progressDialog.show();
                        subscribeTopic(topicPrefix, this.titleId);
                    }

                } else {
                    Helper.showToastIfHidden(context, "   " + "Internet Connection is not available" + "   ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // All four options go back to outlined before the tapped one is filled, so exactly one
        // looks selected at a time.
        if (view == singleIssueButton || view == threeMonthButton || view == sixMonthButton || view == yearButton) {
            styleOutlinedButton(singleIssueButton);
            styleOutlinedButton(threeMonthButton);
            styleOutlinedButton(sixMonthButton);
            styleOutlinedButton(yearButton);
        }
        if (view == singleIssueButton) {
            styleFilledButton(singleIssueButton);
            subscriptionTypeValue = 1;
        } else if (view == threeMonthButton) {
            styleFilledButton(threeMonthButton);
            subscriptionTypeValue = 2;
        } else if (view == sixMonthButton) {
            styleFilledButton(sixMonthButton);
            subscriptionTypeValue = 3;
        } else if (view == yearButton) {
            styleFilledButton(yearButton);
            subscriptionTypeValue = 4;
        }

        if (view == addToCartButton) {
            ensureLoggedIn();

        }

    }

    /**
     * Readers without a session key get a warning on paid issues, but the viewer still opens.
     */
    public void onClickRead(View view) {
        if (LogoutManager.getInstance().getSessionKey(context) == null && price > 0) {
            Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
        }
        openViewer();
    }

    /**
     * Reloads or redraws the earlier issues; onCreate locks the screen to portrait, so this is
     * reached for other configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(this.logTag + " : onConfigurationChanged");
        //If screen configuration has been changed.
        loadPrevIssues();
    }

    /**
     * The order matters: intent data, then prefs, then views and the LogoutManager setup, then
     * loading and the purchase check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.ralvotor.whitelabel.eesanje.R.layout.title_description);

        readIntentData();
        // Opened under PushManager's class name; this activity reads subscription values from it
        // keyed by title id and by topic ARN.
        prefs = getSharedPreferences(PushManager.class.getName(), MODE_PRIVATE);
        setupViews();


        try {
            String displayName = "TitleDescription : " + title;
            AnalyticsTracker.getInstance(context).trackScreen(displayName, context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        loadNextScreen();
        checkPurchaseStatus();


        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {

            // Request code 112 is matched again in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    112);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.ralvotor.whitelabel.eesanje.R.menu.menu_title_description, menu);

        // The share icon is tinted with the menu text color so it matches the themed toolbar.
        IconDrawable builder = new IconDrawable(this, Iconify.IconValue.fa_share).color(
                Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor)).actionBarSize();
        menu.findItem(com.ralvotor.whitelabel.eesanje.R.id.action_share)
                .setIcon(builder);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Home acts as back. Settings starts SettingsActivity and then still falls through to super.
     * Share sends the link, records the event and returns true without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            val = true;
        } else {
            switch (item.getItemId()) {
                case com.ralvotor.whitelabel.eesanje.R.id.action_settings:
                    startActivity(new Intent(getBaseContext(), SettingsActivity.class));
                    break;
                case com.ralvotor.whitelabel.eesanje.R.id.action_share:
                    String link = ShareHelper.getShareTextSimple(title, this.titleId, self);
                    String appName = ShareHelper.getEditionText(title, this.titleId, self);
                    Helper.shareAppLink(link, appName, self);
                    // track a click on button
                    try {
                        String displayName = "share-title : " + titleId;
                        AnalyticsTracker.getInstance(self).trackEpaperShare(displayName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    return true;

                default:
                    break;
            }
            val = super.onOptionsItemSelected(item);
        }
        return val;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {


                // A grant does nothing more; a denial or an empty result shows a long warning
                // toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
            }


        }
    }

    /**
     * Runs on every return to the screen: ads are reloaded, topicPrefix is set, and the subscribe
     * row is evaluated again.
     */
    @Override
    public void onResume() {
        Logger.debug(this.logTag + " : onResume()");
        super.onResume();
        loadAds();
        AppConfig.getInstance(this);

        this.topicPrefix = AppConfig.topicArnUrl;

        // The row appears only when the feature flag and push notifications are both enabled, the
        // issue is free, and the type is newspaper or magazine. type must be non-null here, since
        // equalsIgnoreCase is called on it.
        if (Helper.isFeatureFlagEnabled() && price <= 0
                && (this.type.equalsIgnoreCase("newspaper") || this.type.equalsIgnoreCase("magazine"))
                && AppConfig.getInstance(this).getPushNotificationEnabled()) {
            this.subscribeLayout.setVisibility(View.VISIBLE);

            if (null != prefs) {
                this.subscribed = !TextUtils.isEmpty(prefs.getString(this.titleId, ""));
                updateSubscribeButton(this.subscribed);
            }


        } else {
            this.subscribeLayout.setVisibility(View.GONE);
        }
    }
}
