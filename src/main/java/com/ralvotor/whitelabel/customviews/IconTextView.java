/*
 * Centres its text and draws it in a font loaded from the app's bundled assets, applied once when
 * the view is inflated from layout attributes.
 */
package com.ralvotor.whitelabel.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class IconTextView extends AppCompatTextView {

    private Context context;

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyFont();
    }

    private void applyFont() {
        this.setGravity(Gravity.CENTER);
        Typeface icon = Typeface.createFromAsset(context.getAssets(), "fonts/FontAwesome.otf");
        setTypeface(icon);
    }

}
