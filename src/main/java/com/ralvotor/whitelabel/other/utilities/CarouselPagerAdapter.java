package com.ralvotor.whitelabel.other.utilities;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a pager adapter so the carousel seems endless: it reports many copies of the wrapped
 * pages and hands every position to the wrapped adapter modulo its real count. InfiniteViewPager
 * starts such a pager 100 real lengths in, so it can also be swiped back.
 */
public class CarouselPagerAdapter extends PagerAdapter {

    /**
     * How many times the real pages are repeated. Example: 5 real pages give 5000 positions.
     */
    private static final int LOOPS = 1000;

    private final PagerAdapter adapter;

    public CarouselPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        // Example: 5 real pages report 5000 positions. An empty adapter reports 0, so no position
        // is handed on.
        return getRealCount() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 5 real pages, position 503 maps to page 3.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The objects come from the wrapped adapter, so it alone can match them to views.
        return adapter.isViewFromObject(view, object);
    }
}
