package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;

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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyActionBarBackground(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helper.setActionBarTitleColor("Saved Articles", this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
