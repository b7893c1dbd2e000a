// Stand-in for ShadowView (com.loopeer.lib:shadow, not served): a frame drawn as a white card with
// rounded corners, set in by its shadow margins over a soft grey shadow.
package com.loopeer.shadow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {
    private final float[] radii = new float[8];
    private final int[] margins = new int[4];

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        // The library's shadow and corner attributes in attrs are not read; the card is always
        // white, and its shadow is a flat layer, not blurred.
        super(context, attrs);
        updateBackground();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        updateBackground();
    }

    public void setShadowMargin(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        setPadding(left, top, right, bottom);
        updateBackground();
    }

    private void updateBackground() {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{shape(0x33000000), shape(Color.WHITE)});
        layers.setLayerInset(1, margins[0], margins[1], margins[2], margins[3]);
        setBackground(layers);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadii(radii);
        return shape;
    }
}
