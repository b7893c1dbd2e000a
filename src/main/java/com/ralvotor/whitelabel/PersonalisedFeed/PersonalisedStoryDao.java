/*
 * Declares storage operations for saved NewsItem stories, from single inserts to category-filtered
 * reads and a full wipe; AppDatabase hands out its implementation.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import com.ralvotor.whitelabel.model.NewsItem;

import java.util.List;

public interface PersonalisedStoryDao {

        void insertStory(NewsItem story);

        List<NewsItem> getStoriesByCategory(String categoryId);

        List<NewsItem> getStoriesByCategoryAndType(String categoryId, String type);

        void deleteAllStories();

        List<NewsItem> getAllStories();
}
