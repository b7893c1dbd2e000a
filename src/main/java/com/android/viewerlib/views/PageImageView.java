package com.android.viewerlib.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.overlay.PluginHandler;
import com.android.viewerlib.overlay.ReaderController;

/**
 * One page of the image viewer: holds the page's chunk images and link overlay, zooms and pans
 * them together, and passes taps on to the page's links.
 */
public class PageImageView extends FrameLayout implements ZoomGestures.Listener {

	private final ReaderController controller;
	private final int pageNumber;
	private final ZoomGestures zoom;

	public PageImageView(Context context, ReaderController controller, int pageNumber) {
		super(context);
		this.controller = controller;
		this.pageNumber = pageNumber;
		// This view is both the zoomed view and the listener.
		zoom = new ZoomGestures(this, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the zoom gestures, which always take it.
		return zoom.onTouchEvent(event);
	}

	@Override
	public void onTap(MotionEvent e) {
		// The context must be an ImageViewerActivity, or the cast throws.
		PluginHandler.checkPluginClick((ImageViewerActivity) getContext(), pageNumber, e.getX(), e.getY());
	}

	@Override
	public void onScaleChanged(float oldScale, float newScale, float focusX, float focusY) {
		// Sent on every scale change, the double-tap reset included.
		controller.onTransformChanged(newScale, focusX, focusY, oldScale, getWidth(), newScale);
	}
}
