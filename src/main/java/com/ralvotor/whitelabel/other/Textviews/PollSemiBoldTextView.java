/*
 * Text view that, after inflation, takes the poll semi-bold face from the shared FontManager and
 * turns off font padding so the text box hugs the glyphs.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PollSemiBoldTextView  extends AppCompatTextView {
    public PollSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance(context).getPollSemiBoldTypeface());
        setIncludeFontPadding(false);
    }
}
