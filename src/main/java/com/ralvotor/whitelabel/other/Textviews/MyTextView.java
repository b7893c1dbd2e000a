/*
 * Plain TextView that, after inflation, forces its text size to 14 scaled pixels. Because this
 * runs after the superclass constructor has applied the layout attributes, it overrides any
 * textSize given there.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

public class MyTextView extends TextView {
    private static String TAG = "com.ralvotor.whitelabel.other.Textviews.MyTextView";
    private float textSize = 14F;
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(7);

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextSize(context, attrs);
    }

    private void applyTextSize(final Context context, final AttributeSet attrs) {
        setTextSize(textSize);
    }
}
