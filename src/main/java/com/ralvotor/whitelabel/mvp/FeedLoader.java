/*
 * Fetches paged news feeds for the categories of a list and returns them to the caller as
 * sections. loadItems skips the category types that are not loaded here and sends one request per
 * remaining category through loadFeed. A successful response is handed to parseAndDispatch, which
 * parses the items on an RxJava io thread and delivers them on the Android main thread.
 * LoadCallback reports loading state, ErrorCallback reports failures, and BatchCallback receives
 * one Section per category. The singleton keeps the application context, and buildUrl also stores
 * its last URL in the url field.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NativeAdCategory;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.config.CollectionRef;
import com.ralvotor.whitelabel.config.CustomCategory;
import com.ralvotor.whitelabel.config.EpaperSectionConfig;
import com.ralvotor.whitelabel.config.ListSection;
import com.ralvotor.whitelabel.config.NamedCardConfig;
import com.ralvotor.whitelabel.config.SectionList;
import com.ralvotor.whitelabel.config.HoroscopeConfig;
import com.ralvotor.whitelabel.config.StaticSection;
import com.ralvotor.whitelabel.config.SubsectionList;
import com.ralvotor.whitelabel.config.WeatherCardConfig;
import com.ralvotor.whitelabel.config.WebLinkConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedLoader {
    private static FeedLoader instance;
    private Context context;
    String url = "";
    private int pageSize = 20;

    private FeedLoader(Context context) {
        this.context = context;
    }

    public static FeedLoader getInstance(Context context) {
        if (instance == null) {
            // Holding the application context instead of the caller's keeps the singleton from
            // holding on to an Activity.
            instance = new FeedLoader(context.getApplicationContext());
        }

        return instance;
    }

    public interface BatchCallback {
        void onBatch(ArrayList<Section> sections, int position, boolean isFirstPage);
    }

    public interface ErrorCallback {
        void onError();
    }

    public interface LoadCallback {
        void onResult(boolean hasData);
    }

    public void loadItems(final boolean isFirstRequest,
                          final int currentPage,
                          final ArrayList<Category> categories,
                          final BatchCallback batchCallback,
                          final ErrorCallback errorCallback,
                          LoadCallback loadCallback,
                          boolean isRefresh,
                          boolean isConnected) {

        if (categories != null) {
            int i = 0;
            for (int count = categories.size(); i < count; i++) {
                Category category = categories.get(i);
                // None of these types are loaded here. When isRefresh is true, every category is
                // skipped and no request is made.
                if (category instanceof CollectionRef
                        || category instanceof WeatherCardConfig
                        || category instanceof HoroscopeConfig
                        || category instanceof NativeAdCategory
                        || category instanceof SubsectionList
                        || category instanceof WebLinkConfig
                        || category instanceof CustomCategory
                        || category instanceof ListSection
                        || category instanceof SectionList
                        || category instanceof StaticSection
                        || category instanceof EpaperSectionConfig
                        || category instanceof NamedCardConfig
                        || isRefresh) {
                    continue;
                }

                boolean isFirstPage = false;
                String feedUrl = null;
                // Both branches build the same URL and the same flag. Only the first request for
                // page 1 also reports onResult(true), once for each category that is loaded.
                if (isFirstRequest && (currentPage == 1)) {
                    if (loadCallback != null) {
                        loadCallback.onResult(true);
                    }
                    feedUrl = buildUrl(category.id, currentPage, 20);
                    isFirstPage = (currentPage == 1);
                } else {
                    feedUrl = buildUrl(category.id, currentPage, 20);
                    isFirstPage = (currentPage == 1);
                }
                // the category's position in the list is handed on to the batch callback
                loadFeed(category, feedUrl, batchCallback, errorCallback, isFirstPage, i, loadCallback, isConnected, currentPage, isRefresh);
            }
        }
    }

    public void loadFeed(final Category category,
                          String url,
                          final BatchCallback batchCallback,
                          final ErrorCallback errorCallback,
                          final boolean isFirstPage,
                          final int position,
                          final LoadCallback loadCallback,
                          boolean isConnected,
                          final int page,
                          boolean isRefresh) {

        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadCallback != null) {
                    loadCallback.onResult(false);
                }
                try {
                    boolean status = response.optBoolean("status");
                    if (status) {
                        JSONArray data = response.optJSONArray("data");
                        if (data != null && data.length() > 0) {
                            // An empty or missing data array calls neither the batch nor the error
                            // callback; the only signal is onResult(false).
                            parseAndDispatch(context, data, category, batchCallback, position, isFirstPage);
                        }
                    } else {
                        errorCallback.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorCallback.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadCallback != null) {
                    loadCallback.onResult(false);
                }
                errorCallback.onError();
            }
        }, !isConnected);
    }

    private void parseAndDispatch(Context context,
                                  JSONArray data,
                                  Category category,
                                  BatchCallback batchCallback,
                                  int position,
                                  boolean isFirstPage) {
        final ArrayList<NewsItem> items = new ArrayList<>();
        // Parsing runs off the main thread, and dispatchResult runs on the main thread so
        // BatchCallback can touch views.
        io.reactivex.Single.fromCallable(() -> parseItems(data, category, items))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(it -> dispatchResult(items, category, batchCallback, position, isFirstPage, it));
    }

    /**
     * Each bad entry is logged and skipped, not fatal, and the method always returns true. Every
     * item is tagged with its category's id, name, color and type, and items that
     * Helper.containsStory reports as already in the list are dropped.
     */
    private static Boolean parseItems(JSONArray data, Category category, ArrayList<NewsItem> items) throws Exception{
        for (int i = 0, size = data.length(); i < size; i++) {
            try {
                JSONObject item = data.getJSONObject(i);
                NewsItem newsItem = new NewsItem(item);
                newsItem.categoryId = category.id;
                newsItem.categoryName = category.name;
                newsItem.extra = category.color;
                newsItem.displayType = category.type;
                if (!Helper.containsStory(items, newsItem)) {
                    items.add(newsItem);
                }
            } catch (JSONException | RuntimeException jsonException) {
                jsonException.printStackTrace();

            }
        }
        return true;
    }


    private static void dispatchResult(ArrayList<NewsItem> items,
                               Category category,
                               BatchCallback batchCallback,
                               int position,
                               boolean isFirstPage,
                               Boolean complete) throws Exception {
        // A response whose entries all failed or were duplicates produces no batch.
        if (items != null && items.size() > 0) {
            ArrayList<Section> sections = new ArrayList<>();
            sections.add(new Section(category, items, category.label, null));
            batchCallback.onBatch(sections, position, isFirstPage);
        }
    }


    /**
     * The page size used is always maxLimit. For example, id "42", page 2 and limit 20 give
     * listPostsUrl + feedKey + "/cid/42/page/2/record/20/object/" + the app mode.
     */
    public String buildUrl(String categoryId, int currentPage, int maxLimit) {
        if (context.getPackageName().equalsIgnoreCase("com.example.reader")) {
            pageSize = 40;
        }

        this.pageSize = maxLimit;

        String object = Helper.getAppMode(context);
        url = AppConfig.listPostsUrl + AppConfig.getInstance(context).feedKey + "/cid/" +
                categoryId + "/page/" + (currentPage) + "/record/" + pageSize + "/object/" + object;
        return url;
    }
}
