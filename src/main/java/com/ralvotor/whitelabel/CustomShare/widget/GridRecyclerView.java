/*
 * Lets RecyclerView play grid layout animations (GridLayoutAnimationController) by filling grid
 * animation parameters for each child from its index and the GridLayoutManager span count.
 * setLayoutManager refuses any other manager, so the grid parameters always have a span count to
 * work from. Without an adapter or a grid manager, child parameters come from the default
 * RecyclerView behaviour instead.
 */
package com.ralvotor.whitelabel.CustomShare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params,
                                                   int index, int count) {
        // Falls back to the default parameters when there is no adapter or the manager is not a
        // grid.
        if (getAdapter() == null || !(getLayoutManager() instanceof GridLayoutManager)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
            return;
        }
        GridLayoutAnimationController.AnimationParameters animationParams =
                (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
        // The parameters object is created once and stored on the child's LayoutParams, so later
        // layout passes reuse and overwrite it.
        if (animationParams == null) {
            animationParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animationParams;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        int columnsCount = layoutManager.getSpanCount();
        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = columnsCount;
        // For example, with 8 children and 4 columns this gives 8 / 4 + 1 = 3 rows.
        animationParams.rowsCount = count / columnsCount + 1;

        // For example, index 5 with 4 columns gives column 1.
        animationParams.column = index % columnsCount;
        animationParams.row = animationParams.column + index / columnsCount;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // instanceof is false for null, so passing null also throws here.
        if (!(layout instanceof GridLayoutManager)) {
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
        }
        super.setLayoutManager(layout);
    }
}
