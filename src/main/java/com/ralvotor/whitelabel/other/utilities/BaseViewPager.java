package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the carousel pagers. Their page listeners are plain ViewPager page listeners.
 */
public class BaseViewPager extends ViewPager {

    /**
     * This is only a marker type. It adds no methods, so any OnPageChangeListener fits it.
     */
    public interface OnCarouselPageChangeListener extends OnPageChangeListener {
    }

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
