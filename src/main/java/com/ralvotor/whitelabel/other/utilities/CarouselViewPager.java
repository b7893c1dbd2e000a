package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager for a CarouselPagerAdapter. It reports the raw pager positions; callers reduce them
 * modulo their item count.
 */
public class CarouselViewPager extends BaseViewPager {

    /**
     * This pager adds no behaviour of its own. The looping lives in the adapter and in the
     * callers.
     */
    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
