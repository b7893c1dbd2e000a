/*
 * LinearSnapHelper subclass whose snap target and final distance follow a chosen gravity edge
 * instead of the centre. It owns one GravityDelegate and forwards to it, while the inherited
 * findTargetSnapPosition still handles flings.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Delegates snap search, attachment and distances to GravityDelegate.
 */
public class GravitySnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {

    private final GravityDelegate helper;

    /**
     * Single-argument form: no forced snap at the bounds and no position listener.
     */
    public GravitySnapHelper(int gravity) {
        this(gravity, false, null);
    }

    public GravitySnapHelper(int gravity, boolean forceSnapToEndOnBounds, OnSnapPositionChangeListener snapListener) {
        this.helper = new GravityDelegate(gravity, forceSnapToEndOnBounds, snapListener);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return helper.findSnapView(layoutManager);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // The delegate runs first so the old fling listener is cleared before super installs its
        // own.
        helper.attachToRecyclerView(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return helper.calculateDistance(layoutManager, targetView);
    }

    /**
     * Receives the adapter position reported when scrolling stops after a snap.
     */
    public interface OnSnapPositionChangeListener {
        void onSnapPositionChanged(int position);
    }
}
