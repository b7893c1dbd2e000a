/*
 * Title text view that can add the custom state_over_content drawable state, so state-list
 * backgrounds or text colours can change when the title sits over content. setTitleOverContent
 * stores the flag and calls refreshDrawableState, which makes the framework call
 * onCreateDrawableState again and merge in the extra state.
 */
package com.ralvotor.whitelabel.CustomShare.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvotor.whitelabel.eesanje.R;

public class BottomSheetTitleTextView extends AppCompatTextView {

    private static final int[] OVER_CONTENT_STATE = {R.attr.state_over_content};

    private boolean titleOverContent = false;

    public BottomSheetTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The +1 reserves room in the state array for the single extra state; without it,
        // mergeDrawableStates would have no free slot to write into.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (titleOverContent) {
            mergeDrawableStates(drawableState, OVER_CONTENT_STATE);
        }
        return drawableState;
    }

    public void setTitleOverContent(boolean overContent) {
        this.titleOverContent = overContent;
        refreshDrawableState();
    }
}
