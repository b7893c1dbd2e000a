/*
 * A PageView with no extra behaviour; the constructor hands the bitmap, page number and required
 * size straight to PageView.
 */
package com.android.viewerlib.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

public class MuPdfPageView extends PageView {
    public MuPdfPageView(Context context, Bitmap bitmap, int pageNumber, Point requiredPageSize) {
        super(context, bitmap, pageNumber, requiredPageSize);
    }
}
