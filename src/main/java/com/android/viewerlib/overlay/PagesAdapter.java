/*
 * Feeds a ViewPager one PageContainerView per page of the current volume, with page numbers
 * starting at 1. Pages are created and added to the pager on demand, and are removed with their
 * bitmaps released when the pager drops them.
 */
package com.android.viewerlib.overlay;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.utility.ViewerLog;

public class PagesAdapter extends PagerAdapter {

    private PdfViewerActivity activity;
    /**
     * Incremented on each finishUpdate call.
     */
    public int finishCount = 0;
    public int pageCount;

    public PagesAdapter(PdfViewerActivity ctx) {
        this.activity = ctx;
        // Read once at construction; a later change in the volume's page count is not seen unless
        // pageCount is assigned again.
        pageCount = CurrentVolume.getPageCount();

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
        // pages are destroyed and created again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pager positions start at 0 and page numbers at 1, so position 0 is page 1.
        int pageNumber = position + 1;
        ViewerLog.info("com.android.viewerlib.general.PagesAdapter", "instantiateItem :: pagenum " + pageNumber);

        PageContainerView container2 = new PageContainerView(activity, pageNumber);
        container.addView(container2);
        return container2;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ViewPager activeViewPager = (ViewPager) view;
        PageContainerView container = (PageContainerView) object;
        activeViewPager.removeView(container);
        // Bitmaps are released after the view leaves the pager; System.gc only requests a
        // collection.
        container.releaseBitmap();
        System.gc();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to read.
        return null;
    }


    @Override
    public void finishUpdate(View container) {
        finishCount++;
    }




}
