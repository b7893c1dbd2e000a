/*
 * Holds the three parts of one render patch: its bitmap, its pixel size and the page area it
 * covers.
 */
package com.android.viewerlib.overlay;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

class PagePatch {
    public Rect area;
    public Point size;
    public Bitmap bitmap;

    public PagePatch(Bitmap bitmap, Point size, Rect area) {
        this.bitmap = bitmap;
        this.size = size;
        this.area = area;
    }
}
