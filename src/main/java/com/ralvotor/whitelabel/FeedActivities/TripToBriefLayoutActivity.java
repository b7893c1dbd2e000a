/*
 * An activity that shows the brief trip pages in a vertical pager backed by BriefPagerAdapter. On
 * creation it stores "first_time_brief" as false under MainActivityNewDesign's class name, then
 * sets up the pager.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.FeedActivities.adapters.BriefPagerAdapter;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CustomVerticalViewPager;

public class TripToBriefLayoutActivity extends ThemedActivity {

    private TripToBriefLayoutActivity activity;

    private void setUpPager() {
        CustomVerticalViewPager vPager = findViewById(R.id.vPager);
        // Keeps one page on each side of the current page alive.
        vPager.setOffscreenPageLimit(1);

        BriefPagerAdapter pAdapter = new BriefPagerAdapter(activity, getSupportFragmentManager());
        // Detaches any earlier adapter before the new one is set.
        vPager.setAdapter(null);
        vPager.setAdapter(pAdapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brief_layout_trip);

        // Must be set before setUpPager, since the adapter is built with this field.
        this.activity = this;

        Helper.putBooleanPreference(activity, MainActivityNewDesign.class.getName(), "first_time_brief", false);

        setUpPager();

    }


}
