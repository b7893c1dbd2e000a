package com.android.viewerlib.overlay;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Zoomable reader for the page its adapter gives: the page is laid out at its fitted size times
 * the zoom, centred while it fits the screen and panned by dragging when larger. When a gesture
 * ends the page is reported settled (a sharper patch can be drawn for it); when one begins it is
 * unsettled.
 */
public abstract class Scrollable extends AdapterView<Adapter> implements
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * 1 is the fitted size, so the page never gets smaller than fitted.
     */
    private static final float minScale = 1.0f;
    private static final float maxScale = 5.0f;

    private Adapter adapter;
    private View page;
    private float scale = 1.0f;
    // Offset of the page's top-left corner from the centred position, in pixels.
    private int offsetX;
    private int offsetY;
    /**
     * Starts settled, so the first layout reports the page settled.
     */
    private boolean settled = true;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public Scrollable(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    protected abstract void onSettle(View v);

    protected abstract void onUnsettle(View v);

    protected abstract void onNotInUse(View v);

    public float getScale() {
        return scale;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (page != null) {
            // The old page is handed back through onNotInUse before it is dropped.
            onNotInUse(page);
        }
        this.adapter = adapter;
        page = null;
        // The next layout pass builds the page from the new adapter.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Whether the page can still move horizontally in the direction of a drag by dx pixels
     * (positive: towards the right, showing more of its left side).
     */
    public boolean canScrollDirection(int dx) {
        if (page == null) {
            return false;
        }
        // With a 2000 px page centred in a 1000 px view, left is -500 and right 1500, so it can
        // move either way.
        return dx > 0 ? page.getLeft() < 0 : page.getRight() > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; returning true keeps the whole gesture in this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only a gesture that unsettled the page settles it again on up or cancel.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !settled && page != null) {
            settled = true;
            onSettle(page);
        }
        return true;
    }

    private void unsettle() {
        if (settled && page != null) {
            settled = false;
            onUnsettle(page);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (page == null) {
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
            // Only position 0 of the adapter is shown, built without a view to reuse.
            page = adapter.getView(0, null, this);
            addViewInLayout(page, 0, generateDefaultLayoutParams(), true);
        }
        // The page measures its fitted size first; the zoom then scales that size.
        page.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // A fitted 800 x 1200 page at scale 1.5 is laid out at 1200 x 1800.
        int width = (int) (page.getMeasuredWidth() * scale);
        int height = (int) (page.getMeasuredHeight() * scale);
        page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int viewWidth = right - left;
        int viewHeight = bottom - top;
        // Offsets are clamped on every layout, so zooming out pulls the page back into place.
        offsetX = limitOffset(offsetX, width, viewWidth);
        offsetY = limitOffset(offsetY, height, viewHeight);
        // A 1200 px page in a 1000 px view with offset 0 starts at -100.
        int pageLeft = (viewWidth - width) / 2 + offsetX;
        int pageTop = (viewHeight - height) / 2 + offsetY;
        page.layout(pageLeft, pageTop, pageLeft + width, pageTop + height);
        if (settled) {
            // Reported after this layout pass, as the settled page may add views of its own.
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again, as a gesture may have begun before this runs.
                    if (settled && page != null) {
                        onSettle(page);
                    }
                }
            });
        }
    }

    /**
     * A page smaller than the view stays centred; a larger one may move until its edge meets the
     * view's edge.
     */
    private int limitOffset(int offset, int pageSize, int viewSize) {
        // A 1600 px page in a 1000 px view gives a range of 300, so the offset stays within -300
        // to 300.
        int range = Math.max(0, (pageSize - viewSize) / 2);
        return Math.max(-range, Math.min(range, offset));
    }

    @Override
    public View getSelectedView() {
        return page;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        unsettle();
        // The distances are the previous position minus the current one, so subtracting moves the
        // page with the finger.
        offsetX -= (int) distanceX;
        offsetY -= (int) distanceY;
        requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        unsettle();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // At a bound the factor becomes 1 and the offsets stay put.
        float newScale = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), maxScale));
        float factor = newScale / scale;
        // The point under the fingers keeps its place on screen while the page grows or shrinks.
        float focusX = detector.getFocusX() - getWidth() / 2f;
        float focusY = detector.getFocusY() - getHeight() / 2f;
        // A point 100 px right of centre with offset 0 and factor 2 gives offset -100, keeping
        // that point under the fingers.
        offsetX = (int) (focusX - (focusX - offsetX) * factor);
        offsetY = (int) (focusY - (focusY - offsetY) * factor);
        scale = newScale;
        requestLayout();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
