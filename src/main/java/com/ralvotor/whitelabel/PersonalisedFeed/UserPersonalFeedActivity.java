/*
 * Hosts the personalised feed screen. onCreate sets the layout, then setUpScreen gives the toolbar
 * a back arrow and a title taken from the app config and coloured with the menu text colour, and
 * places a PersonalisedFeedFragment in the frame. Pressing the toolbar's home arrow closes the
 * activity.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

public class UserPersonalFeedActivity extends ThemedActivity {

    private void setUpScreen(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Spannable spannableTitle=new SpannableString(AppConfig.getInstance(this).feedConfig.cmsFeatures.personalisationConfig.getTitle());

        // The span runs from 0 to the title's length and is inclusive at both ends, so text added
        // at either edge keeps the colour.
        spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.getInstance(UserPersonalFeedActivity.this).designConfig.menuConfig.textColor)), 0, spannableTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(spannableTitle);

        PersonalisedFeedFragment personalisedFeedFragment = new PersonalisedFeedFragment();


        // replace puts the fragment in the container, tagged with its simple class name; because
        // this runs on every onCreate, a recreated activity swaps in a fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame_for_bottom_view, personalisedFeedFragment, personalisedFeedFragment.getClass().getSimpleName()).commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_feed);

        // Must come after setContentView, because setUpScreen finds the toolbar and the fragment
        // frame in that layout.
        setUpScreen();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setUpScreen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
