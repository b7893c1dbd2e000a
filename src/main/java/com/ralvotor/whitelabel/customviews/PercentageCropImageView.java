package com.ralvotor.whitelabel.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fills its bounds like centre-crop, but keeps the part of the image at a given
 * percentage of the overflow: 0 keeps the top (or left) edge, 0.5 the middle, 1 the bottom (or
 * right) edge.
 */
public class PercentageCropImageView extends AppCompatImageView {

    protected float cropXPercent = 0.5f;
    protected float cropYPercent = 0.5f;

    public PercentageCropImageView(Context context) {
        super(context);
        // MATRIX makes the view draw with the matrix set in applyCropMatrix instead of a built-in
        // fit.
        setScaleType(ScaleType.MATRIX);
    }

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The size may have changed, so the crop is recomputed for the new frame.
        boolean changed = super.setFrame(l, t, r, b);
        applyCropMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The drawable can change without a new frame, so the crop is recomputed here too. A call
        // made during the super constructor finds no size yet and returns before the percent
        // fields are used.
        applyCropMatrix();
    }

    private void applyCropMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // An unsized view, or a drawable with no intrinsic size such as a plain colour, keeps its
        // current matrix.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Takes the larger ratio so both sides cover the view. For example, a 300x200 view and a
        // 600x300 image give max(0.5, 0.667) = 0.667, so the image is 400x200 after scaling.
        float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        // The part of the scaled image that does not fit; the percentage picks which part is cut.
        float overflowX = drawable.getIntrinsicWidth() * scale - viewWidth;
        float overflowY = drawable.getIntrinsicHeight() * scale - viewHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // In the example above, overflowX = 100 and overflowY = 0. At 0.5 the image moves 50 px
        // left, and equal parts are cut from each side.
        matrix.postTranslate(-overflowX * cropXPercent, -overflowY * cropYPercent);
        setImageMatrix(matrix);
    }
}
