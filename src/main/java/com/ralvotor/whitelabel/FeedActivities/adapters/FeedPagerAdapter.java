/*
 * Supplies the fragments for a paged story feed, putting ad placeholder pages between story pages
 * at a configured interval. The constructor reads the ad switch and the ad slot policy from the
 * app configuration. getCount adds the ad slots to the story count. getItem hands each position to
 * a two-entry LRU cache, whose create step builds either an ad placeholder or a story fragment.
 * destroyItem drops the cached fragment, and while needsRefresh is set, getItemPosition reports
 * every page as gone; any later fragment build clears the flag.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.view.ViewGroup;

import androidx.collection.LruCache;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvotor.whitelabel.FeedActivities.AdPlaceholderFragment;
import com.ralvotor.whitelabel.FeedActivities.BriefFragment;
import com.ralvotor.whitelabel.FeedActivities.PostFragment;
import com.ralvotor.whitelabel.model.AdConfig;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.config.ListingConfig;
import com.ralvotor.whitelabel.config.SectionConfig;

import java.util.ArrayList;

public class FeedPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<NewsItem> stories = new ArrayList<>();
    /**
     * Holds at most two fragments keyed by pager position; a lookup that misses builds the
     * fragment through FragmentCache.create.
     */
    private FragmentCache cache = new FragmentCache(2);
    private SectionConfig config;
    private boolean needsRefresh;
    private boolean adsEnabled;
    private AdConfig adPolicy;
    private FragmentActivity fragmentManager;
    /**
     * Positions that are multiples of this value (other than 0) are ad slots; it stays 0 when
     * there is no policy, and 0 turns ad slots off in getCount and createFragment.
     */
    private int adInterval;
    private BriefFragment itemCallback;

    public FeedPagerAdapter(FragmentActivity fm, FragmentManager lifecycle, ArrayList<NewsItem> stories, SectionConfig config, BriefFragment itemCallback) {
        super(lifecycle);
        // A null or empty list keeps the empty default, so getCount returns 0 instead of failing.
        if (stories != null && stories.size() > 0) {
            this.stories = stories;
        }
        this.config = config;
        this.fragmentManager = fm;

        // A failure while reading the feed config is logged and leaves the ad fields at their
        // defaults (ads off, interval 0).
        try {
            ListingConfig lc = AppConfig.getInstance(fm).feedConfig.feed;
            adsEnabled = lc.nativeAdsEnabled;
            adPolicy = lc.briefAdSlot;
            if (adPolicy != null)
                adInterval = adPolicy.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.itemCallback = itemCallback;
    }

    /* maps a pager position to a story index by skipping the ad slots before it */
    private int adjustPosition(int position, int adInterval) {
        // Subtracts the ad slots at or before the position: with interval 3, pager position 7 maps
        // to 7 - 7/3 = 5, since positions 3 and 6 are ads.
        if(AppConfig.getCurrent().feedConfig.feed.nativeAdsEnabled && position > 0
                && adPolicy != null && adPolicy.isEnabled() && position > adInterval) {
            return position - (position / adInterval);
        }

        return position;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild each page after notifyDataSetChanged.
        return needsRefresh ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // A cache miss calls create, so this never returns a stale fragment for a position that
        // destroyItem removed.
        return (Fragment) cache.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry means a page the pager destroyed is built fresh if it is shown again,
        // instead of reusing the old fragment instance.
        cache.remove(position);
        super.destroyItem(container, position, object);
    }

    public void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (stories != null && stories.size() > 0) {
            // With 10 stories and an interval of 3, the count is 10 + 4 = 14. adPolicy must be
            // non-null when ads are enabled, or this line throws.
            count = stories.size() + (adsEnabled ? (adPolicy.isEnabled() && adInterval != 0 ? adSlotCount(stories.size()) : 0) : 0);
        }
        return count;
    }

    /* number of ad slots that fall before the last story */
    private int adSlotCount(int storyCount) {
        // With interval 4 and 10 stories, this gives (10 - 2) / 3 = 2 slots, at positions 4 and 8,
        // for 12 pages in all.
        if (adInterval == 1) {
            return storyCount;
        }
        return Math.max(0, storyCount - 2) / (adInterval - 1);
    }

    private class FragmentCache extends LruCache {

        public FragmentCache(int maxSize) {
            super(maxSize);
        }

        protected Fragment createFragment(Integer key) {
            Fragment fragment;
            // Building any fragment ends a pending refresh.
            needsRefresh = false;

            // Position 0 is never an ad; the other multiples of adInterval are, when ads and the
            // policy are both on.
            if (key != 0 && adsEnabled && adPolicy != null && adInterval != 0
                    && key % adInterval == 0 && adPolicy.isEnabled()) {
                fragment =
                        AdPlaceholderFragment.newInstance(key, adPolicy);
            } else {
                // Maps the pager position to an index in stories, skipping the ad pages before it.
                int itemPos = adjustPosition(key, adInterval);
                NewsItem item = stories.get(itemPos);
                fragment = item != null ?

                        PostFragment.newInstance(item, stories, config, itemPos, itemCallback) : null;
            }
            return fragment;
        }

        @Override
        protected Object create(Object key) {
            return createFragment((Integer) key);
        }
    }
}
