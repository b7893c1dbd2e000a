/*
 * Tests the gallery screen that pages through image addresses passed in its intent's images_list
 * extra. A shared helper builds that intent and drives the activity through setup. One test pages
 * to the last image; the other starts the screen with an empty list and expects a toast and a
 * finish instead of a browsable pager.
 */
package com.android.viewerlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.R;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.views.TouchImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RWGalleryActivityTest {

    /** The gallery as a tap on a page's gallery plugin opens it, with the plugin's images. */
    static RWGalleryActivity openGallery(String... images) {
        // The viewer settings are initialized before the activity is built, as the other viewer
        // tests also do before starting a viewer screen.
        ViewerSettings.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RWGalleryActivity.class)
                .putStringArrayListExtra("images_list", new ArrayList<>(Arrays.asList(images)));
        return Robolectric.buildActivity(RWGalleryActivity.class, intent).setup().get();
    }

    @Test
    public void pagesThroughThePluginImages() {
        // Three addresses give an adapter count of three, so valid items run from 0 to 2 and item
        // 2 is the last image.
        RWGalleryActivity gallery = openGallery("https://cache.pagecache.example/plugins/42/harbour-1.jpg",
                "https://cache.pagecache.example/plugins/42/harbour-2.jpg", "https://cache.pagecache.example/plugins/42/harbour-3.jpg");
        ViewPager pager = gallery.findViewById(R.id.clipPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(2);

        assertEquals(2, pager.getCurrentItem());
        // Only the pager's last child is inspected and is taken as the page now shown. Its image
        // view must be the zoomable TouchImageView.
        assertTrue(pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.imgWebDisplay) instanceof TouchImageView);
        assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
    }

    @Test
    public void aGalleryWithoutImagesCloses() {
        // With no arguments the varargs array is empty, so images_list is present but holds an
        // empty list.
        RWGalleryActivity gallery = openGallery();

        assertEquals("No images to show", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
    }
}
