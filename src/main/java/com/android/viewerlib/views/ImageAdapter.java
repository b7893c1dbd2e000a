/*
 * Supplies a ViewPager with one page per image URL. Each page is inflated from the gallery layout,
 * and its zoomable image is loaded through AQuery while a progress view shows. The page view
 * itself is the key the pager tracks, so isViewFromObject only compares identity, and destroyItem
 * removes that same view.
 */
package com.android.viewerlib.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    private static String className = "com.android.viewerlib.views.ImageAdapter";

    private Context context;
    private Activity activity;
    private ArrayList<String> images = new ArrayList<>();
    private LayoutInflater inflater;

    public ImageAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.context = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position must be below getCount. A null entry still yields a page, just without an
        // image load.
        String image_url = images.get(position);
        ViewerLog.debugTagged(className," instantiateItem position = " + position);
        ViewerLog.debugTagged(className," instantiateItem image_url() = " + image_url);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false, so the view joins the container only once, through the explicit
        // addView below.
        View itemView = inflater.inflate(ViewerResources.Layout.plugin_gallery, container, false);

        TouchImageView imgDisplay = itemView.findViewById(ViewerResources.Id.imgWebDisplay);

        if (image_url != null) {
            // The URL is passed through resolveUrl first, and the two true flags let AQuery keep
            // the fetched image in its memory and file caches.
            new AQuery(imgDisplay).id(imgDisplay)
                    .progress((Object) itemView.findViewById(ViewerResources.Id.pbProgressFull))
                    .image(ViewerUtils.resolveUrl(image_url), true, true);
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of the gallery layout to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
