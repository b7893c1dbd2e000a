/*
 * Lets the user switch push notifications on or off, and shows a fixed list of extra settings plus
 * a list of subscribable push categories read from a cached menu JSON. onCreate runs setupViews
 * (toolbar, lists, switch colours, preferences) and populateMenuItems, then loadMenuConfig, which
 * fills categoryItems before the switch state decides what is visible. The switch listener writes
 * IsPushNotificationEnabled to the notification_enable_database preferences, passes the state to
 * the PushManager from CognitoClientManager, logs it to analytics and shows or hides both lists.
 * The category list and its heading appear only while the switch is on and at least one category
 * was parsed.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.adapters.NotificationSettingsAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.NotificationSubscriptionAdapter;
import com.ralvotor.whitelabel.awsPush.CognitoClientManager;
import com.ralvotor.whitelabel.awsPush.PushCategory;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.HomeConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.IntentHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationControlActivity extends ThemedActivity {

    /**
     * controlList shows the three fixed setting labels and categoryList shows the parsed
     * PushCategory items; both are hidden while notifications are off.
     */
    private RecyclerView controlList;
    private Switch notificationSwitch;
    private ArrayList<String> menuItems;
    private NotificationControlActivity activity;
    private SharedPreferences preferences;
    /**
     * Filled only through parseCategories, which clears it first, so a repeated load does not
     * duplicate entries.
     */
    private ArrayList<PushCategory> categoryItems = new ArrayList<>();
    private RecyclerView categoryList;
    private TextView chooseText;

    /**
     * Both stay 0 until pickThumbColors succeeds.
     */
    int thumbOnColor = 0;
    int thumbOffColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.getInstance(this).trendingEnabled)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set after super.onCreate but before setContentView, so the layout inflates with the
        // light theme.
        setTheme(R.style.AppThemeLight);
        setContentView(R.layout.activity_notification_control);
        // setupViews must run first, because it assigns activity and preferences, which every
        // later step uses.
        setupViews();
        populateMenuItems();
        loadMenuConfig();
        try {
            AnalyticsTracker.getInstance(activity).trackScreen("NotificationControl", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        controlList.setAdapter(new NotificationSettingsAdapter(this, R.layout.items_notification_controller, menuItems, preferences));

        // The listener is attached before setChecked further down, so that call also runs it
        // whenever it changes the switch's state, including the preference write and the push
        // call.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateSwitchColors(b);

                // If the client lookup throws, pushManager stays null and only the preference,
                // analytics and visibility updates happen.
                PushManager pushManager = null;
                try {
                    pushManager = CognitoClientManager.getInstance().getClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (notificationSwitch.isChecked()) {
                    // commit() writes synchronously, so the stored value is current before the
                    // push call below.
                    preferences.edit().putBoolean("IsPushNotificationEnabled", true).commit();
                    try {
                        if (pushManager != null)
                            pushManager.setNotificationsEnabled(true);
                        trackNotificationState(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    controlList.setVisibility(View.VISIBLE);
                    if (categoryItems == null || categoryItems.size() <= 0) {
                        chooseText.setVisibility(View.GONE);
                        categoryList.setVisibility(View.GONE);
                    } else {
                        chooseText.setVisibility(View.VISIBLE);
                        categoryList.setVisibility(View.VISIBLE);
                        // The subscription adapter is created on the first enable only; later
                        // toggles reuse it.
                        if (categoryList.getAdapter() == null)
                            categoryList.setAdapter(new NotificationSubscriptionAdapter(activity,
                                    R.layout.items_notification_controller, categoryItems, preferences));
                    }
                } else {
                    try {
                        if (pushManager != null)
                            pushManager.setNotificationsEnabled(false);
                        trackNotificationState(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    preferences.edit().putBoolean("IsPushNotificationEnabled", false).commit();
                    controlList.setVisibility(View.GONE);
                    chooseText.setVisibility(View.GONE);
                    categoryList.setVisibility(View.GONE);
                }
            }
        });
        // The switch starts on only when the network is available and the stored flag is true; the
        // flag counts as true when it has never been stored. When offline, the switch is set off
        // whatever the stored flag says.
        if (AppConfig.getInstance(activity).isNetworkAvailable() && preferences.getBoolean("IsPushNotificationEnabled", true)) {
            controlList.setVisibility(View.VISIBLE);
            notificationSwitch.setChecked(true);
            if (categoryItems == null || categoryItems.size() <= 0) {
                chooseText.setVisibility(View.GONE);
                categoryList.setVisibility(View.GONE);
            } else {
                chooseText.setVisibility(View.VISIBLE);
                categoryList.setVisibility(View.VISIBLE);
                categoryList.setAdapter(new NotificationSubscriptionAdapter(this,
                        R.layout.items_notification_controller, categoryItems, preferences));
            }
        } else {
            controlList.setVisibility(View.GONE);
            notificationSwitch.setChecked(false);
        }
    }


    /**
     * Reads "menu" from the IntentHelper store named "AppConfig". A missing or empty value, or
     * malformed JSON, leaves categoryItems empty, which keeps the category list hidden.
     */
    private void loadMenuConfig() {
        String value = IntentHelper.getInstance(activity, "AppConfig").get("menu", "");
        if (value == null || TextUtils.isEmpty(value))
            return;
        try {
            JSONObject object = new JSONObject(value);
            parseCategories(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with a "data" array. Entries that are not objects are skipped, and a
     * category that throws is logged so the rest are still parsed.
     */
    private void parseCategories(JSONObject object) {
        JSONArray categoryArray = null;
        categoryArray = object.optJSONArray("data");
        categoryItems.clear();
        if (categoryArray == null)
            return;
        for (int i = 0; i < categoryArray.length(); i++) {
            JSONObject categoryObject = categoryArray.optJSONObject(i);
            if (categoryObject == null)
                continue;
            try {
                parseCategory(categoryObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Visible subcategories are added before their parent. For a visible parent with subcategories
     * A (visible) and B (hidden), the list gets A and then the parent. A missing is_visible counts
     * as false.
     */
    private void parseCategory(JSONObject categoryObject) throws JSONException {
        boolean isMainVisible = categoryObject.optBoolean("is_visible");
        JSONArray subCategoryArray = categoryObject.optJSONArray("sub_category");
        for (int j = 0; subCategoryArray != null && j < subCategoryArray.length(); j++) {
            JSONObject subCatObject = subCategoryArray.optJSONObject(j);
            if (subCatObject == null || !subCatObject.optBoolean("is_visible"))
                continue;
            addCategory(subCatObject);
        }
        if (isMainVisible)
            addCategory(categoryObject);
    }

    /**
     * A category is kept only when PushCategory builds without throwing, its name is non-empty and
     * isEnabled() is true.
     */
    private void addCategory(JSONObject categoryObject) {
        try {
            PushCategory pushCategory = new PushCategory(categoryObject);
            String t = pushCategory.getName();
            if (t != null && !TextUtils.isEmpty(t) && pushCategory.isEnabled())
                categoryItems.add(pushCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(activity);


        // Enables the home-as-up arrow and sets the title. The title is then re-set as a span so
        // it takes menuConfig.textColor.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);
        chooseText = findViewById(R.id.chooseTV);
        controlList = findViewById(R.id.notification_controlLV);
        categoryList = findViewById(R.id.categoryRV);
        // Each RecyclerView needs its own LayoutManager instance. A span count of 1 makes each one
        // a single-column vertical list.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        final GridLayoutManager mLayoutManager_1 = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        controlList.setLayoutManager(mLayoutManager);
        categoryList.setLayoutManager(mLayoutManager_1);
        notificationSwitch = findViewById(R.id.notificationTB);
        // Colours are chosen before the first tint. preferences is assigned last, so nothing
        // earlier in this method may read it.
        pickThumbColors();
        updateSwitchColors(notificationSwitch.isChecked());
        preferences = activity.getSharedPreferences("notification_enable_database", MODE_PRIVATE);
    }

    private void populateMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add("Notifications at night(10 pm to 7 am)");
        menuItems.add("Sound");
        menuItems.add("Vibration");
    }

    /**
     * The MULTIPLY filter tints the thumb with thumbOnColor when checked and gray when not, and
     * the track with thumbOffColor or light gray.
     */
    private void updateSwitchColors(boolean b) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationSwitch.getThumbDrawable().setColorFilter((b ? thumbOnColor : Color.GRAY), PorterDuff.Mode.MULTIPLY);
            notificationSwitch.getTrackDrawable().setColorFilter(b ? thumbOffColor : Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Any analytics failure is logged and swallowed, so a toggle never fails because of tracking.
     */
    private void trackNotificationState(boolean isEnable) {
        try {
            String status = isEnable ? "Enabled" : "Disabled";
            AnalyticsTracker.getInstance(activity).trackNotificationStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes the activity; with only one case no break is needed, and the item
        // still goes to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A white menu background (the string "#FFFFFF" in any case) gives a black thumb and a gray
     * track colour; any other background gives the darkened theme colour for the thumb and the
     * background itself for the track. On any exception the colours keep their earlier values, 0
     * at first.
     */
    public void pickThumbColors() {

        HomeConfig config = null;
        try {
            config = AppConfig.getInstance(activity).designConfig;
            if (config != null) {
                if (config.menuConfig.backgroundColor.equalsIgnoreCase("#FFFFFF")) {
                    thumbOnColor = Color.BLACK;
                    thumbOffColor = Color.GRAY;
                } else {
                    thumbOnColor = Helper.getThemeDarkenedColor(activity, config);
                    thumbOffColor = Color.parseColor(config.menuConfig.backgroundColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
