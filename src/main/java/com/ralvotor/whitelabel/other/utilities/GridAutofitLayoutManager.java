/*
 * Sets the grid's span count at layout time from the available space divided by columnWidth. This
 * happens only while needsSpanRecalc is set and every size involved is positive.
 */
package com.ralvotor.whitelabel.other.utilities;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean needsSpanRecalc;

    protected GridAutofitLayoutManager() {
        super(null, 1);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();

        if (needsSpanRecalc && columnWidth > 0 && width > 0 && height > 0) {

            int totalSpace;
            // Vertical orientation lays columns out across the width
            if (getOrientation() == 1) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // Integer division floors the result, and at least one span is kept; e.g. a width of
            // 1080 with 40 padding on each side and columnWidth 300 gives 1000 / 300 = 3 spans.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            // Clearing the flag stops the count being recalculated on every later layout pass.
            needsSpanRecalc = false;
        }

        super.onLayoutChildren(recycler, state);
    }
}
