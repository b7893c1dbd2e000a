/*
 * Supplies one PhotoGalleryFragment per news post to the gallery pager, with
 * FragmentStatePagerAdapter saving and restoring page state. The inner LRU cache of size one can
 * create a fragment for a position key, but getItem calls createFragment directly, so each request
 * builds a new fragment.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.view.ViewGroup;

import androidx.collection.LruCache;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralvotor.whitelabel.model.NewsItem;

import java.util.ArrayList;

public class PhotoGalleryPagerAdapter extends FragmentStatePagerAdapter  {
    private ArrayList<NewsItem> posts;
    private final FragmentCache fragmentCache;
    private class FragmentCache extends LruCache {

        public FragmentCache(int maxSize) {
            super(maxSize);
        }

        protected Fragment createFragment(Integer position) {
            return PhotoGalleryFragment.newInstance(posts.get(position));
        }

        @Override
        protected Object create(Object key) {
            return createFragment((Integer) key);
        }
    }
    public PhotoGalleryPagerAdapter(FragmentManager fragmentManager, ArrayList<NewsItem> posts) {
        super(fragmentManager);
        this.posts = posts;
        this.fragmentCache = new FragmentCache(1);


    }

    @Override
    public Fragment getItem(int position) {
        return fragmentCache.createFragment(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //Drop the fragment will be working on it
        fragmentCache.remove(position);
        // The position entry is dropped from the cache before the superclass removes the fragment
        // and saves its state.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The page count is the number of posts, so an empty list gives no pages.
        return PhotoGalleryPagerAdapter.this.posts.size() == 0 ? 0 : PhotoGalleryPagerAdapter.this.posts.size();
    }
}
