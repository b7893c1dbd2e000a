/*
 * ViewPager transformer that shrinks and shifts each page by its horizontal distance from the
 * pager's centre, ignoring the position argument.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PagerTransformer implements ViewPager.PageTransformer {
    private int offset;
    private ViewPager pager;

    public PagerTransformer(Context context) {
        // 150dp converted to pixels and rounded; at density 2 this is 300.
        this.offset = dpToPx(context,150.0f);
    }

    @Override
    public void transformPage(View view, float position) {
        if (this.pager == null) {
            // Cached from the first page's parent, which is taken to be the ViewPager.
            this.pager = (ViewPager) view.getParent();
        }
        // Offset of the page centre from the pager centre, scaled by 0.38 and divided by the pager
        // width. Example: a pager 1000px wide with a page one width away gives 1000 * 0.38 / 1000
        // = 0.38, so scale 0.62 and, at density 2, a translation of -300 * 0.38 = -114px.
        float xPosition = (float) (((view.getLeft() - this.pager.getScrollX()) + (view.getMeasuredWidth() / 2)) - (this.pager.getMeasuredWidth() / 2));
        xPosition *= (float) (0.38);
        xPosition /= (float) this.pager.getMeasuredWidth();
        float scale = 1.0f - Math.abs(xPosition);
        if (scale > 0.0f) {
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX((-1.0f * ((float) this.offset)) * xPosition);
        }
    }

    private int dpToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
