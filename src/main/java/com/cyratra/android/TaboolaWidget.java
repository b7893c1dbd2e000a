package com.cyratra.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyratra.android.listeners.TaboolaEventListener;

/**
 * Recommendation widget shown below a story, set up with the publisher's placement and the page
 * it sits on. The recommendation service can't be reached from this build, so the set-up is not
 * kept and fetching brings no content: the widget stays empty and never reports a resize or a
 * click, as with an empty placement.
 */
public class TaboolaWidget extends FrameLayout {

    public TaboolaWidget(Context context) {
        super(context);
    }

    /**
     * Each setter ignores its value and returns this so calls can be chained.
     */
    public TaboolaWidget setPublisher(String publisher) {
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return this;
    }

    public TaboolaWidget setPageId(String pageId) {
        return this;
    }

    /**
     * True would let the widget scroll inside the story instead of growing to its full height.
     */
    public void setInterceptScroll(boolean interceptScroll) {
    }

    /**
     * The listener is not kept, so it is never called.
     */
    public void setTaboolaEventListener(TaboolaEventListener eventListener) {
    }

    /**
     * Asks for the recommendations of the placement; there are none to be had.
     */
    public void fetchContent() {
    }
}
