/*
 * Scrolling-view behavior that, each time the dependent app bar moves, lets the parent behavior
 * reposition the scrolling child and then sets the pinned view's bottom padding to that view's
 * current top.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class MyBehavior extends AppBarLayout.ScrollingViewBehavior {

    private View pinnedView;

    public MyBehavior(){

    }
    public MyBehavior(Context context,AttributeSet attributeSet){
        super(context,attributeSet);

    }
    /**
     * Until this is called, the behavior acts like the parent class.
     */
    public void setPinnedView(View view){
        this.pinnedView = view;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        boolean b = super.onDependentViewChanged(coordinatorLayout, child, dependency);
        if(pinnedView!=null) {
            // Example: a pinned view whose top is at 120px gets bottom padding 120; its other
            // paddings are kept.
            pinnedView.setPadding(pinnedView.getPaddingLeft(), pinnedView.getPaddingTop(), pinnedView.getPaddingRight(), pinnedView.getTop());
        }
        return b;
    }
}
