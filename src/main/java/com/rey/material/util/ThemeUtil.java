package com.rey.material.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;

import com.rey.material.Attrs;

/**
 * Different utilities for theme operations.
 */
public class ThemeUtil {
    /**
     * Shared scratch value, created on first use and reused by every resolveThemeColor call.
     */
    private static TypedValue typedValue;
    
    /**
     * Return corresponding pixel value of a dp value.
     */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5, so 5 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Returns defaultValue when the theme is null, the attribute doesn't resolve, the value has
     * another type, or resolution throws.
     */
    private static int resolveThemeColor(Context context, int attrId, int defaultValue) {
        if (typedValue == null)
            typedValue = new TypedValue();

        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null && theme.resolveAttribute(attrId, typedValue, true)) {
                // Inline color and integer values carry the color directly in data.
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    return typedValue.data;
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    // A string value is read as a reference to a color resource.
                    return context.getResources().getColor(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }
    
    /**
     * Return type of a value at index of a given {@link TypedArray}.
     * Use this method instead of {@link TypedArray#getType(int)} to maintain compat with pre Lollipop.
     */
    public static int getAttrType(TypedArray a, int index) {
        // getType only exists from Lollipop; older releases take the type from the peeked value,
        // and 0 when there is none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return a.getType(index);

        TypedValue value = a.peekValue(index);
        return value == null ? 0 : value.type;
    }
    
    /**
     * Return colorControlHighlight attribute of current theme,
     * or {@code defaultValue} if it can't be resolved.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorControlHighlight(Context context, int defaultValue) {
        // Before Lollipop the platform attribute is unavailable, so the library's own attribute is
        // resolved instead.
        return resolveThemeColor(context,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? android.R.attr.colorControlHighlight
                        : Attrs.ColorAttrs.colorControlHighlight, defaultValue);
    }
}
