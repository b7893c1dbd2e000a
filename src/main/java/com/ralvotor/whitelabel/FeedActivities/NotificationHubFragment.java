/*
 * Shows a paged, pull-to-refresh list of notification history fetched from a server, with
 * banner-ad placeholder rows spliced into the same list. onCreateView inflates the layout once,
 * wires the views in initViews, clears locally cached notifications and requests page 1. The
 * scroll listener requests further pages, and a swipe restarts from page 1. Each response appends
 * to the notifications list that the adapter displays, then insertAds adds ad rows using counters
 * that persist between pages. onResume decides whether the top banner that leads to notification
 * settings is shown.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.NotificationHubAdapter;
import com.ralvotor.whitelabel.model.AdBannerConfig;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.PushNotification2;
import com.ralvotor.whitelabel.config.ListingConfig;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHubFragment extends Fragment {

    private int firstVisibleItem;
    private int totalItemCount;
    private RecyclerView recyclerView;
    private NotificationHubAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout loadMoreLayout;
    private int visibleItemCount;
    /**
     * Item count at which the last load-more fired; it blocks repeat requests at the same bottom
     * position and is reset to 0 on any upward scroll.
     */
    private int lastTriggeredPosition = 0;
    private boolean loading = false;
    private boolean refreshing;
    /**
     * The list the adapter displays, holding both notifications and ad placeholder rows; each
     * change here is followed by notifyDataSetChanged.
     */
    ArrayList<PushNotification2> notifications = new ArrayList<>();
    private Context context;
    /**
     * Page number sent in the request URL; it is raised before a load-more and lowered again when
     * that page fails or comes back empty, but never below 1.
     */
    private int page = 1;
    private LinearLayout inflatedLayout;
    private SharedPreferences preferences;
    /**
     * Both flags are refreshed in onResume and read by the top layout's click handler.
     */
    private boolean pushNotificationEnabled;
    private boolean notificationsEnabled;
    private RelativeLayout topLayout;

    /*****No Internet Layout*****/
    private View noInternetView;
    private TextView noInternetText;
    private ProgressBar progressBar;
    /**
     * Ad insertion state carried across pages: adCounter is the multiplier for the next gap,
     * lastAdPosition is the index of the last inserted ad, and adScanStart is the list size at
     * which the last scan stopped. All three are reset when a refresh response arrives.
     */
    int adCounter = 1;
    int lastAdPosition = 0;
    int adScanStart = 0;

    /**
     * Removes the stored notification list from preferences and empties the messaging service's
     * static list, so a reload starts without locally cached entries; any exception is only
     * printed.
     */
    private void clearCachedNotifications() {
        try {
            SharedPreferences settings = context.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE);

            if (settings.contains("notifications_list")) {
                SharedPreferences.Editor editor = settings.edit();

                editor.remove("notifications_list");
                editor.commit();
            }
            if (MyFirebaseMessagingService.notificationList != null) {
                MyFirebaseMessagingService.notificationList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests one page of history for the current page value and appends the results; refresh is
     * captured so the callbacks know whether to reset ad state and whether page may be rolled
     * back.
     */
    private void loadNotifications(final boolean refresh) {

        refreshing = refresh;
        if (Helper.isNetworkAvailable(context)) {
            noInternetView.setVisibility(View.GONE);
            String language = "";
            try {
                language = Helper.getStringPreference(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back to a built-in language code when no language was chosen or reading it
            // failed.
            if(language==null || TextUtils.isEmpty(language))
                language = Helper.stringFromJNI("eesanje");

            // The path is the language, the page number, a fixed page size of 20 records, then the
            // timestamp the messaging service stored in preferences.
            String url = AppConfig.notificationHistoryUrl + language + "/page/" + page + "/record/20/" + Helper.getStringPreference(context, MyFirebaseMessagingService.class.getName(), "notification_current_timestamp");
            ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    progressBar.setVisibility(View.GONE);
                    loadMoreLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // Ad counters are reset here, after the refresh has already cleared the list,
                    // so ads are counted from the first row again.
                    if (refresh){
                        adCounter=1;
                        lastAdPosition=0;
                        adScanStart = 0;
                    }
                    if (jsonObject != null && jsonObject.optBoolean("status") && jsonObject.optJSONArray("data") != null && jsonObject.optJSONArray("data").length() > 0) {

                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        for (int i = 0, length = jsonArray.length(); i < length; i++) {

                            if (jsonArray.optJSONObject(i) != null) {
                                PushNotification2 notification = new PushNotification2(jsonArray.optJSONObject(i));
                                // Promotion entries are kept only while unexpired; one whose
                                // expiry cannot be parsed is dropped.
                                if (notification.getMessageType().equalsIgnoreCase("livetv_promotion")){
                                    try {
                                        if (!Helper.isExpired(notification.getExpireTime())){
                                            notifications.add(notification);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    notifications.add(notification);
                                }
                            }

                        }
                        // Ads are inserted after the whole page is appended, so positions are
                        // computed against the final size.
                        insertAds();

                        adapter.notifyDataSetChanged();

                    } else {

                        // An empty page undoes the scroll listener's increment, so the next
                        // attempt asks for the same page rather than the one after it.
                        if (!refresh && page > 1) {
                            page--;
                        }
                        // The no-internet view doubles as the empty state; its text is changed
                        // only when the network is up, so offline it keeps its default text.
                        if (notifications == null || notifications.size() <= 0) {

                            noInternetView.setVisibility(View.VISIBLE);
                            if (Helper.isNetworkAvailable(context)) {
                                noInternetText.setText("No notification to show.");
                            }

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The same rollback as for an empty response.
                    if (!refresh && page > 1) {
                        page--;
                    }

                    progressBar.setVisibility(View.GONE);
                    loadMoreLayout.setVisibility(View.GONE);

                    if (notifications == null || notifications.size() <= 0) {

                        noInternetView.setVisibility(View.VISIBLE);
                        if (Helper.isNetworkAvailable(context)) {
                            noInternetText.setText("No notification to show.");
                        }

                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, true);


        } else {

            // Offline: show the no-connection view and hide both spinners without sending a
            // request.
            noInternetView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
        }

    }

    private void initViews() {

        // The context is the hosting activity, which the adapter below is given as an Activity, so
        // the fragment must be attached when this runs.
        context = getActivity();
        preferences = context.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE);
        topLayout = rootView.findViewById(R.id.topRL);
        inflatedLayout = rootView.findViewById(R.id.inflatedLL);
        /*****No Internet Layout*****/
        noInternetView = rootView.findViewById(R.id.ll_no_internet);
        noInternetText = rootView.findViewById(R.id.ll_no_internetTV);
        progressBar = rootView.findViewById(R.id.progress_bar);
        recyclerView = rootView.findViewById(R.id.rv_notification_hub);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        loadMoreLayout = rootView.findViewById(R.id.ll_load_more);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the same list instance that this fragment edits.
        adapter = new NotificationHubAdapter(notifications, (Activity) context, inflatedLayout);

        recyclerView.setAdapter(adapter);

        Helper.applyToolbarTheme(context);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh clears the cache and the list, shows the progress bar and restarts at
                // page 1; offline it only stops the spinner and shows a toast.
                if (Helper.isNetworkAvailable(context)) {
                    clearCachedNotifications();
                    progressBar.setVisibility(View.VISIBLE);
                    notifications.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    refreshing = true;
                    loadNotifications(refreshing);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, AppConfig.getInstance(context).networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cases: if both are disabled, it re-enables the in-app preference and opens
                // system settings. If only the in-app preference is off, it re-enables it and
                // hides the banner. If only system notifications are off, it opens settings. If
                // both are on, it does nothing.
                if (!pushNotificationEnabled && !notificationsEnabled) {
                    preferences.edit().putBoolean("IsPushNotificationEnabled", true).commit();
                    openNotificationSettings();
                } else {
                    if (!pushNotificationEnabled) {
                        preferences.edit().putBoolean("IsPushNotificationEnabled", true).commit();
                        topLayout.setVisibility(View.GONE);
                        return;
                    }

                    if (notificationsEnabled)
                        return;
                    openNotificationSettings();
                }


            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger paging.
                if (dy > 0) {

                    super.onScrolled(recyclerView, dx, dy);

                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Example: first visible item 15 and 5 children on screen with 20 items gives
                    // 20, which equals the count, so the next page is requested.
                    // lastTriggeredPosition then holds 20, so further scrolling at that end sends
                    // no duplicate request until new rows change the count.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    if (!loading && lastVisibleItem == totalItemCount) {
                        // A visible load-more footer means a request is already in flight.
                        if (!(loadMoreLayout.getVisibility() == View.VISIBLE) && lastTriggeredPosition != lastVisibleItem) {
                            lastTriggeredPosition = lastVisibleItem;

                                if (Helper.isNetworkAvailable(context)) {
                                    page++;
                                    loadMoreLayout.setVisibility(View.VISIBLE);
                                    loadNotifications(false);
                                } else {
                                    Toast.makeText(context, AppConfig.getInstance(context).networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                                }

                        }
                    }

                }
                // Scrolling up clears the guard, so reaching the same end again can retry.
                if(dy<0){
                    lastTriggeredPosition=0;
                }
            }
        });
    }

    /**
     * Opens the system notification settings for this app, passing the package name under two
     * extra keys plus the uid so the settings screen can identify it.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        startActivity(intent);


    }

    /**
     * Splices ad placeholder rows into notifications when the feed listing config enables them;
     * each gap is count times adCounter, measured from the previous ad. Example with count 5 on 20
     * fresh items: an ad goes at 5 (size 21), the next at 5*2+5=15 (size 22), then 5*3+15=30 is
     * past the end. A missing config is caught and skips insertion.
     */
    private void insertAds() {
        AdBannerConfig adSettings = null;
        ListingConfig designConfig = null;
        try {

            designConfig = AppConfig.getCurrent().feedConfig.feed;
            adSettings = designConfig.listingSettings;

        } catch (Exception e) {
            e.printStackTrace();

        }

        if (designConfig != null && designConfig.listingEnabled && adSettings!=null) {
            for (int i = adScanStart; i < notifications.size(); i++) {
                //adCounter - tracks the number of ads injected,
                // lastAdPosition - last ad postion retrieved
                int nextAdPosition = designConfig.listingSettings.count * adCounter++ + lastAdPosition;
                // Stepping adCounter back undoes the post-increment, so the next page resumes with
                // the same multiplier; in the example adScanStart becomes 22 and adCounter returns
                // to 3.
                if (nextAdPosition >= notifications.size()) {
                    adScanStart = notifications.size();
                    --adCounter;
                    break;
                }
                lastAdPosition = nextAdPosition;
                // Ad rows are empty notifications marked only by their message type.
                PushNotification2 pushNotification2 = new PushNotification2();
                pushNotification2.setMessageType("banner_ad_type");

                notifications.add(lastAdPosition, pushNotification2);
            }

            // The adapter gets the ad settings it needs to render these rows.
            adapter.setAdConfig(adSettings);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so setup and the first load run only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notification_hub, container, false);
            initViews();
            clearCachedNotifications();
            progressBar.setVisibility(View.VISIBLE);
            notifications.clear();
            // The initial load passes false, so the ad counters keep their starting values rather
            // than being reset.
            loadNotifications(false);
            try {
                AnalyticsTracker.getInstance(context).trackScreen("Notification Hub", context);
            } catch (Exception e){

            }
        }

        return rootView;
    }

    private View rootView;

    @Override
    public void onResume() {
        super.onResume();

        // Reads the in-app push preference (defaulting to true) and the system-level setting each
        // time the screen resumes, so the banner reflects changes made in settings.
        pushNotificationEnabled = Helper.getBooleanPreference(context, "notification_enable_database", "IsPushNotificationEnabled", true);

        notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        topLayout.setVisibility(!pushNotificationEnabled || !notificationsEnabled ? View.VISIBLE : View.GONE);
    }

}
