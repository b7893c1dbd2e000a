/*
 * Text view that, after inflation, takes the poll bold face from the shared FontManager and turns
 * off font padding so the text box hugs the glyphs.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PollBoldTextView extends AppCompatTextView {
    public PollBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance(context).getPollBoldTypeface());
        setIncludeFontPadding(false);
    }
}
