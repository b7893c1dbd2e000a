/*
 * Text view that, after inflation, takes the cricket bold face from the shared FontManager and
 * turns off font padding so the glyphs sit tighter in their bounds.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CricketBoldTextView extends AppCompatTextView {
    public CricketBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance(context).getCricketBoldTypeface());
        setIncludeFontPadding(false);
    }
}
