package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

/**
 * Events of a recommendation widget.
 */
public interface TaboolaEventListener {

    /**
     * Returning true lets the widget open the clicked item itself.
     */
    boolean taboolaViewItemClickHandler(String url, boolean isOrganic);

    /**
     * Called with the widget and its new height.
     */
    void taboolaViewResizeHandler(TaboolaWidget view, int height);
}
