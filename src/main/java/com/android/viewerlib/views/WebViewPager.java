/*
 * A ViewPager that lets pages implementing Scrollable refuse a horizontal swipe while they can
 * still scroll their own content.
 */
package com.android.viewerlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.overlay.Scrollable;

public class WebViewPager extends ViewPager {

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Scrollable pages decide themselves whether they can still scroll horizontally.
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof Scrollable) {
            // dx is the horizontal drag distance, passed through unchanged.
            return ((Scrollable) v).canScrollDirection(dx);
        } else {
            // Other views keep the default ViewPager check.
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
