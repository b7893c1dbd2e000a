/*
 * A TextView whose font and text size both come from one integer typeface attribute in XML. The
 * constructor reads that index, resolves it to a Roboto asset and a size, and applies both.
 * createTypeface writes the chosen size into the textSize field as a side effect. That is why the
 * typeface is loaded before setTextSize reads the field.
 */
package com.android.viewerlib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.android.viewerlib.ViewerResources;

public class MyTextView extends TextView {

    private static String className = "com.android.viewerlib.views.MyTextView";

    /**
     * Keyed by typeface index; loadTypeface stores each newly created typeface here.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(7);

    /**
     * Only a starting value: createTypeface overwrites it for every index before applyAttributes
     * uses it.
     */
    private float textSize = 14f;

    private Typeface loadTypeface(Context context, int id) throws IllegalArgumentException {
        Typeface typeface;
        typeface = createTypeface(context, id);
        typefaceCache.put(id, typeface);
        return typeface;
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray appearance = context.obtainStyledAttributes(attrs, ViewerResources.Styleable.MyTextView);
        // A missing attribute gives index 0, which means Roboto-Regular at 26.
        int typefaceIndex = appearance.getInt(ViewerResources.Styleable.MyTextView_typeface, 0);
        // The TypedArray is recycled right after the single value it is needed for.
        appearance.recycle();
        setTypeface(loadTypeface(context, typefaceIndex));
        // The float overload treats the value as scaled pixels, so the size follows the user's
        // font scale.
        setTextSize(textSize);
    }

    // Picks the font for the given style index and sets the matching text size.
    private Typeface createTypeface(Context context, int index) throws IllegalArgumentException {
        Typeface typeface;
        switch (index) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                textSize = 26f;
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                textSize = 22f;
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
                textSize = 22f;
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                textSize = 18f;
                break;
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                textSize = 16f;
                break;
            case 6:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                textSize = 12f;
                break;
            // Index 5, negative values and anything above 6 all land here, for example 5 gives
            // Roboto-Light at 14.
            default:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                textSize = 14f;
                break;
        }
        return typeface;
    }
}
