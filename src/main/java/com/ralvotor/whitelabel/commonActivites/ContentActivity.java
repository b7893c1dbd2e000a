/*
 * Shows one static text page, chosen by the content extra of the launching intent, under a
 * back-enabled toolbar whose title is tinted with the configured menu text color. About, privacy
 * policy and terms text come from AppConfig, and the licenses text comes from string resources.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Constants;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

public class ContentActivity extends ThemedActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        try {
            AnalyticsTracker.getInstance(this).trackScreen("ContentScreen", this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView contentTV = findViewById(R.id.contentTV);
        Bundle bundle = getIntent().getExtras();
        // The extra is matched against the label constants ignoring case; a value that matches
        // none of them leaves the text view and the title as they were.
        String type = bundle.getString("content");
        if (type != null) {
            if (type.equalsIgnoreCase(Constants.aboutUsLabel)) {
                getSupportActionBar().setTitle(Constants.aboutUsLabel);
                contentTV.setText(AppConfig.getInstance(this).appDesc);

            } else if (type.equalsIgnoreCase(Constants.privacyPolicyLabel)) {
                getSupportActionBar().setTitle(Constants.privacyPolicyLabel);
                contentTV.setText(AppConfig.getInstance(this).privacyPolicy);

            } else if (type.equalsIgnoreCase(Constants.termsLabel)) {
                getSupportActionBar().setTitle(Constants.termsLabel);
                contentTV.setText(AppConfig.getInstance(this).termsCondition);

            }else if (type.equalsIgnoreCase(Constants.licensesLabel))
            {
                getSupportActionBar().setTitle(Constants.licensesLabel);
                contentTV.setText(getResources().getString(R.string.licenses));
            }
        }

        // This runs for every type, including no match, so the title is always recolored with the
        // menu text color; the span covers the whole title.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button and closes this screen.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
