/*
 * Shows a branded menu screen that fills the lower 80% of the display, with the app logo, a
 * description, a version string and buttons that open a website, an app store page or the
 * configured social links. onCreate inflates the layout and fills the branding, logo and text from
 * AppConfig. It then records the version and analytics, sizes the window and calls initViews,
 * which hides link icons whose URLs are empty and colours both buttons from menuConfig. onClick
 * matches the clicked view against the stored fields and fires an ACTION_VIEW intent, while back
 * and the menu key both close the screen with the exit animation. onConfigurationChanged repeats
 * the window sizing and relies on self having been set in onCreate.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.squareup.picasso.Picasso;

import mehdi.sakout.fancybuttons.FancyButton;

public class CustomMenuActivity extends Activity {
    private FancyButton browserButton, appButton;
    private ImageView logoImage;
    private TextView contentText;
    private String versionName;
    private TextView aboutText, aboutPlatformText;
    /**
     * Both hold this instance once assigned: self is set in onCreate and read by the two
     * window-sizing blocks, while activity is set only at the start of initViews.
     */
    private CustomMenuActivity self;
    private LinearLayout brandingLayout;
    private CustomMenuActivity activity;
    private ImageView facebookIcon, twitterIcon, webIcon;
    /**
     * The link URLs start empty and are filled from AppConfig.getCurrent() in initViews. An icon
     * with an empty URL is hidden, so onClick only parses URLs whose icon is still visible.
     */
    private String facebookUrl = "", twitterUrl = "", webUrl = "";


    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * The links come from AppConfig.getCurrent(), while the colours come from
     * AppConfig.getInstance(this).
     */
    private void initViews() {
        activity = this;
        browserButton = findViewById(R.id.btn_browser);
        facebookUrl = AppConfig.getCurrent().facebookPageUrl;
        twitterUrl = AppConfig.getCurrent().twitterUrl;
        webUrl = AppConfig.getCurrent().websiteUrl;
        // The whole share row is hidden only when all three URLs are empty; otherwise the icons
        // are hidden one by one below, so a config with only a website URL leaves just the web
        // icon.
        if (TextUtils.isEmpty(facebookUrl)
                && TextUtils.isEmpty(twitterUrl)
                && TextUtils.isEmpty(webUrl)) {
            findViewById(R.id.shareLL).setVisibility(View.GONE);
        }
        facebookIcon = findViewById(R.id.fbIV);
        twitterIcon = findViewById(R.id.twitIV);
        webIcon = findViewById(R.id.webIV);
        // The Facebook and Twitter icons are drawn from Iconify font glyphs at action bar size,
        // while the web icon keeps whatever drawable the layout gives it.
        IconDrawable builder = new IconDrawable(activity, Iconify.IconValue.fa_facebook_square).color(Color.parseColor("#3A589B")).actionBarSize();
        facebookIcon.setImageDrawable(builder);
        IconDrawable builderW = new IconDrawable(activity, Iconify.IconValue.fa_twitter_square).color(Color.parseColor("#258EC6")).actionBarSize();
        twitterIcon.setImageDrawable(builderW);
        if (TextUtils.isEmpty(facebookUrl))
            facebookIcon.setVisibility(View.GONE);
        if (TextUtils.isEmpty(twitterUrl))
            twitterIcon.setVisibility(View.GONE);
        if (TextUtils.isEmpty(webUrl))
            webIcon.setVisibility(View.GONE);
        appButton = findViewById(R.id.btn_app);
        // Color.parseColor throws IllegalArgumentException on a malformed string, so menuConfig
        // must hold valid colour strings such as "#RRGGBB" or this screen fails to open.
        browserButton.setBackgroundColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
        browserButton.setRadius(4);
        browserButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        browserButton.setRadius(4);
        browserButton.setBorderWidth(1);
        browserButton.setBorderColor(getResources().getColor(R.color.black));
        appButton.setBackgroundColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
        appButton.setRadius(4);
        appButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        appButton.setRadius(4);
        appButton.setBorderWidth(1);
        appButton.setBorderColor(getResources().getColor(R.color.black));
        browserButton.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        appButton.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
        contentText = findViewById(R.id.tvcontent);

    }

    /**
     * Slides this screen in and gives the previous screen no exit animation; it is called from
     * onCreate.
     */
    private void applyEnterTransition() {
        overridePendingTransition(R.anim.anim_in, 0);
    }

    /**
     * The exit animation applies only to a transition that has just begun, so every caller runs
     * this right after finish().
     */
    private void applyExitTransition() {
        overridePendingTransition(0, R.anim.anim_out);
    }

    @Override
    public void onBackPressed() {
        // finish() comes first so that applyExitTransition overrides the closing transition; super
        // is not called, so finish() alone closes the screen.
        finish();
        applyExitTransition();
    }

    /**
     * Dispatches by comparing the clicked view's identity with the stored fields. The browser and
     * app-store branches fall through to the single startActivity at the end, the social icons
     * start their intent and return, and any other view does nothing.
     */
    public void onClick(View view) {
        Intent browserIntent;
        if (view == browserButton) {
            AppConfig.getInstance(this);
            Uri uri = Uri.parse("https://www.newsportal.example/");
            browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        } else if (view == appButton) {
            AppConfig.getInstance(this);
            String downloadUrl;
            // Amazon builds link to the Amazon Appstore, all others to Google Play
            if ("playstore".equals("amazon"))
                downloadUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.example.newsapp";
            else
                downloadUrl = "market://details?id=com.example.newsapp";
            Uri uri = Uri.parse(downloadUrl);
            browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        } else if (view == facebookIcon) {
            // If no installed app handles the parsed URI, startActivity throws
            // ActivityNotFoundException.
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            startActivity(browserIntent);
            return;
        } else if (view == twitterIcon) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
            startActivity(browserIntent);
            return;
        } else if (view == webIcon) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            startActivity(browserIntent);
            return;
        } else
            return;
        startActivity(browserIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("CustomMenuActivity : onConfigurationChanged");
        DisplayMetrics metrics = new DisplayMetrics();
        // self is assigned in onCreate, which always runs before a configuration change reaches
        // this activity.
        WindowManager window = (WindowManager) self.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Full width, 80% of the screen height, offset by the remaining height
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.width = width;
        // For example, heightPixels 1000 gives a height of 800 and y = 200, so the window covers
        // the lower four fifths of the screen.
        lp.height = (int) ((double) heightPixels * 0.8);
        lp.y = (int) ((double) heightPixels - (double) heightPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("CustomMenuActivity : onCreate : start");
        super.onCreate(savedInstanceState);
        // The orientation follows the user's setting when trendingEnabled is true; otherwise it is
        // locked to portrait.
        setRequestedOrientation(AppConfig.getInstance(this).trendingEnabled ? ActivityInfo.SCREEN_ORIENTATION_FULL_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.custom_menu);
        brandingLayout = findViewById(R.id.RWBrandingLayout);
        // The try covers a null anywhere in the feedConfig chain; if the lookup throws, the
        // branding stays visible.
        try {
            if (AppConfig.getInstance(this).feedConfig.cmsFeatures.rwEnabled == false)
                brandingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logoImage = findViewById(R.id.app_logo);
        String url = AppConfig.getInstance(this).bannerLogo;
        // A logo is loaded only for a non-empty URL, showing splash_text until it arrives;
        // otherwise the layout's own image stays.
        if (url != null) {
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(this).load(url).placeholder(R.drawable.splash_text).into(logoImage);

            }
        }
        ((LinearLayout) findViewById(R.id.ll_logoBackground)).setBackgroundColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
        aboutText = findViewById(R.id.aboutText);
        aboutText.setText(AppConfig.getInstance(this).appDesc);
        aboutPlatformText = findViewById(R.id.aboutRalvotor);
        self = this;
        applyEnterTransition();
        try {
            // Analytics shares this try, so a failed package lookup also skips screen tracking and
            // leaves versionName null, which makes the text later end in "-null".
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            AnalyticsTracker.getInstance(activity).trackScreen("CustomMenu", activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager window = (WindowManager) self.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // The same sizing as onConfigurationChanged: full width and 80% of the height, offset down
        // by the remaining 20%.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.width = width;
        lp.height = (int) ((double) heightPixels * 0.8);
        lp.y = (int) ((double) heightPixels - (double) heightPixels * 0.8);
        getWindow().setAttributes(lp);
        // contentText is assigned inside initViews, so this call must come before the next line
        // reads it.
        initViews();
        // Appends the version to the layout's text, for example "-1.2".
        contentText.setText(contentText.getText() + "-" + versionName);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key closes the screen the same way back does, and returns true to consume the
        // event; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            finish();
            applyExitTransition();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
