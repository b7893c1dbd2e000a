/*
 * Runs one feed tab: bindViews wires the views and decides whether the category is the special
 * home feed (id "0"), and setupFeed builds the adapter and fires the first page request and a
 * polls request. Pages arrive from FeedLoader as batches; each batch is merged into two parallel
 * section lists, sections and unfilteredSections, on an RxJava io thread, after which ads are
 * inserted into sections on the UI thread and the adapter is given unfilteredSections and
 * refreshed. Ad placement keeps counters and offsets across pages, and loadFirstPage resets them.
 * Polls come from an HTTP endpoint, are filtered against answers stored in a local database, and
 * are spliced into the first section at each poll's own position, with the dataLoaded and
 * pollsLoaded flags keeping them from being placed twice. Swipe refresh and scroll-to-end paging
 * both post their work through one shared Handler with a 500 ms delay.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.model.AdBannerConfig;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.config.CategoryConfig;
import com.ralvotor.whitelabel.config.ListingConfig;
import com.ralvotor.whitelabel.config.PollsConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.mvp.ConfigHelper;
import com.ralvotor.whitelabel.mvp.FeedLoader;
import com.ralvotor.whitelabel.mvp.FeedSectionAdapter;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PollStore;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollAnswer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for one feed tab: list setup, pagination, ads, polls, refresh,
 * load-more and web page rendering.
 */
public class FeedPresenter implements FeedLoader.LoadCallback {

    /**
     * Delayed body of refreshFeed. A special feed issues no page request here: the adapter is
     * expanded and emptied, and its fresh-load indicator hidden. Any other feed goes through
     * loadFirstPage. Polls are requested again in both cases.
     */
    private final void loadContent(final Activity activity) {
        if (isSpecialFeed) {
            adapter.setExpanded(true);
            adapter.clearPosts();
            adapter.notifyDataSetChanged();
            freshLoadLayout.setVisibility(View.GONE);
        } else {

            loadFirstPage(activity);

        }

        loadPolls(activity);
    }

    /**
     * Offline, it only hides the loading indicators and shows a toast, leaving the page counter
     * and lists untouched.
     */
    private void refreshFeed(final Activity activity) {
        // Swipe-to-refresh handler, bound in bindViews().
        if (!Helper.isNetworkAvailable(activity)) {
            hideLoading();
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // Back to page 1 so the next scroll-triggered load asks for page 2 again; the adapter is
        // told the page number as well.
        pageNumber = 1;
        adapter.setFeedType(pageNumber);
        // The swipe spinner is dropped at once and the fresh-load layout takes over as the
        // indicator; hideLoading hides it when a batch or an error arrives.
        swipeRefreshLayout.setRefreshing(false);
        freshLoadLayout.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadContent(activity);
            }

        }, 500);
    }

    /**
     * recyclerView is assigned only in bindViews, so this is a no-op if it has not run yet.
     */
    private void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void scheduleScrollToTop() {
        // Scheduled after the initial feed request so first-page refresh starts at the top.
        final Handler scrollTopDelayHandler = new Handler();
        // Posts scrollToTop 200 ms later on a new Handler tied to the calling thread's looper,
        // separate from the shared handler field. It runs whether or not the request has answered
        // by then.
        scrollTopDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToTop();
            }
        }, 200);
    }

    /**
     * The item's type must be non-null. "post_type_polls" is the same marker addPollsToSections
     * gives the poll rows it inserts, so this finds exactly those rows.
     */
    private static boolean isPollItem(NewsItem item) {
        return item.getType().equals("post_type_polls");
    }

    /**
     * Requests page 1 for every category in categories. In each batch, numberOfRemainingRequests
     * serves as the section slot index; the batch is applied only when that slot already exists
     * and is non-null in sections.
     */
    private void loadFirstPage(final Activity activity) {
        FeedLoader.getInstance(activity).loadItems(false, 1, categories, new FeedLoader.BatchCallback() {
            @Override
            public void onBatch(ArrayList<Section> fetchedSections, int numberOfRemainingRequests, boolean isClearing) {
                hideLoading();

                // unfilteredSections is filled only when it also has a non-null slot at that
                // index; if it does not, only the filtered list gets the batch.
                if (sections.size() > numberOfRemainingRequests && sections.get(numberOfRemainingRequests) != null) {
                    applyBatchItems(fetchedSections, numberOfRemainingRequests, sections, false);
                    if (unfilteredSections.size() > numberOfRemainingRequests && unfilteredSections.get(numberOfRemainingRequests) != null) {
                        applyBatchItems(fetchedSections, numberOfRemainingRequests, unfilteredSections, true);
                    }

                    // Ad state goes back to its starting values because the slot's stories were
                    // just replaced; without this the next insertion would use offsets that belong
                    // to the old list. Example: with nativeAdCounter left at 3 and offset 12, the
                    // first native ad would land at 3 × count + 12 instead of 1 × count.
                    nativeAdCounter = 1;
                    nativeAdOffset = 0;
                    nativeAdStart = 0;
                    topAdAdded = false;

                    bannerAdCounter = 1;
                    bannerAdOffset = 0;
                    bannerAdStart = 0;

                    // Clearing both poll flags lets refreshAfterLoad place polls again when the
                    // slot-0 batch finishes, and lets the adapter receive a new poll list.
                    dataLoaded = false;
                    pollsLoaded = false;
                    // isClearing is true here, so loadSectionsInBackground skips applySections
                    // (the batch is already applied above) and the adapter's page cache is
                    // cleared; the null fetched list is therefore never read.
                    fetchSectionsAsync(numberOfRemainingRequests, activity, true,null, isClearing);


                }

                // The no-internet view and any snackbar go away on every batch, including ones
                // whose slot did not exist.
                noInternetLayout.setVisibility(View.GONE);

                if (noInternetSnackbar != null) {
                    noInternetSnackbar.dismiss();
                }

            }

            // The first parameter is the fetched batch; only its first section is read. The last
            // flag is forwarded to replaceItems, where true means copy the whole window for
            // unfilteredSections rather than postCount items.
            private void applyBatchItems(ArrayList<Section> section, int numberOfRemainingRequests, ArrayList<Section> sectionList, boolean isClearing) {
                // The old stories are cleared in place, so any other list holding the same Section
                // object sees them emptied too.
                if (sectionList.get(numberOfRemainingRequests).getStories().size() > 0) {
                    sectionList.get(numberOfRemainingRequests).getStories().clear();
                }
                // Special feeds copy a window of this batch's items (see replaceItems); other
                // feeds put the fetched section itself at the slot index.
                if (isSpecialFeed) {
                    replaceItems(section.get(0).getStories(), numberOfRemainingRequests, sectionList, isClearing);
                } else {
                    // The fetched section replaces the existing slot, so the list size stays the
                    // same for each batch handled here.
                    sectionList.set(numberOfRemainingRequests, section.get(0));
                }
            }
        }, new FeedLoader.ErrorCallback() {
            // Loading indicators are hidden on every error; the toast appears only when the device
            // reports no network.
            @Override
            public void onError() {
                if (!Helper.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                hideLoading();
            }
        }, this, isSpecialFeed, true);
    }

    /**
     * The shimmer is only started for non-special feeds in bindViews, so only they stop it.
     * adapter.onStateChanged(false) sets loadingMore back to false through the override in
     * setupFeed, which re-enables scroll paging. bindViews and setupFeed must have run, as the
     * views and adapter are read without null checks.
     */
    private void hideLoading() {
        if (!isSpecialFeed && shimmerView != null) {
            shimmerView.setVisibility(View.GONE);
            if (shimmerView.isShimmerStarted()) {
                shimmerView.stopShimmer();
            }
        }
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        adapter.onStateChanged(false);
        loadMoreLayout.setVisibility(View.GONE);
        freshLoadLayout.setVisibility(View.GONE);
    }

    /**
     * The outer isClearing is true for the first load from setupFeed and false for scroll loads.
     * It goes to FeedLoader and decides in onError whether loading state is reset and the page
     * counter rolled back; batches themselves are merged the same way either way.
     */
    private void requestFeedPage(final boolean isClearing, final Activity activity) {
        FeedLoader.getInstance(activity).loadItems(isClearing, pageNumber, categories, new FeedLoader.BatchCallback() {
            @Override
            public void onBatch(ArrayList<Section> fetchedSections, int numberOfRemainingRequests, boolean isClearing) {
                hideLoading();

                // Inside onBatch the isClearing parameter shadows the method's own, so the
                // loader's flag is what reaches fetchSectionsAsync as isclearingSection, where it
                // empties the target slot before merging.
                fetchSectionsAsync(numberOfRemainingRequests, activity, false, fetchedSections, isClearing);
                noInternetLayout.setVisibility(View.GONE);
                if (noInternetSnackbar != null) {
                    noInternetSnackbar.dismiss();
                }
            }

        }, new FeedLoader.ErrorCallback() {
            @Override
            public void onError() {
                hideLoading();
                if (!isClearing) {
                    adapter.onStateChanged(false);
                }
                // The empty state applies only on page 1 when the first slot is null or has no
                // stories; sections must hold at least one entry. A normal feed shows the inline
                // layout and swaps its text to "no data found" when the network is up; the special
                // feed shows an indefinite snackbar, and only when offline.
                if (pageNumber == 1 && (sections.get(0) == null || sections.get(0).getStories().size() <= 0)) {

                    if (!isSpecialFeed) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        if (Helper.isNetworkAvailable(activity)) {
                            error_textView.setText(activity.getResources().getString(R.string.no_data_found));
                        }
                    } else {
                        if (!Helper.isNetworkAvailable(activity)) {
                            noInternetSnackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
                            noInternetSnackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissSnackbar(v);
                                }
                            });
                            noInternetSnackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                            noInternetSnackbar.show();
                        }
                    }
                }
                // Undoes the increment made by the scroll listener. Example: scrolling from page 2
                // raised pageNumber to 3; the failure brings it back to 2, so the next scroll to
                // the end requests page 3 again.
                if (!isClearing && pageNumber > 1) {
                    pageNumber = pageNumber - 1;
                    adapter.setFeedType(pageNumber);
                }
            }
            private static void dismissSnackbar(View view){
                // No extra work; the action click dismisses the Snackbar.
            }

        }, this, isSpecialFeed, false);

        // Scheduled as soon as the request is issued, not on its answer.
        if (pageNumber == 1) {
            scheduleScrollToTop();
        }
    }

    /**
     * isClearing picks between merging the fetched stories (false) and clearing the adapter's page
     * cache (true); fetchSections is read only when isClearing is false. isclearingSection decides
     * whether the slot is emptied before the merge. Failures in the chain are only printed.
     */
    private void fetchSectionsAsync(final int numberOfRemainingRequests, final Activity activity, final boolean isClearing, final ArrayList<Section> fetchSections, final boolean isclearingSection) {
        // Sections are merged on a background scheduler, and the result is then observed on the
        // main thread. Ad insertion and the adapter refresh inside the background step are posted
        // to the UI thread on their own.
        io.reactivex.Single.fromCallable(() -> loadSectionsInBackground(isClearing, fetchSections, numberOfRemainingRequests, isclearingSection, activity))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mainThreadResult -> refreshAfterLoad(isClearing, numberOfRemainingRequests, activity, mainThreadResult), throwable -> throwable.printStackTrace());
    }

    /**
     * Runs on the io scheduler. The Boolean result is always true.
     */
    private Boolean loadSectionsInBackground(boolean isClearing, ArrayList<Section> fetchSections, int numberOfRemainingRequests, boolean isclearingSection, Activity activity) throws Exception {
        if (!isClearing) {
            applySections(fetchSections, numberOfRemainingRequests, isclearingSection);
        }
        // Ads are inserted on the UI thread, just before the adapter refresh that reads the same
        // story lists; a failure there is logged, as the chain's error handler does.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    insertAdsForSection( sections, numberOfRemainingRequests, isSpecialFeed, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshAdapter(isClearing);
            }
        });
        return true;
    }

    /**
     * With a non-null slot at the index, fetched stories are merged by appendItems. Without one, a
     * non-special feed inserts the fetched Section object itself into both lists at that index, so
     * both lists then share one Section and one story list.
     */
    private void applySections(ArrayList<Section> fetchSections, int numberOfRemainingRequests, boolean isclearingSection) {
        // Only the filtered list's slot is emptied here; unfilteredSections keeps its stories
        // unless it holds the same Section object.
        if (isclearingSection && sections.size() > numberOfRemainingRequests) {
            sections.get(numberOfRemainingRequests).stories.clear();
        }

        if ((sections.size() > numberOfRemainingRequests) && (sections.get(numberOfRemainingRequests) != null)) {
            appendItems(fetchSections.get(0).getStories(), numberOfRemainingRequests);
        } else {
            if (isSpecialFeed) {
                replaceItems(fetchSections.get(0).getStories(), numberOfRemainingRequests, unfilteredSections, true);
                replaceItems(fetchSections.get(0).getStories(), numberOfRemainingRequests, sections, false);
            } else {
                sections.add(numberOfRemainingRequests, fetchSections.get(0));
                unfilteredSections.add(numberOfRemainingRequests, fetchSections.get(0));
            }
        }
    }

    /**
     * Three cases: with fetched stories and a non-empty slot, new items are merged without
     * duplicates; otherwise the special feed replaces the slot's window; otherwise a non-special
     * feed appends every fetched item to both lists as-is.
     */
    private void appendItems(ArrayList<NewsItem> fetchedItems, int numberOfRemainingRequests) {
        if (fetchedItems != null && fetchedItems.size() > 0 && sections.get(numberOfRemainingRequests).getStories().size() > 0) {
            if (isSpecialFeed) {
                Category theCategory = categories.get(numberOfRemainingRequests);
                // The filtered list takes only the category's postCount items from the window,
                // while the unfiltered list on the next call takes up to the whole fetched size.
                int actuallyAppend = theCategory.postCount;
                mergeNewItems(fetchedItems, numberOfRemainingRequests, theCategory, actuallyAppend, sections);
                mergeNewItems(fetchedItems, numberOfRemainingRequests, theCategory, fetchedItems.size(), unfilteredSections);
            } else {
                mergeUniqueItems(fetchedItems, numberOfRemainingRequests, sections);
                mergeUniqueItems(fetchedItems, numberOfRemainingRequests, unfilteredSections);
            }
        } else if (isSpecialFeed) {
            replaceItems(fetchedItems, numberOfRemainingRequests, unfilteredSections, true);
            replaceItems(fetchedItems, numberOfRemainingRequests, sections, false);
        } else if (fetchedItems != null) {
            ArrayList<NewsItem> stories = sections.get(numberOfRemainingRequests).getStories();
            ArrayList<NewsItem> sectionStories = unfilteredSections.get(numberOfRemainingRequests).getStories();
            stories.addAll(fetchedItems);
            sections.get(numberOfRemainingRequests).setStories(stories);
            sectionStories.addAll(fetchedItems);
            unfilteredSections.get(numberOfRemainingRequests).setStories(sectionStories);
        }
    }

    /**
     * A fetched item is skipped when any non-null existing story matches its id or guid
     * case-insensitively; otherwise it is appended at the end. equalsIgnoreCase returns false for
     * a null argument, so a fetched item without an id can still match by guid. Example: slot ids
     * "a","b" and window ids "b","c" add only "c".
     */
    private void mergeNewItems(ArrayList<NewsItem> fetchedItems, int numberOfRemainingRequests, Category theCategory, int postCount, ArrayList<Section> sectionList) {
        // This reads fetched items sortOrder through sortOrder+postCount-1, stopping at the end of
        // the fetched list. For example, sortOrder 2 and postCount 3 read indices 2, 3 and 4.
        for (int position = theCategory.sortOrder; position < theCategory.sortOrder + postCount && position < fetchedItems.size(); position++) {
            NewsItem itnn = fetchedItems.get(position);
            boolean isItemExists = false;
            for (NewsItem item : sectionList.get(numberOfRemainingRequests).getStories()) {
                if (item != null && ((item.id != null && item.id.equalsIgnoreCase(itnn.id)) || ((item.guid != null && item.guid.equalsIgnoreCase(itnn.guid))))) {
                    isItemExists = true;
                }
            }
            if (!isItemExists) {
                sectionList.get(numberOfRemainingRequests).getStories().add(itnn);
            }
        }
    }

    /**
     * Items not already present, by non-empty id or by guid, are appended in fetched order. The
     * scan reads the live list, so a duplicate inside the same fetched batch is also caught.
     * Example: slot [id 1, nativeAds row] with fetched [id 1, id 2] appends only id 2.
     */
    private void mergeUniqueItems(ArrayList<NewsItem> fetchedItems, int numberOfRemainingRequests, ArrayList<Section> sectionList) {
        for (NewsItem it : fetchedItems) {
            boolean exist = false;
            for (int index = 0; index < sectionList.get(numberOfRemainingRequests).getStories().size(); index++) {
                NewsItem ite = sectionList.get(numberOfRemainingRequests).getStories().get(index);
                if (ite != null && ((ite.id != null && !ite.id.equalsIgnoreCase("") && ite.id.equalsIgnoreCase(it.id)) || (ite.guid != null && ite.guid.equalsIgnoreCase(it.guid)))) {
                    exist = true;
                }
                // These three checks undo a match when the existing item is of an ad type. The
                // scan stops at the first real match.
                if ((ite != null) && (ite.type != null) && ite.type.equalsIgnoreCase(placement_native_ads)) {
                    exist = false;
                }
                if ((ite != null) && (ite.type != null) && ite.type.equalsIgnoreCase(placement_banner_ads)) {
                    exist = false;
                }
                if ((ite != null) && (ite.type != null) && ite.type.equalsIgnoreCase(placement_top_ads)) {
                    exist = false;
                }
                if (exist) {
                    break;
                }

            }
            if (!exist) {
                sectionList.get(numberOfRemainingRequests).getStories().add(it);
            }
        }
    }

    /**
     * Empties the slot, then copies fetched indices sortOrder through sortOrder+count-1, where
     * count is the fetched size when isclearingSection is true and postCount otherwise. Indices
     * past the end throw and are swallowed, so the copy simply stops short. Example: sortOrder 3,
     * postCount 4, 5 fetched items copy indices 3 and 4. categories must have an entry at the same
     * index as the slot.
     */
    private void replaceItems(ArrayList<NewsItem> fetchedItems, int numberOfRemainingRequests, ArrayList<Section> newlistSections, boolean isclearingSection) {
        newlistSections.get(numberOfRemainingRequests).getStories().clear();
        Category category = categories.get(numberOfRemainingRequests);
        int actuallyAppend = isclearingSection ? fetchedItems.size() : category.postCount;
        for (int position = category.sortOrder; position < category.sortOrder + actuallyAppend; position++) {
            try {
                newlistSections.get(numberOfRemainingRequests).getStories().add(fetchedItems.get(position));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs on the UI thread right after ad insertion; the adapter always receives
     * unfilteredSections, not the list the ads went into.
     */
    private void refreshAdapter(boolean isClearing) {
        if (isClearing) {
            adapter.getPostsByPage().clear();
        }
        adapter.setSubSections(unfilteredSections);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same refresh as refreshAdapter, plus poll placement when the slot-0 batch arrives and polls
     * have not yet been placed in this load. The Boolean argument is not read.
     */
    private void refreshAfterLoad(boolean isClearing, int numberOfRemainingRequests, Activity activity, Boolean mainThreadResult) throws Exception {
        if (isClearing) {
            adapter.getPostsByPage().clear();
        }
        adapter.setSubSections(unfilteredSections);
        if (!dataLoaded && numberOfRemainingRequests == 0) {
            addPollsToSections(activity, sections, false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only non-special feeds get ads. Native-only spaces native rows by nativeAdCount,
     * listing-only spaces banner rows by adSettings.count, both enabled interleaves the two, and
     * neither enabled adds only the top ad when it is configured.
     */
    private void insertAdsForSection( ArrayList<Section> sections, int sectionIndex, boolean isSpecialFeed, Activity activity) {
        if (adConfig != null) {
            if (adConfig.nativeAdsEnabled && !adConfig.listingEnabled && !isSpecialFeed) {
                insertTypedAds(sectionIndex, activity, adConfig.nativeAdCount, sections, placement_native_ads);
            } else if (!adConfig.nativeAdsEnabled && adConfig.listingEnabled && !isSpecialFeed) {
                insertTypedAds(sectionIndex, activity, adSettings.count, sections, placement_banner_ads);
            } else if (adConfig.nativeAdsEnabled && adConfig.listingEnabled && !isSpecialFeed) {
                insertAdsAtInterval(sectionIndex, activity, adConfig.nativeAdCount, adSettings.count, sections);
            } else {
                if (!adConfig.nativeAdsEnabled && !adConfig.listingEnabled && !isSpecialFeed) {
                    if (adConfig.nativeAdConfig != null && adConfig.nativeAdConfig.topAd.isEnabled()) {
                        Section cmnApp = sections.get(sectionIndex);
                        ArrayList<NewsItem> items = addTopAd(activity, cmnApp.getStories());
                        Section sectionNativeBannerAds = new Section(currentCategory, items, currentCategory.label, null);
                        // The whole list is replaced by one new Section wrapping the same story
                        // list that addTopAd returned; adding at sectionIndex on the now-empty
                        // list works only when sectionIndex is 0.
                        sections.clear();
                        sections.add(sectionIndex, sectionNativeBannerAds);
                    }
                }
            }
        }
    }

    /**
     * The smaller interval leads: each step inserts one row of the leading type and then tries one
     * of the other type. Positions come from counter × interval + previous offset, so gaps grow
     * with each ad. Example: native interval 5 from a fresh state puts native rows at 5, 15 and
     * 30. The loop index only bounds the steps.
     */
    private void insertAdsAtInterval(int numberOfRemainingRequests, Activity activity, int listingNativeAdCount, int listingBannerAdCount, ArrayList<Section> sectionList) {
        ArrayList<NewsItem> nativeItems = sectionList.get(numberOfRemainingRequests).getStories();

        if (listingNativeAdCount <= listingBannerAdCount) {
            for (int i = nativeAdStart; i < nativeItems.size(); i++) {
                int intervalNativeAd = nativeAdCounter++;
                int nativeOffset = intervalNativeAd * listingNativeAdCount + nativeAdOffset;
                if (nativeOffset < nativeItems.size()) {
                    nativeAdOffset = nativeOffset;
                    NewsItem newsItem1 = new NewsItem(activity);
                    newsItem1.type = placement_native_ads;
                    // A native row is not inserted where a banner already sits; the type of that
                    // item must be non-null.
                    if (!nativeItems.get(nativeAdOffset).type.equalsIgnoreCase(placement_banner_ads)) {
                        nativeItems.add(nativeAdOffset, newsItem1);
                    }
                    intervalNativeAd = bannerAdCounter++;
                    int bannerOffset = intervalNativeAd * listingBannerAdCount + bannerAdOffset;
                    if (bannerOffset < sectionList.get(numberOfRemainingRequests).getStories().size()) {
                        bannerAdOffset = bannerOffset;
                        NewsItem bannerIt = new NewsItem(activity);
                        bannerIt.type = placement_banner_ads;
                        nativeItems.add(bannerAdOffset, bannerIt);
                    } else {
                        // The banner counter is rolled back when its position is out of range, so
                        // the next page retries the same multiplier.
                        bannerAdCounter--;
                    }
                } else {
                    // Once the next native position falls past the end, the page is done: a top ad
                    // is applied, sections is rebuilt around the same story list, and
                    // nativeAdStart records the size so the next page's loop starts after the rows
                    // already handled.
                    sections.clear();
                    ArrayList<NewsItem> items = addTopAd(activity, nativeItems);
                    Section sectionNativeBannerAds = new Section(currentCategory, items, currentCategory.label, null);
                    sections.add(numberOfRemainingRequests, sectionNativeBannerAds);
                    nativeAdStart = items.size();
                    nativeAdCounter--;
                    break;
                }
            }
        } else {
            for (int i = bannerAdStart; i < sectionList.get(numberOfRemainingRequests).getStories().size(); i++) {
                int intervalbannerAd = bannerAdCounter++;
                int bannerOffset = intervalbannerAd * listingBannerAdCount + bannerAdOffset;
                if (bannerOffset < sectionList.get(numberOfRemainingRequests).getStories().size()) {
                    bannerAdOffset = bannerOffset;
                    NewsItem bannerIt = new NewsItem(activity);
                    bannerIt.type = placement_banner_ads;
                    // In this branch a native row already at the banner's position is replaced by
                    // the banner rather than pushed down.
                    if (nativeItems.get(bannerAdOffset).type.equalsIgnoreCase(placement_native_ads)) {
                        nativeItems.set(bannerAdOffset, bannerIt);
                    } else {
                        nativeItems.add(bannerAdOffset, bannerIt);
                    }
                    intervalbannerAd = nativeAdCounter++;
                    int nativeOffset = intervalbannerAd * listingNativeAdCount + nativeAdOffset;
                    if (nativeOffset < sectionList.get(numberOfRemainingRequests).getStories().size()) {
                        nativeAdOffset = nativeOffset;
                        NewsItem newsItem = new NewsItem(activity);
                        newsItem.type = placement_native_ads;
                        nativeItems.add(nativeAdOffset, newsItem);
                    } else {
                        nativeAdCounter--;
                    }
                } else {
                    sections.clear();
                    ArrayList<NewsItem> items = addTopAd(activity, nativeItems);
                    Section sectionNativeBannerAds = new Section(currentCategory, items, currentCategory.label, null);
                    sections.add(numberOfRemainingRequests, sectionNativeBannerAds);
                    bannerAdStart = items.size();
                    bannerAdCounter--;
                    break;
                }
            }
        }
    }

    /**
     * Used for a single ad type but always driven by the native counters, offset and start,
     * whatever adType is. Example: interval 4, 12 stories, fresh state: rows go in at 4 and then 2
     * × 4 + 4 = 12; the next try, 3 × 4 + 12 = 24, is past the end, so the counter is left at 3
     * and the next page resumes from position 24.
     */
    private void insertTypedAds(int numberOfRemainingRequests, Activity activity, int adCount, ArrayList<Section> sectionList, String adType) {
        ArrayList<NewsItem> items = sectionList.get(numberOfRemainingRequests).getStories();
        // If nativeAdStart is already at or past the list size, the loop does not run and no top
        // ad or rebuild happens.
        for (int i = nativeAdStart; i < sectionList.get(numberOfRemainingRequests).getStories().size(); i++) {
            int interval = nativeAdCounter++;
            int offset = interval * adCount + nativeAdOffset;
            if (offset < sectionList.get(numberOfRemainingRequests).getStories().size()) {
                nativeAdOffset = offset;
                NewsItem newsItem = new NewsItem(activity);
                newsItem.type = adType;
                items.add(nativeAdOffset, newsItem);
            } else {
                sections.clear();
                ArrayList<NewsItem> items2 = addTopAd(activity, items);
                Section section = new Section(currentCategory, items2, currentCategory.label, null);
                sections.add(numberOfRemainingRequests, section);
                nativeAdStart = items2.size();
                nativeAdCounter--;
                break;
            }
        }
    }

    /**
     * Mutates and returns the list it is given. The first call inserts a top-ad row at index 0;
     * later calls overwrite index 0 with a fresh row, which relies on that index still holding the
     * earlier top ad. loadFirstPage resets topAdAdded.
     */
    private ArrayList<NewsItem> addTopAd(Activity activity, ArrayList<NewsItem> nativeItems) {
        if (adConfig.nativeAdConfig != null) {
            if (adConfig.nativeAdConfig.topAd != null && adConfig.nativeAdConfig.topAd.isEnabled()) {
                if (!isSpecialFeed) {
                    if (!topAdAdded) {
                        NewsItem newsItemTop = new NewsItem(activity);
                        newsItemTop.type = placement_top_ads;
                        nativeItems.add(0, newsItemTop);
                        topAdAdded = true;
                    } else {
                        NewsItem newsItemTop = new NewsItem(activity);
                        newsItemTop.type = placement_top_ads;
                        nativeItems.set(0, newsItemTop);
                    }
                }
            }
        }
        return nativeItems;
    }






    /**
     * The special feed asks for all active polls of the feed key; other feeds ask only when
     * category polls are enabled, by the current category id. A missing poll config means no
     * request.
     */
    private void loadPolls( final Context context) {
        PollsConfig pollsConfig = AppConfig.getCurrent().feedConfig.cmsFeatures.pollConfig;
        if (pollsConfig != null) {
            if (isSpecialFeed && pollsConfig.isEnabled()) {
                fetchPolls(context, AppConfig.activePollsUrl + AppConfig.getInstance(context).feedKey);
            } else if (!isSpecialFeed && pollsConfig.isEnabled() && pollsConfig.isCategoryPolls()) {
                fetchPolls(context, AppConfig.pollsByCategoryUrl + AppConfig.getInstance(context).feedKey + "/cid/" + currentCategory.id);
            }
        }
    }

    /**
     * Acts only on a true "status" with a non-empty "data" array. The list is rebuilt from
     * scratch, entries that fail to parse are skipped, and request errors are ignored.
     */
    private void fetchPolls(final Context context, String uri) {
        ApiClient.getInstance(context).sendJsonRequest(uri, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {

                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        polls.clear();
                        loadVotedPolls(context);
                        for (int i = 0; i < data.length(); i++) {
                            try {
                                Poll poll = new Poll(data.getJSONObject(i));
                                // A poll is kept only when no stored answer carries its id,
                                // compared case-insensitively; the outcome is held in the
                                // pollAlreadyVoted field.
                                for (int j = 0; j < votedPolls.size(); j++) {

                                    if (votedPolls.get(j).getPollId().equalsIgnoreCase(poll.getId())) {
                                        pollAlreadyVoted = true;
                                        break;
                                    }
                                    pollAlreadyVoted = false;
                                }

                                if (!pollAlreadyVoted) {
                                    polls.add(poll);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }



                        // With stories present on a normal feed, polls are spliced into the list;
                        // otherwise, as on the special feed, the adapter receives them as a
                        // separate list.
                        if (sections != null && sections.size() > 0 && !isSpecialFeed) {
                            // Polls that refreshAfterLoad already placed in this load are not
                            // placed a second time.
                            if (!dataLoaded) {
                                addPollsToSections((Activity) context,  sections, false);
                            }

                        }  else {
                            if (polls != null && polls.size() > 0) {
                                adapter.setPollLists(polls);
                                adapter.notifyDataSetChanged();
                                pollsLoaded = true;
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, false);
    }

    /**
     * The list is replaced by the database result for the "VotedPolls" key; the transaction is
     * begun before the read and committed and closed after it.
     */
    private void loadVotedPolls( Context context) {
        votedPolls.clear();
        //Open Database
        FeedDatabaseHelper db = FeedDatabaseHelper.getInstance(context);
        db.beginTransaction();

        //Get all Voted Polls from DB
        votedPolls = db.getVotedPolls("VotedPolls");

        //Commit successful transaction and close database
        db.commitAndClose();
    }

    /**
     * Works only on the first section and only for non-special feeds with category polls enabled.
     * Voted polls are dropped, and each remaining poll becomes a row at its own position;
     * isPollAsBanner first strips existing poll rows.
     */
    void addPollsToSections(Activity activity, ArrayList<Section> sections, boolean isPollAsBanner) {
        PollsConfig pollsConfig = AppConfig.getCurrent().feedConfig.cmsFeatures.pollConfig;
        if (pollsConfig != null && pollsConfig.isEnabled() && pollsConfig.isCategoryPolls()) {
            Section apiSection = sections.get(0);
            if (apiSection.stories != null && apiSection.stories.size() > 0 && !isSpecialFeed) {

                if (isPollAsBanner) {
                    int maxSize = (apiSection.stories.size() > 25) ? 25 : apiSection.stories.size();
                    // From Android N the whole list is scanned; earlier versions check only the
                    // first 25 items, or fewer if the list is shorter.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                    {
                        apiSection.stories.removeIf(item -> isPollItem(item));
                    }else
                    {
                        List<NewsItem> pollItems = new ArrayList<>();
                        for (int k = 0; k < maxSize; k++) {
                            NewsItem newsItem = apiSection.stories.get(k);
                            if (newsItem.getType().equals("post_type_polls")) {
                                pollItems.add(newsItem);
                            }
                        }
                        apiSection.stories.removeAll(pollItems);
                    }
                }

                // The map holds only rows placed in this pass, so a position is merged only with
                // polls from the same call.
                adItemsByPosition.clear();



                // Reverse of Poll's natural ordering, which decides which poll reaches a shared
                // position first.
                Collections.sort(polls, Collections.reverseOrder());
                loadVotedPolls(activity);
                for (int i = 0; i < polls.size(); i++) {
                    try {
                        for (int j = 0; j < votedPolls.size(); j++) {

                            if (votedPolls.get(j).getPollId().equalsIgnoreCase(polls.get(i).getId())) {
                                pollAlreadyVoted = true;
                                break;
                            }
                            pollAlreadyVoted = false;
                        }
                        if (pollAlreadyVoted) {

                            // After removal the next poll shifts into index i, so i is stepped
                            // back to check it.
                            polls.remove(i);
                            i--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                for (int i = 0; i < polls.size(); i++) {
                    int position = polls.get(i).getPosition();
                    // The position is compared with the size at that moment, which grows as rows
                    // are inserted. When two polls share a position, the second joins the first
                    // row's poll list and that row takes the later question as its title.
                    if (position < sections.get(0).stories.size()) {
                        NewsItem newsItem = new NewsItem(activity);
                        if (adItemsByPosition.size() > 0 && adItemsByPosition.containsKey(position)) {
                            newsItem = adItemsByPosition.get(position);
                            if (newsItem != null) {
                                ArrayList<Poll> list = newsItem.getPolls();
                                list.add(polls.get(i));
                                newsItem.setPolls(list);
                                newsItem.setTitle(polls.get(i).getQuestion());
                            }
                        } else {
                            newsItem.type = "post_type_polls";
                            ArrayList<Poll> list = new ArrayList<>();
                            list.add(polls.get(i));
                            newsItem.setPolls(list);
                            newsItem.setTitle(polls.get(i).getQuestion());
                            apiSection.stories.add(position, newsItem);
                        }

                        adItemsByPosition.put(position, newsItem);
                    }
                }
                // dataLoaded becomes true only when at least one poll was placed, which stops
                // refreshAfterLoad and a later poll answer from placing polls again.
                if (adItemsByPosition.size() > 0) {
                    // The list is reduced to this one Section, the same object that was edited in
                    // place.
                    sections.clear();
                    sections.add(0, apiSection);
                    dataLoaded = true;
                }
                // The adapter's separate poll list is set at most once per load; loadFirstPage
                // clears the flag.
                if(!pollsLoaded) {
                    if (polls != null && polls.size() > 0) {
                        adapter.setPollLists(polls);
                        adapter.notifyDataSetChanged();
                        pollsLoaded = true;
                    }
                }
            }
        }
    }

    /**
     * PollStore is fetched lazily and kept. Any failure is swallowed, leaving the adapter's read
     * IDs as they were.
     */
    private void loadPollsFromStore(Activity activity) {
        try {
            if (pollStore == null){
                pollStore = PollStore.getInstance(activity);
            }
            votedPollIds.clear();
            votedPollIds = pollStore.getReadIds(activity);
            adapter.setReadIds(votedPollIds);


        } catch (Exception e) {

        }
    }


    /**
     * One slot per home-config entry, with the same Section object in both lists, and categories
     * gets an entry in the same order, so categories.get(i) belongs to slot i as replaceItems and
     * appendItems expect.
     */
    private void initSections(ArrayList<CategoryConfig> specialFeedConfigs) {
        sections = new ArrayList<>();
        unfilteredSections = new ArrayList<>();
        for (int i = 0; i < specialFeedConfigs.size(); ++i) {

            CategoryConfig aConfig = specialFeedConfigs.get(i);
            categories.add(aConfig.category);
            Section aSection = new Section(aConfig.category, new ArrayList<NewsItem>(), aConfig.category.label, aConfig.sectionConfig);
            sections.add(aSection);
            unfilteredSections.add(aSection);
        }
    }

    /**
     * An id of "0" marks the special home feed; the id must be non-null.
     */
    private boolean isSpecialCategory(Category category) {
        return category.id.equalsIgnoreCase("0");
    }

    /**
     * The adapter is built before any request, and the first-page request and the poll request
     * start before it is attached to the RecyclerView. bindViews must have set isSpecialFeed and
     * the views first.
     */
    void setupFeed(final Activity activity, final Category category) {
        Logger.info("inload"," currentCategory Name- "+category.name);

        initSectionLists();

        // For the special feed the lists come from initSections in bindViews, since
        // initSectionLists builds them only for other feeds.
        adapter = new FeedSectionAdapter(sections, isSpecialFeed, categories, activity, true) {

            @Override
            public void onItemSelected(Category item) {
                ((MainActivityNewDesign)activity).openCategory(item);
            }

            @Override
            public void onStateChanged(boolean isLoading) {
                // loadingMore follows the adapter's state: hideLoading passes false and the scroll
                // trigger passes true.
                loadingMore = isLoading;
            }
        };

        adapter.setHeaderContainer(inflatedLayout);

        adapter.setWindowManager(activity.getWindowManager());

        loadPollsFromStore(activity);
        pageNumber = 1;
        adapter.setFeedType(pageNumber);
        if (!isSpecialFeed) {

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                private void loadNextPage(Activity activity) {
                    requestFeedPage(false, activity);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) //check for scroll down
                    {
                        super.onScrolled(recyclerView, dx, dy);

                        visibleChildCount = recyclerView.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                        if (!loadingMore) {
                            // Fires when the last adapter position is on screen, the load-more
                            // view is hidden, and this end position has not already triggered.
                            // Example: first visible 16 with 4 children and 20 items gives 20 ==
                            // 20, so it fires once; it can fire again only after the list grows or
                            // an upward scroll resets lastLoadMorePosition.
                            if ((firstVisiblePosition + visibleChildCount) == totalItemCount && loadMoreLayout.getVisibility() != View.VISIBLE && lastLoadMorePosition != (firstVisiblePosition + visibleChildCount)) {
                                lastLoadMorePosition = firstVisiblePosition + visibleChildCount;
                                if (Helper.isNetworkAvailable(activity)) {
                                    adapter.onStateChanged(true);
                                    // The page is raised before the request; requestFeedPage rolls
                                    // it back if the request fails.
                                    pageNumber = pageNumber + 1;
                                    adapter.setFeedType(pageNumber);

                                    loadMoreLayout.setVisibility(View.VISIBLE);

                                handler.postDelayed(new Runnable() {

                                        public void run() {
                                            loadNextPage(activity);
                                        }

                                    }, 500);

                                } else {
                                    // lastLoadMorePosition is already set here, so staying at the
                                    // same end does not retry until the user scrolls up.
                                    Toast.makeText(activity, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Any upward scroll re-arms the trigger for the same end position.
                    if (dy < 0) {
                        lastLoadMorePosition = 0;
                    }
                }


            });
        }
        requestFeedPage(true, activity);
        loadPolls(activity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * TextUtils.isEmpty also covers null. If no activity can handle the URI, the exception is
     * printed and nothing is shown to the user.
     */
    private void openMailto(String stringUri, Activity activity) {
        if (stringUri != null && !TextUtils.isEmpty(stringUri)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringUri)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slot 0 gets two separate Section objects with separate story lists, so ad rows added to
     * sections are not also placed in unfilteredSections through a shared list.
     */
    private void initSectionLists() {
        if (!isSpecialFeed) {
            sections = new ArrayList<>();
            unfilteredSections = new ArrayList<>();
            Section aSection = new Section(currentCategory, new ArrayList<NewsItem>(), currentCategory.label, null);
            Section unfilteredSection = new Section(currentCategory, new ArrayList<NewsItem>(), currentCategory.label, null);
            sections.add(aSection);
            unfilteredSections.add(unfilteredSection);
        }
    }

    /**
     * FeedLoader's loading notice shows the fresh-load layout and the section headers while
     * loading; the adapter's page cache is cleared on every call. Exceptions, such as views not
     * yet bound, are printed.
     */
    @Override
    public void onResult(boolean isFeedLoading) {

        try {
            freshLoadLayout.setVisibility(isFeedLoading?View.VISIBLE:View.GONE);

            if (adapter != null) {
                if (isFeedLoading) {
                    adapter.setShowHeaders(true);
                } else {
                    adapter.setShowHeaders(false);
                }
                adapter.getPostsByPage().clear();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * CLEAR_TOP reuses a running main screen, and finishAffinity then finishes this activity and
     * those below it in the task that share its affinity.
     */
    void openMainActivity(Activity activity){
        Intent newActivity = new Intent(activity, MainActivityNewDesign.class);
        newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(newActivity);

        activity.finishAffinity();


    }

    /**
     * Order matters: views are bound and isSpecialFeed decided before the shimmer and setupFeed
     * read them. A failure reading adConfig leaves it null, and then reading adSettings fails as
     * well, leaving both null.
     */
    public void bindViews(View rootView, final Activity activity, final Category category, boolean isVisible, boolean isNew) {
        currentCategory = category;
        if (adConfig == null) {
            try {
                adConfig = AppConfig.getCurrent().feedConfig.feed;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        if (adSettings == null) {
            try {
                adSettings = adConfig.listingSettings;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

            noInternetLayout = rootView.findViewById(R.id.no_internet_goto_saved_article);
            noInternetLayout.setVisibility(View.INVISIBLE);
            inflatedLayout = rootView.findViewById(R.id.inflatedLL);
            swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
            loadMoreLayout = rootView.findViewById(R.id.ll_load_more);
            freshLoadLayout = rootView.findViewById(R.id.ll_load_fresh);
            progressBar = rootView.findViewById(R.id.pw_spinner);
            shimmerView = rootView.findViewById(R.id.shimmer_view_container);
            error_textView = rootView.findViewById(R.id.errorTV);

            // Both design colors must be valid Color.parseColor strings; unlike the category
            // colors below, these calls are not inside a try.
            recyclerView.setBackgroundColor(Color.parseColor(AppConfig.getCurrent().designConfig.reviewBackgroundColor));
            rootView.setBackgroundColor(Color.parseColor(AppConfig.getCurrent().designConfig.backgroundColor));

            // Two columns, though spanSizeFor returns 2 for every position.
            layoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);

            swipeRefreshLayout.setOnRefreshListener(() -> refreshFeed(activity));
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeFor(position, activity, category);
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            // The refresh listener and span lookup above read isSpecialFeed only when they run, so
            // setting it after them works.
            isSpecialFeed=isSpecialCategory(category);
            if (isSpecialFeed) {
                try {
                    recyclerView.setBackgroundColor(Color.parseColor(AppConfig.getCurrent().designConfig.homeConfig.backgroundColor));
                } catch (Exception ignored) {
                }
                // When the home config has items, slots and categories come from its sections;
                // otherwise only the category is recorded and no slots are built.
                if (AppConfig.getCurrent().designConfig.homeConfig.items != null && AppConfig.getCurrent().designConfig.homeConfig.items.size() > 0) {
                    initSections(AppConfig.getCurrent().designConfig.homeConfig.sections);
                }else {
                    categories.add(category);
                }
            } else {

                try {
                    // Types other than news, photos and videos keep white, and a bad color string
                    // leaves the background set earlier.
                    String color="#FFFFFF";
                    if (category.type.equalsIgnoreCase("news")) {
                        CardDesignConfig cardDesignConfig = AppConfig.getCurrent().designConfig.newsList;
                        color = cardDesignConfig.backgroundColor;
                    } else if (category.type.equalsIgnoreCase("photos")) {
                        CardDesignConfig cardDesignConfig = AppConfig.getCurrent().designConfig.photosList;
                         color = cardDesignConfig.backgroundColor;
                    } else if (category.type.equalsIgnoreCase("videos")) {
                        CardDesignConfig cardDesignConfig = AppConfig.getCurrent().designConfig.videosList;
                        color = cardDesignConfig.backgroundColor;
                    }

                    recyclerView.setBackgroundColor(Color.parseColor(color));
                } catch (Exception ignored) {
                }
                categories.add(category);
            }

            if(!isSpecialFeed){
                shimmerView.setVisibility(View.VISIBLE);
                shimmerView.startShimmer();
            }
            // A tab that is visible and not new only logs; its feed is not built here.
            if(!isVisible || isNew){

                setupFeed(activity, category);

            }else {
                Logger.info("inload","not visible- currentCategory Name- "+category.name);
            }


    }

    /**
     * photos and videos use their own list configs and every other type uses the news list config;
     * the value from getSpanCount is not used. With the grid at two columns, each item gets a full
     * row.
     */
    private int spanSizeFor(int position, Activity activity, Category category) {
        // The card config is still resolved, but every item spans both columns.
        ConfigHelper.getSpanCount(ConfigHelper.resolveOverride(activity, !category.type.equalsIgnoreCase("photos") ? !category.type.equalsIgnoreCase("videos") ? AppConfig.getCurrent().designConfig.newsList : AppConfig.getCurrent().designConfig.videosList : AppConfig.getCurrent().designConfig.photosList, category.id));
        return 2;
    }

    /**
     * The previous page is cleared first, with clearView before API 18 and about:blank after. The
     * progress bar shows and the WebView is hidden from page start to page finish.
     */
    void setupWebView(View rootView, Category category, Activity activity) {

        final WebView webView = rootView.findViewById(R.id.web_view);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        final ProgressBar progress = rootView.findViewById(R.id.progress_bar);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The check is case-sensitive. mailto links go to openMailto, and every other URL
                // is loaded in this same WebView instead of an outside browser.
                if (url.startsWith("mailto")) {
                    openMailto(url, activity);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }
        });
        // JavaScript is turned on before the category's page is loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(category.webpageLink);
    }

    /**
     * Shown during swipe refresh and while FeedLoader reports loading; hideLoading hides it.
     */
    private LinearLayout freshLoadLayout;
    private LinearLayout loadMoreLayout;
    /**
     * While true, the scroll listener does not request another page.
     */
    private boolean loadingMore = false;

    /**
     * For the special feed, index i belongs to section slot i.
     */
    ArrayList<Category> categories = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public boolean isSpecialFeed = false;

    private int visibleChildCount;
    private int totalItemCount;
    private int firstVisiblePosition;
    /**
     * Shared by refresh and load-more for their 500 ms delayed posts; it is created with the
     * presenter, on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * End position that last triggered a load-more; 0 means re-armed.
     */
    private int lastLoadMorePosition = 0;
    private LinearLayout inflatedLayout;
    private RelativeLayout noInternetLayout;
    ShimmerFrameLayout shimmerView;
    private TextView error_textView;
    private Snackbar noInternetSnackbar;


    private Category currentCategory;
    public FeedSectionAdapter adapter;
    private ProgressBar progressBar;
    /**
     * The list that ad and poll rows are inserted into.
     */
    ArrayList<Section> sections;
    /**
     * The list handed to the adapter through setSubSections on each refresh.
     */
    private ArrayList<Section> unfilteredSections;
    /**
     * Page to request next from FeedLoader, kept in step with adapter.setFeedType.
     */
    private int pageNumber = 1;
    /**
     * Counters are interval multipliers, offsets the last insertion index, and starts the loop
     * start for the next page; insertTypedAds also uses the native set for banner rows.
     */
    private int nativeAdCounter = 1;
    private int nativeAdOffset = 0;
    private int nativeAdStart = 0;
    private int bannerAdCounter = 1;
    private int bannerAdOffset = 0;
    private int bannerAdStart = 0;
    private ListingConfig adConfig;
    private AdBannerConfig adSettings;
    /**
     * Type markers for inserted ad rows; mergeUniqueItems also uses them so ad rows never count as
     * duplicates.
     */
    private static final String placement_native_ads = "nativeAds";
    private static final String placement_banner_ads = "bannerAds";
    private static final String placement_top_ads = "topAds";
    private boolean topAdAdded = false;
    /**
     * Poll rows placed during one addPollsToSections pass, keyed by list position.
     */
    private HashMap<Integer, NewsItem> adItemsByPosition = new HashMap<>();

    private ArrayList<Poll> polls = new ArrayList<>();;
    private ArrayList<PollAnswer> votedPolls=  new ArrayList<>();;
    /**
     * True once polls were spliced into sections in the current load.
     */
    boolean dataLoaded;
    /**
     * True once the adapter has received the poll list in the current load.
     */
    boolean pollsLoaded;
    /**
     * Result of the last voted-poll check, shared by fetchPolls and addPollsToSections.
     */
    private boolean pollAlreadyVoted;
    /**
     * Poll ids read from PollStore and passed to the adapter as read ids.
     */
    private ArrayList<String> votedPollIds=  new ArrayList<>();;
    private PollStore pollStore;

}
