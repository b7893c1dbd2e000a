/*
 * Shows a pager of gallery images from the url list in the starting intent, with the title
 * "Gallery" and an up arrow in the action bar. A missing or empty list shows a toast and closes
 * the screen.
 */
package com.android.viewerlib.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.views.ImageAdapter;

import java.util.ArrayList;

/**
 * Pages through the images of a gallery link on a page; the image urls come in "images_list".
 */
public class RWGalleryActivity extends ViewerBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewerResources.Layout.viewer_plugin_image_gallery);
        ArrayList<String> images = getIntent().getStringArrayListExtra("images_list");
        if (images == null || images.isEmpty()) {
            showToast("No images to show");
            finish();
            return;
        }
        // clipPager must exist in viewer_plugin_image_gallery; otherwise findViewById returns null
        // and setAdapter fails.
        ViewPager pager = findViewById(ViewerResources.Id.clipPager);
        pager.setAdapter(new ImageAdapter(this, images));
        setActionBarTitle("Gallery");
    }
}
