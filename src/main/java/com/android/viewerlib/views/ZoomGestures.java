/*
 * Every touch goes to a scale detector and then to a gesture detector, and both act on one stored
 * scale. Pinches and double taps pass through setScale, which clamps the scale, applies it and the
 * focus point to the view, and tells the listener. Drags move the view's translation only while it
 * is zoomed. A confirmed single tap goes to the listener when there is one.
 */
package com.android.viewerlib.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch zoom (1x to 4x) and panning of a view by its own scale and translation; a double tap
 * returns it to its size. Shared by the zoomable views of this package.
 */
class ZoomGestures {

	interface Listener {
		void onTap(MotionEvent e);

		void onScaleChanged(float oldScale, float newScale, float focusX, float focusY);
	}

	private static final float maxScale = 4f;

	private final View view;
	private final Listener listener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	/**
	 * The only zoom state; it matches the view's scaleX and scaleY, and setScale keeps it between
	 * 1 and maxScale.
	 */
	private float scale = 1f;

	ZoomGestures(View view, Listener listener) {
		this.view = view;
		this.listener = listener;
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector's factor is relative to the previous event, so multiplying builds
				// up the zoom: at scale 2 a factor of 1.1 gives 2.2.
				setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At 1x drags are ignored, so the unzoomed view stays in place and its parent may
				// take the scroll.
				if (scale > 1f) {
					// distanceX is the previous position minus the current one, so subtracting it
					// makes the view follow the finger.
					ZoomGestures.this.view.setTranslationX(ZoomGestures.this.view.getTranslationX() - distanceX);
					ZoomGestures.this.view.setTranslationY(ZoomGestures.this.view.getTranslationY() - distanceY);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The listener may be null, as TouchImageView passes none.
				if (ZoomGestures.this.listener != null) {
					ZoomGestures.this.listener.onTap(e);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				setScale(1f, e.getX(), e.getY());
				return true;
			}
		});
	}

	float getScale() {
		return scale;
	}

	/**
	 * Returns true as the view takes every touch; while zoomed the parent may not take them over.
	 */
	boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (view.getParent() != null) {
			view.getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		}
		return true;
	}

	private void setScale(float newScale, float focusX, float focusY) {
		float oldScale = scale;
		// Clamp example: a pinch asking for 5 gives 4, and one asking for 0.8 gives 1.
		scale = Math.max(1f, Math.min(newScale, maxScale));
		view.setPivotX(focusX);
		view.setPivotY(focusY);
		view.setScaleX(scale);
		view.setScaleY(scale);
		// Back at 1x the pan offset is cleared, so the view returns to its own place.
		if (scale == 1f) {
			view.setTranslationX(0);
			view.setTranslationY(0);
		}
		if (listener != null) {
			// This is called even when clamping leaves the scale unchanged; pinching further at 4x
			// reports old 4 and new 4.
			listener.onScaleChanged(oldScale, scale, focusX, focusY);
		}
	}
}
