package com.android.viewerlib.externalprojects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A crop frame over the page: the reader drags it to move it and drags a corner to resize it;
 * everything outside the frame is shaded.
 */
public class CropImageView extends ImageView {

    /**
     * Drag modes picked on touch down; none means the touch missed the frame and its handles.
     */
    private static final int none = 0, move = 1, topLeft = 2, topRight = 3, bottomLeft = 4, bottomRight = 5;

    private final RectF crop = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final float handleSize;
    private int dragMode = none;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch radius of a corner handle, 24 dp: 48 px at density 2.
        handleSize = 24 * getResources().getDisplayMetrics().density;
        shade.setColor(Color.parseColor("#88000000"));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The frame as fractions of the view's width and height, e.g. left 0.25 on a 1080 px wide
     * view is 270 px; null while the view has no size.
     */
    public RectF getActualRect() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        return new RectF(crop.left / getWidth(), crop.top / getHeight(),
                crop.right / getWidth(), crop.bottom / getHeight());
    }

    public void clearImage() {
        setImageDrawable(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change resets the frame to the middle 60% of the view, e.g. 200,160 to
        // 800,640 on a 1000 x 800 view, dropping any earlier drag.
        crop.set(w * 0.2f, h * 0.2f, w * 0.8f, h * 0.8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four bands around the frame: top and bottom span the full width, the sides only the
        // frame's height, so no area is shaded twice and the frame stays clear.
        canvas.drawRect(0, 0, getWidth(), crop.top, shade);
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, shade);
        canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, shade);
        canvas.drawRect(crop, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = modeAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The move is measured from the previous event, as lastX and lastY are updated
                // after every event, down included.
                drag(x - lastX, y - lastY);
                invalidate();
                break;
            default:
                dragMode = none;
                break;
        }
        lastX = x;
        lastY = y;
        // A down outside the frame returns false, so the view gets no further events of that
        // gesture.
        return dragMode != none;
    }

    private int modeAt(float x, float y) {
        boolean left = Math.abs(x - crop.left) < handleSize;
        boolean right = Math.abs(x - crop.right) < handleSize;
        boolean top = Math.abs(y - crop.top) < handleSize;
        boolean bottom = Math.abs(y - crop.bottom) < handleSize;
        // Corners are tested before the interior, so a touch near a corner resizes rather than
        // moves; the first matching corner in this order wins.
        if (top && left) return topLeft;
        if (top && right) return topRight;
        if (bottom && left) return bottomLeft;
        if (bottom && right) return bottomRight;
        return crop.contains(x, y) ? move : none;
    }

    /**
     * The frame stays inside the view and never gets smaller than two handles across.
     */
    private void drag(float dx, float dy) {
        float min = 2 * handleSize;
        if (dragMode == move) {
            // Both deltas are clamped so the whole frame keeps its size and stops at the view's
            // edges.
            dx = Math.max(-crop.left, Math.min(dx, getWidth() - crop.right));
            dy = Math.max(-crop.top, Math.min(dy, getHeight() - crop.bottom));
            crop.offset(dx, dy);
            return;
        }
        if (dragMode == topLeft || dragMode == bottomLeft) {
            // Left stays at 0 or more and at least min short of right; with handleSize 48 the
            // frame is never under 96 px wide.
            crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - min));
        } else if (dragMode == topRight || dragMode == bottomRight) {
            crop.right = Math.min(getWidth(), Math.max(crop.right + dx, crop.left + min));
        }
        if (dragMode == topLeft || dragMode == topRight) {
            crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - min));
        } else if (dragMode == bottomLeft || dragMode == bottomRight) {
            crop.bottom = Math.min(getHeight(), Math.max(crop.bottom + dy, crop.top + min));
        }
    }
}
