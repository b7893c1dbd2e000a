package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager that pages vertically: touch events are handed to ViewPager with x and y swapped, and
 * every page is moved from the horizontal slot ViewPager gives it to the same slot below. A page
 * transformer set by the caller runs on top of that. A confirmed single tap reports the current
 * page.
 */
public class CustomVerticalViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;
    private final GestureDetector tapDetector;

    public CustomVerticalViewPager(Context context) {
        this(context, null);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(getCurrentItem());
                return true;
            }
        });
        // The vertical wrapper is installed with no caller transformer, so pages move vertically
        // even if none is set later.
        setPageTransformer(true, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The caller's transformer sets the vertical offset afresh, so it starts from 0.
                page.setTranslationY(0);
                // Alpha is reset too, so a fade from an earlier call does not stay when the
                // caller's transformer leaves alpha alone.
                page.setAlpha(1);
                if (transformer != null)
                    transformer.transformPage(page, position);
                // Undo the horizontal slide and put the page the same distance below instead.
                page.setTranslationX(page.getWidth() * -position);
                // Example: position 1 on an 800px-high page adds 800, one full page below.
                page.setTranslationY(page.getTranslationY() + position * page.getHeight());
            }
        });
    }

    /**
     * The point is mapped proportionally across the swapped axes, and the event is changed in
     * place. Example: on 400 x 800, x 100 and y 200 become x 100 and y 200, and a second call
     * restores the original.
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // The event goes back to its own coordinates for the child views.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap detector gets the event before its axes are swapped.
        tapDetector.onTouchEvent(event);
        return super.onTouchEvent(swapXY(event));
    }
}
