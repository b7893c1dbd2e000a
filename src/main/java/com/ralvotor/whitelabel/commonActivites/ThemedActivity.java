package com.ralvotor.whitelabel.commonActivites;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Base of the app's screens. Once a screen has set its layout and toolbar, the back arrow takes the
 * icon colour of the config's toolbar design. A screen that paints itself sets
 * themeTintEnabled to false in onCreate. The up button goes back.
 */
public class ThemedActivity extends AppCompatActivity {

    /**
     * Read in onPostCreate, so a subclass must set it before its onCreate returns.
     */
    public boolean themeTintEnabled = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after onCreate, once the layout and the support action bar exist.
        super.onPostCreate(savedInstanceState);
        if (themeTintEnabled) {
            applyThemeColors();
        }
    }

    public void applyThemeColors() {
        tintBackArrowFromTheme();
    }

    /**
     * A config that is missing or holds a malformed colour leaves the arrow as the theme drew it.
     */
    public void tintBackArrowFromTheme() {
        try {
            // Color.parseColor throws on a null or malformed string. The catch covers that and a
            // missing config alike.
            tintBackArrowColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.iconColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tintBackArrowColor(int color) {
        tintBackArrow(color, R.drawable.abc_ic_ab_back_material);
    }

    /**
     * Does nothing on a screen without a support action bar.
     */
    public void tintBackArrow(int color, int drawableRes) {
        Drawable arrow = ContextCompat.getDrawable(this, drawableRes);
        if (arrow != null && getSupportActionBar() != null) {
            // mutate gives this drawable its own state, so the filter does not tint other users of
            // the same resource.
            arrow = arrow.mutate();
            arrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(arrow);
        }
    }

    /**
     * Takes the layout's toolbar as the action bar, in the config's colours, with an up button.
     */
    protected void setupBackToolbar(String title) {
        // Precondition: the layout holds a Toolbar with the id toolbar, since the next lines use
        // the action bar it becomes.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helper.setActionBarTitleColor(title, this);
    }

    /**
     * Takes the layout's toolbar as the action bar, in the config's colours, titled with the app's
     * name, with a button that opens the drawer.
     */
    protected void setupDrawerToolbar(DrawerLayout drawerLayout) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        Helper.setActionBarTitleColor(AppConfig.getInstance(this).appName + "", this);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Draws the toggle for the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed, so a subclass's back handling, such as the web
            // history, applies to it too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
