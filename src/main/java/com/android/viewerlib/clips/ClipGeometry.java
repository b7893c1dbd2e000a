/*
 * Keeps one Point and one Rect in static fields reached through the single INSTANCE; the private
 * constructor blocks other instances, and both values stay null until their setters run.
 */
package com.android.viewerlib.clips;

import android.graphics.Point;
import android.graphics.Rect;

public final class ClipGeometry {

    public static final ClipGeometry INSTANCE = new ClipGeometry();
    private static Point point;
    private static Rect rect;


    private ClipGeometry(){

    }



    public final Rect getRect() {
        return ClipGeometry.rect;
    }

    public final Point getPoint() {
        return ClipGeometry.point;
    }

    public final void setPoint(Point point) {
       ClipGeometry.point = point;
    }

    public final void setRect(Rect rect) {
        ClipGeometry.rect = rect;
    }




}
