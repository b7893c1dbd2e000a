/*
 * Hosts the recent-read stories screen. It sets the orientation from AppConfig, installs the
 * themed toolbar with up navigation, and logs a screen view. The title is recolored with the menu
 * text color from the design config.
 */
package com.ralvotor.whitelabel.audio;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

public class RecentReadStoryActivity extends ThemedActivity {

    Context activityContext;

    /**
     * Takes a View argument so it can serve as a click handler, and calls the superclass
     * onBackPressed directly.
     */
    public void backButtonTapped(View view)
    {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation follows the user's setting only when trendingEnabled is true; otherwise the
        // screen is locked to portrait. This is set before setContentView.
        if(AppConfig.getInstance(this).trendingEnabled)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activityContext=this;
        setContentView(R.layout.activity_recent_story);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);

        try {
            AnalyticsTracker.getInstance(activityContext).trackScreen("Recent Read Stories", activityContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Recent Read Stories");
        // The title is set again as a Spannable so one ForegroundColorSpan covers its whole
        // length. Color.parseColor throws IllegalArgumentException if the configured string is not
        // a valid color.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.getInstance(RecentReadStoryActivity.this).designConfig.menuConfig.textColor)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
    }
}
