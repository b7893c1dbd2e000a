package com.android.viewerlib.epubviewer;

/**
 * One entry of a book's table of contents: its title and the page file it starts in; anchor is
 * where it starts in the merged book page.
 */
public class ChapterInfo {

    private int id;
    private String title;
    private String fileName;
    public String anchor;

    public ChapterInfo(int id, String title, String fileName) {
        this.id = id;
        this.title = title;
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }
}
