/*
 * Supplies ViewPager pages for the image viewer, one for each PageMeta in the list passed at
 * construction. Each page is a new PageContainerView that is added to the pager's container when
 * requested, then removed and has its bitmap released when the pager drops it.
 */
package com.android.viewerlib.overlay;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.model.PageMeta;

import java.util.ArrayList;

public class ImageViewerAdapter extends PagerAdapter {
    private static String className = "com.ralvotor.app.v3.viewer.ImageViewerAdapter";
    public int finishedUpdates = 0;
    private ArrayList<PageMeta> pages = new ArrayList<PageMeta>();
    private ImageViewerActivity activity;

    public ImageViewerAdapter(ImageViewerActivity context, ArrayList<PageMeta> list) {
        activity = context;
        pages = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pager positions start at 0 while page numbers start at 1, so position 0 shows page 1.
        PageContainerView page = new PageContainerView(activity, position + 1);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(View view, int position, Object arg2) {
        ((ViewPager) view).removeView((PageContainerView) arg2);
        ((PageContainerView) arg2).releaseBitmap();
        System.gc();
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
        finishedUpdates++;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager discards every
        // page and instantiates it again.
        return -2;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
