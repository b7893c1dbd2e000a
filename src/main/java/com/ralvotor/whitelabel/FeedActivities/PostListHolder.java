/*
 * Holds one process-wide list of posts in an enum singleton, set by one screen and taken once by
 * another.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.model.NewsItem;

import java.util.ArrayList;

public enum  PostListHolder {
    INSTANCE;

    private ArrayList<NewsItem> posts;

    public static void setPosts(ArrayList<NewsItem> posts) {
        INSTANCE.posts = posts;
    }

    public static boolean hasPosts() {
        return INSTANCE.posts != null;
    }

    /**
     * Clears the slot, so hasPosts is false afterward until setPosts runs again.
     */
    public static ArrayList<NewsItem> takePosts() {
        ArrayList<NewsItem> array = INSTANCE.posts;
        INSTANCE.posts = null;
        return array;
    }

}
