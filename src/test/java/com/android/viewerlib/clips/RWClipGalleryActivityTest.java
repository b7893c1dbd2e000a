/*
 * Walks from an issue's clip grid into the clip gallery, then to one clip's full-size image.
 * Tapping the second thumbnail starts the gallery at item 1, the share menu item is fired on item
 * 2, and adding to a clipbook is tried while signed out. Tapping a clip's image then opens the
 * full-size screen, and the test waits until that screen's progress bar is gone. Each next screen
 * is built from the intent last recorded as started, so the steps must run in this order.
 */
package com.android.viewerlib.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.R;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.views.TouchImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class RWClipGalleryActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewerclips");

    /** The page of the pager that shows the clip with this caption. */
    static View pageOf(ViewPager pager, String caption) {
        // Pages are found by their caption because the pager holds only some items as children,
        // and a child's index is not the item's index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (caption.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tvClipDesc)).getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        // Naming the caption makes a missing page easy to spot in the failure output.
        throw new AssertionError("no page shows " + caption);
    }

    @Test
    public void pagesThroughTheIssueClipsSharesOneAndShowsItFullSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ViewerSettings.initialize(app);
        GridView grid = ClipsActivityTest.showClips(new Intent(app, ClipsActivity.class).putExtra("v_id", "42"), server);
        grid.getChildAt(1).findViewById(R.id.ivClipThumb).performClick();
        RWClipGalleryActivity gallery = Robolectric.buildActivity(RWClipGalleryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = gallery.findViewById(R.id.clipPager);
        // Item 1 follows from tapping the grid's second child.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Daily Times", gallery.getSupportActionBar().getTitle());

        pager.setCurrentItem(2);
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The share intent is wrapped in a chooser, so the real intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Item 2 is expected to be clip 11, whose id ends the shared link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Clip of Daily Times https://www.newsviewer.example/read/c/11\n"));

        // signed out, adding the clip to a clipbook asks to log in
        pageOf(pager, "Harbour reopens").findViewById(R.id.btn_addtoclipbook).performClick();
        assertEquals("Please login to add clip to clipbook.", ShadowToast.getTextOfLatestToast());

        pageOf(pager, "Harbour reopens").findViewById(R.id.imgWebDisplay).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals("https://cache.pagecache.example/clips/c11.jpg", full.getStringExtra("clip_image_url"));
        RWClipImageActivity image = Robolectric.buildActivity(RWClipImageActivity.class, full).setup().get();
        // The progress bar turning GONE is taken as the end of the image load; the drawable is
        // checked only after that.
        server.await(() -> image.findViewById(R.id.pbProgressFull).getVisibility() == View.GONE);
        assertNotNull(((TouchImageView) image.findViewById(R.id.wvClipImage)).getDrawable());
    }
}
