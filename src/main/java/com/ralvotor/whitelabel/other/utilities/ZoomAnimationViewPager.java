package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Carousel pager whose pages shrink as they move away from the centre and grow as they come in.
 */
public class ZoomAnimationViewPager extends CarouselViewPager {

    public ZoomAnimationViewPager(Context context) {
        super(context);
        // Both constructors install the same transformer; false keeps the pages' normal drawing
        // order.
        setPageTransformer(false, new PagerTransformer(context));
    }

    public ZoomAnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PagerTransformer(context));
    }
}
