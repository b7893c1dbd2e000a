package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.ThemedActivity;

/**
 * Hosts BookmarkedPostsFragment, whose layout brings the toolbar of this screen.
 */
public class BookmarkedPostsActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new BookmarkedPostsFragment())
                    .commitNow();
        }
    }

    /**
     * The fragment's view exists from onStart on, so its toolbar is taken up here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        setupBackToolbar("Saved Articles");
        super.onPostCreate(savedInstanceState);
    }
}
