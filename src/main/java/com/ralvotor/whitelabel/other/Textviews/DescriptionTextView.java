/*
 * Text view that, after inflation, takes the description face from the shared FontManager and
 * turns off font padding so the text box hugs the glyphs.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DescriptionTextView extends AppCompatTextView {
    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance(context).getDescriptionTypeface());
        setIncludeFontPadding(false);
    }
}
