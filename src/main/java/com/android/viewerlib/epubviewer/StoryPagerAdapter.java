package com.android.viewerlib.epubviewer;

/**
 * One stored page of a book: the name of its page file and its HTML.
 */
public class StoryPagerAdapter {

    private int id;
    private String fileName;
    private String html;

    public StoryPagerAdapter(int id, String fileName, String html) {
        this.id = id;
        this.fileName = fileName;
        this.html = html;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHtml() {
        return html;
    }
}
