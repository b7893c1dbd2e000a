package com.ralvotor.whitelabel.other.utilities;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid whose span count is worked out from a fixed column width and the space available.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean needsSpanRecalc;

    protected GridAutofitLayoutManager() {
        super(null, 0);
    }

    @Override
    public void c(RecyclerView.p recycler, RecyclerView.u state) {
        int width = D();
        int height = E();

        // Recalculates only when the flag is set and every size is known.
        if (needsSpanRecalc && columnWidth > 0 && width > 0 && height > 0) {

            int totalSpace;
            // Vertical orientation lays columns out across the width
            if (h() == 1) {
                totalSpace = width - H() - F();
            } else {
                totalSpace = height - G() - I();
            }
            // Example: 1080 px of space with 300 px columns gives 3 spans. The result is never
            // below 1.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            a(spanCount);
            // Cleared so later layout passes keep the count until the flag is set again.
            needsSpanRecalc = false;
        }

        super.c(recycler, state);
    }
}
