/*
 * Text view that, after inflation, takes the weather face from the shared FontManager and leaves
 * the default font padding in place.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class WeatherTextview extends AppCompatTextView {
    public WeatherTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance(context).getWeatherTypeface());
    }
}
