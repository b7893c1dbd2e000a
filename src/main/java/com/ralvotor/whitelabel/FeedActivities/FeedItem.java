/*
 * Holds a label, a URL and an integer weight for one feed entry, each read and written through
 * plain accessors with no checks.
 */
package com.ralvotor.whitelabel.FeedActivities;

public class FeedItem {
    public String getLabel() {
        return label;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    String label;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String url;

    public int getWeight() {
        return weight;
    }

    int weight;

}
