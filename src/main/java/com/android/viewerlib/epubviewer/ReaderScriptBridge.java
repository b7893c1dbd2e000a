/*
 * Holds reader position and layout values that the WebView page script sets and reads back through
 * the annotated methods; only methods marked JavascriptInterface are callable from the script.
 * Java code can read the same values directly from the public fields, and the loader calls are
 * forwarded to the activity.
 */
package com.android.viewerlib.epubviewer;

import android.webkit.JavascriptInterface;

public class ReaderScriptBridge
{
    public EpubViewerActivity activity;
    /**
     * Static, so the page number is shared by every bridge instance rather than held per bridge.
     * It is -1 until the script sets a page.
     */
    public static int currentPage = -1;
    private String interfaceName = "com.ralvotor.app.epubviewer.JSinterface";
    public ReaderScriptBridge(EpubViewerActivity inpActivity)
    {
        activity = inpActivity;
    }
    /**
     * Each height below is stored exactly as the script passes it, with no checking or conversion,
     * and reads 0 until set.
     */
    public int maxHeight;
    public int nextElementHeight;
    public int prevElementHeight;
    public int currentLocationHeight;
    /**
     * Both doubles start at 0 and bookmarkTitle at a single space; the getters return these values
     * until the script sets them.
     */
    public double scrollPercent = 0;
    public double bookmarkLength = 0;
    public int chapterScroll = 0;
    public String bookmarkTitle = " ";


    @JavascriptInterface
    public int get_max_height()
    {
        return maxHeight;
    }

    @JavascriptInterface
    public void set_max_height(int max)
    {
        maxHeight = max;
    }

    @JavascriptInterface
    public int get_next_element_height()
    {
        return nextElementHeight;
    }

    @JavascriptInterface
    public void set_next_element_height(int ele)
    {
        nextElementHeight = ele;
    }

    @JavascriptInterface
    public int get_prev_element_height()
    {
        return prevElementHeight;
    }

    @JavascriptInterface
    public void set_prev_element_height(int ele)
    {
        prevElementHeight = ele;
    }

    @JavascriptInterface
    public int get_current_location_height()
    {
        return currentLocationHeight;
    }

    @JavascriptInterface
    public void set_current_location_height(int ele)
    {
        currentLocationHeight = ele;
    }

    @JavascriptInterface
    public void set_scroll_percent(double per)
    {
        scrollPercent = per;
    }

    @JavascriptInterface
    public double get_scroll_percent()
    {
        return scrollPercent;
    }

    /**
     * The chapter scroll and bookmark accessors use a different naming style from the rest, so
     * script calls must use these exact names.
     */
    @JavascriptInterface
    public void setchapterscroll(int scroll)
    {
        chapterScroll = scroll;
    }

    @JavascriptInterface
    public int getchapterscroll()
    {
        return chapterScroll;
    }

    @JavascriptInterface
    public void setbookmarkLength(double bookmark)
    {
        bookmarkLength = bookmark;
    }
    @JavascriptInterface
    public double getbookmarkLength()
    {
        return bookmarkLength;
    }

    @JavascriptInterface
    public void set_current_page(int currentpage)
    {
        currentPage = currentpage;
    }

    @JavascriptInterface
    public int get_current_page()
    {
        return currentPage;
    }

    @JavascriptInterface
    public void set_bookmarktitle(String bookTitle)
    {
        bookmarkTitle = bookTitle;
    }

    @JavascriptInterface
    public String get_bookmarktitle()
    {
        return bookmarkTitle;
    }

    /**
     * Called off the UI thread, so startLoader and stopLoader must do their own switch to the UI
     * thread if they touch views.
     */
    @JavascriptInterface
    public void startLoader()
    {
        activity.startLoader();
    }

    @JavascriptInterface
    public void stopLoader()
    {
        activity.stopLoader();
    }


}
