/*
 * Reads one integer attribute from the context's theme and returns defaultValue when the theme
 * does not set it. The TypedArray is recycled before returning because it is a pooled object.
 */
package com.ralvotor.whitelabel.CustomShare.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeAttributes {

    public static int readIntegerAttr(Context context, int attrId, int defaultValue) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attrId});
        int result = typedArray.getInteger(0, defaultValue);
        typedArray.recycle();
        return result;
    }
}
