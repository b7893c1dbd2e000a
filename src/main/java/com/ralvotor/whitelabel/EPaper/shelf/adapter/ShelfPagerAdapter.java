package com.ralvotor.whitelabel.EPaper.shelf.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvotor.whitelabel.EPaper.shelf.ShelfFragment;

/**
 * Pager with one shelf tab per title; tab labels are plural and the fragment type is singular.
 */
public class ShelfPagerAdapter extends FragmentStatePagerAdapter {
    int count;
    CharSequence[] titles; // tabs titles
    Context context;
    int selectedPage;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ShelfPagerAdapter(Context ctx, FragmentManager fm, CharSequence[] titles, int count) {
        super(fm);
        this.context = ctx;
        this.titles = titles;
        this.count = count;
    }

    /**
     * Drops one lowercase trailing 's': "Newspapers" becomes "Newspaper", while "News" becomes
     * "New".
     */
    private String removeTrailingS(String name) {
        if (name != null && name.length() > 0 && name.charAt(name.length() - 1) == 's') {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    @Override
    public Fragment getItem(int position) {
        String type = removeTrailingS(titles[position].toString());
        return ShelfFragment.newInstance(context, type);
    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The tab the user is on; ShelfActivity reports it on every page change.
     */
    public void selectPage(int page) {
        this.selectedPage = page;
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        // The tab count is supplied separately and must not exceed titles.length, or a lookup past
        // its end throws.
        return count;
    }


    // A NullPointerException thrown by the base implementation is ignored.
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
        }
    }
}
