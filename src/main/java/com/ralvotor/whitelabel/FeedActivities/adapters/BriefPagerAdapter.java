package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvotor.whitelabel.FeedActivities.TripFragment;
import com.ralvotor.whitelabel.FeedActivities.TripTabFragment;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The one page of the brief-mode tutorial, in its tablet or phone layout.
 */
public class BriefPagerAdapter extends FragmentStatePagerAdapter {
    private Activity activity;

    public BriefPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The layout is chosen each time the page is built.
        return Helper.isTablet(activity) ? TripTabFragment.newInstance() : TripFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Exactly one page, so getItem ignores its position.
        return 1;
    }
}
