/*
 * Scroll listener that makes a view follow a horizontal RecyclerView at a quarter of its scroll
 * distance and fade out as the list scrolls.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

public class ParallaxScrollListener extends RecyclerView.OnScrollListener {

    private final View fadedView;

    public ParallaxScrollListener(View view) {
        this.fadedView = view;
    }

    /**
     * Alpha falls linearly from 1 at offset 0. With extent 1000 and offset 500 it is 1 - 0.7 =
     * 0.3, and it drops below 0 once the offset passes about 71% of the extent.
     */
    private final float computeAlpha(RecyclerView recyclerView) {
        return ((float) recyclerView.computeHorizontalScrollOffset()) * (-1.4f / ((float) recyclerView.computeHorizontalScrollExtent())) + 1.0f;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int view) {
        super.onScrollStateChanged(recyclerView, view);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView != null) {
            if (recyclerView.computeHorizontalScrollOffset() != 0) {
                // A zero-length animation with fillAfter shifts only the drawn view by a quarter
                // of the offset, e.g. -100px at offset 400; its layout position is unchanged.
                TranslateAnimation translateAnimation = new TranslateAnimation(((float) (0 - recyclerView.computeHorizontalScrollOffset())) * 0.25f, ((float) (0 - recyclerView.computeHorizontalScrollOffset())) * 0.25f, 0.0f, 0.0f);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(0);
                this.fadedView.startAnimation(translateAnimation);
                this.fadedView.setAlpha(computeAlpha(recyclerView));
                return;
            }
            // Back at offset 0 the view is fully opaque again.
            this.fadedView.setAlpha(1.0f);
        }
    }
}
