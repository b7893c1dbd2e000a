/*
 * Serializable holder for a promotion's title, subtitle, URL and image URL, filled through
 * setters. title, subtitle and url have getters, while imageUrl has a setter but no getter.
 */
package com.ralvotor.whitelabel.model;

import java.io.Serializable;

public class Promo implements Serializable {


    String title;
    String subtitle;
    String url;
    String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
