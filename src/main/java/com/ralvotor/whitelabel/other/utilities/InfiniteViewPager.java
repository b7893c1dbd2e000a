/*
 * Reports single taps on the current page. With a CarouselPagerAdapter it shifts positions into a
 * large virtual range, so paging can continue in both directions, and getCurrentItem maps the
 * virtual position back to a real index with modulo. An optional styled attribute makes the pager
 * as tall as its tallest attached child.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

public class InfiniteViewPager extends ViewPager {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private boolean matchChildHeight;
    private ItemClickListener itemClickListener;

    public InfiniteViewPager(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector();

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, com.ralvotor.whitelabel.eesanje.R.styleable.InfiniteViewPager, 0, 0);
        try {

            // Index 0 is the first attribute of the InfiniteViewPager styleable. Recycling in
            // finally returns the TypedArray even if the read throws.
            matchChildHeight = array.getBoolean(0, false);

        } finally {
            array.recycle();
        }
    }

    private void setupGestureDetector() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector, and returning false lets ViewPager still
                // handle swipes.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // onSingleTapConfirmed fires only after the double-tap timeout. The listener gets the
            // real index from getCurrentItem.
            if (itemClickListener != null)
                itemClickListener.onItemClick(getCurrentItem());
            return true;
        }
    }

    /**
     * Returns 100 times the real item count, so the start sits far from position 0; e.g. 5 real
     * items give an offset of 500. An adapter must be set, or getAdapter() is null and this
     * throws.
     */
    private int getOffsetAmount() {
        if (getAdapter().getCount() == 0) {
            return 0;
        }
        if (getAdapter() instanceof CarouselPagerAdapter) {
            return ((CarouselPagerAdapter) getAdapter()).getRealCount() * 100;
        }
        return 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            // Takes the item modulo the adapter's total count and adds the offset; e.g. with 5
            // real items, item 2 becomes 502. A negative item gives a negative remainder.
            super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
        }
    }

    @Override
    public int getCurrentItem() {
        if (getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        }
        int position = super.getCurrentItem();
        if (getAdapter() instanceof CarouselPagerAdapter) {
            // E.g. virtual position 503 with 5 real items reports 3.
            return position % ((CarouselPagerAdapter) getAdapter()).getRealCount();
        } else {
            return super.getCurrentItem();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set the height based on the largest child's height
        if (matchChildHeight) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child is measured with an unspecified height so it reports its natural
                // height, and the largest becomes an exact height spec. Only attached children
                // count, so pages beyond the offscreen limit are left out.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // Moves to index 0 straight after the adapter is set, which for a carousel means the
            // offset start, e.g. 500 for 5 real items.
            setCurrentItem(0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // The single-argument form never animates the move.
        this.setCurrentItem(item, false);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
