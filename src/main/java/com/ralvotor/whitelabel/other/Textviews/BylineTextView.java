/*
 * Text view that, once built from layout attributes, sets its typeface to the shared byline face
 * held by the process-wide FontManager, which loads every face on first use.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BylineTextView extends AppCompatTextView {
    public BylineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance(context).getBylineTypeface());
    }
}
