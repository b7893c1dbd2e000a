package com.android.viewerlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view the reader can pinch to zoom and drag while zoomed.
 */
public class TouchImageView extends ImageView {

	private final ZoomGestures zoom;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No listener: taps and scale changes go unreported; only zoom and pan work.
		zoom = new ZoomGestures(this, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return zoom.onTouchEvent(event);
	}
}
