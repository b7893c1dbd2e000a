/*
 * ViewPager transformer that hides pages more than one page away and scales, fades and vertically
 * offsets the others by their distance from the centre.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        float yPosition;
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // NaN also lands here, because it fails both comparisons.
        if (position < -1 || !(position <= 1)) {
            view.setAlpha(0);
        } else {
            float MIN_SCALE = 0.75f, MIN_ALPHA = 0.75f;
            // Example: position 0.5 on an 800x400 page gives scale 0.75, margins 100 and 50,
            // translationY -100 + 25 = -75 and alpha 0.75; at position 0 the scale and alpha are 1
            // and the offset is 0.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                yPosition = (vertMargin - horzMargin / 2);
            } else {
                yPosition = (-vertMargin + horzMargin / 2);
            }
            view.setTranslationY(yPosition);


            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Maps scale 0.75..1 onto alpha 0.75..1.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
