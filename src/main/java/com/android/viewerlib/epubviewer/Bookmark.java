package com.android.viewerlib.epubviewer;

import java.io.Serializable;
import java.util.Date;

/**
 * A place the reader marked in a book: its name, the chapter it is in, when it was made and the
 * anchor of that chapter in the book page.
 */
public class Bookmark implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String locationName;
    private Date date;
    private String anchor;

    public Bookmark(String name, String locationName, Date date, String anchor) {
        this.name = name;
        this.locationName = locationName;
        this.date = date;
        this.anchor = anchor;
    }

    public String getName() {
        return name;
    }

    public String getLocationName() {
        return locationName;
    }

    public Date getDate() {
        return date;
    }

    public String getAnchor() {
        return anchor;
    }
}
