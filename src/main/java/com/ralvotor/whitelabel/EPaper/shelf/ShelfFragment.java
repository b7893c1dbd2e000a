/*
 * Shows one shelf tab as a vertical list of subscribed titles of a single type, fetched page by
 * page from the server. onCreateView sets up the views and requests page 1. Each reply with a true
 * status is kept in the response field and parsed by ShelfLoadTask off the main thread, then
 * either shown as the whole list or appended to it. The scroll listener asks for the next page
 * near the end of the list, guarded by the loading and hasMore flags. Failures go through
 * showResult to either an empty-state message or a page counter rollback.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.shelf.adapter.TitleAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.model.Subscription;
import com.ralvotor.whitelabel.EPaper.shelf.parser.SubscriptionParser;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfFragment extends Fragment {
    /**
     * Scroll metrics refreshed on every scroll event; lastVisibleItem holds the adapter's total
     * item count, not a position.
     */
    int firstVisibleItem, visibleItemCount, lastVisibleItem;
    /**
     * Set to true whenever the first page is displayed, whether from a parsed reply or after a
     * failed request.
     */
    public static boolean offline;
    /**
     * Static, so shared by every instance: newInstance sets it to the caller's context and
     * initViews replaces it with the hosting activity.
     */
    private static Context context;
    private final String loadMoreAction = "load.more.shelf.newspapers";
    private TitleAdapter titleAdapter;
    private String type = "";
    private ProgressBar progressBar = null;
    private TextView errorText;
    private RelativeLayout noInternetLayout;
    private RecyclerView recyclerView = null;
    private LinearLayout loadMoreLayout;
    /**
     * Item count seen when the last page arrived; loading is cleared only once the adapter grows
     * past it.
     */
    private int previousTotal = 0;
    /**
     * Starts true so no extra page is requested before the first page has filled the list.
     */
    private boolean loading = true;
    /**
     * Items left below the visible window at which the next page is requested; with 0 the request
     * fires when the last item comes into view.
     */
    private int visibleThreshold = 0;
    public int page = 1;
    public boolean hasMore = true;
    /**
     * titles starts null and holds the first page; nextTitles holds the latest extra page until
     * appendTitles hands it to the adapter.
     */
    private ArrayList<Subscription> titles, nextTitles = new ArrayList<>();
    private View rootView;
    /**
     * Last successful reply, written by the request callback and read by ShelfLoadTask, so it must
     * be set before startLoad runs.
     */
    private JSONObject response;


    public ShelfFragment() {
    }

    /**
     * The lowercased type is also saved in the arguments so onCreate can restore it when the
     * framework recreates the fragment through the empty constructor.
     */
    public static Fragment newInstance(Context c, String type) {
        context = c;
        ShelfFragment fragment = new ShelfFragment();
        fragment.type = type.toLowerCase();
        Bundle args = new Bundle();
        args.putString("type", fragment.type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type", type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The throwaway RelativeLayout only supplies layout params for inflation; it uses the
        // static context from newInstance because initViews has not run yet.
        ViewGroup rootLayout = new RelativeLayout(context);
        rootView = inflater.inflate(R.layout.shelf_recycler_view, rootLayout, false);
        initViews();
        // The first request uses page 1, which initViews has just set.
        requestPage(false);
        return rootView;
    }

    private void startLoad(Boolean loadMore) {
        // The empty Boolean array matters because doInBackground casts its arguments to Boolean[].
        new ShelfLoadTask(loadMore).execute(new Boolean[0]);
    }

    private void requestPage(final boolean loadMore) {

        // Example: for type newspaper on page 2 the appended path is type/newspaper/page/2/pid/
        // followed by Title.lastPid.
        String url = AppConfig.shelfTitlesUrl;
        url += "type/" + type + "/page/" + page + "/pid/" + Title.lastPid;

        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject r) {
                try {
                    // Only a non-null reply whose status is true is parsed; anything else falls
                    // back through showResult.
                    if (r != null && r.has("status") && r.getBoolean("status")) {
                        response = r;
                        startLoad(loadMore);
                    } else {
                        // An error code of 1001 also broadcasts the android.SessionExpiredReceiver
                        // action before the fallback, but only while the fragment is attached to
                        // an activity.
                        if (r.has("error")) {
                            JSONObject error = r.getJSONObject("error");
                            if (error.has("code")) {
                                if (error.getInt("code") == 1001) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.SessionExpiredReceiver");
                                    if (getActivity() != null) {
                                        getActivity().sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                        showResult(loadMore);
                    }
                } catch (JSONException e) {
                    // Malformed status or error fields are treated like any other failed reply.
                    showResult(loadMore);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors take the same fallback path as a false status.
                showResult(loadMore);
            }
        }, false);
    }

    private void initViews() {
        context = getActivity();
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        errorText = rootView.findViewById(R.id.errorTV);
        noInternetLayout = rootView.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);
        loadMoreLayout = rootView.findViewById(R.id.ll_load_more);
        loadMoreLayout.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.my_recycler_view);
        rootView.findViewById(R.id.savedButton).setVisibility(View.GONE);
        rootView.findViewById(R.id.alertIV).setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; showTitles and appendTitles give it data later.
        titleAdapter = new TitleAdapter(context, new ArrayList<Subscription>(), false);
        recyclerView.setAdapter(titleAdapter);
        // Hidden until showTitles has something to display.
        recyclerView.setVisibility(View.GONE);
        // Paging restarts at 1 whenever the view is rebuilt.
        page = 1;

        // Requests the next page once the list is scrolled close to its end.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                lastVisibleItem = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // The first scroll after a page lands clears loading once the item count has grown
                // past previousTotal.
                if (loading && lastVisibleItem > previousTotal) {
                    loading = false;
                    previousTotal = lastVisibleItem;

                }
                // Example: with 10 items, 4 children on screen and first visible position 6, 10 -
                // 4 = 6 <= 6 + 0, so the page is advanced and requested. loading then stays true
                // until the list grows again or the request fails.
                if (hasMore && !loading && (lastVisibleItem - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    loading = true;
                    page = page + 1;
                    loadMoreLayout.setVisibility(View.VISIBLE);
                    requestPage(true);

                }
            }
        });
    }

    private void showResult(boolean loadMore) {
        // A failed extra page keeps the current list. A failed first page shows whatever titles
        // holds, which is null before any success and leads to the empty-state view.
        if (loadMore) {
            onLoadMoreFailed();
        } else {
            showCachedTitles();
        }
    }

    private void showCachedTitles() {
        offline = true;
        showTitles(titles);
    }

    /**
     * Without network the page counter is rolled back so the next scroll retries the same page;
     * with network, hasMore is cleared and paging stops.
     */
    private void onLoadMoreFailed() {
        loading = false;
        loadMoreLayout.setVisibility(View.GONE);
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
            page = page - 1;
        } else {
            hasMore = false;
        }
    }

    private void appendTitles() {
        loading = false;
        loadMoreLayout.setVisibility(View.GONE);
        // An empty or null extra page only hides the footer and does not stop further paging.
        if (nextTitles != null && nextTitles.size() > 0) {
            // After setTitles, the adapter's list is the same object as titles, so this also grows
            // titles.
            titleAdapter.addTitles(nextTitles);
            titleAdapter.notifyDataSetChanged();
        }
    }

    public void showTitles(ArrayList<Subscription> lastTitles) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // Returns early if the views were never set up.
        if (recyclerView == null) return;
        // Example: for type newspaper with network the message is No newspaper found; without
        // network it is Unable to load, plus a toast.
        if (lastTitles == null || lastTitles.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            String msg = "No " + type + " found";
            if (!Helper.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                msg = "Unable to load";
            }
            errorText.setText(msg);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            // The list is passed by reference, so later appends go into it.
            titleAdapter.setTitles(lastTitles);
            titleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * doInBackground runs loadTitles on a worker thread and onPostExecute runs onLoadFinished on
     * the main thread, so parsing never touches views.
     */
    private class ShelfLoadTask extends AsyncTask {

        /**
         * Decides whether the parsed page replaces the list or is appended to it.
         */
        boolean loadMore;

        public ShelfLoadTask(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Parses the shared response field as it stands when the task runs, and always returns
         * true.
         */
        protected Boolean loadTitles(Boolean... args) {
            SubscriptionParser titleParser = new SubscriptionParser(context);
            titleParser.loadSubscriptions(response);
            if (loadMore) {
                ShelfFragment.this.nextTitles = titleParser.getSubscriptions();
            } else {
                titles = titleParser.getSubscriptions();
            }
            return true;
        }

        protected void onLoadFinished(Boolean result) {
            if (loadMore) {
                appendTitles();
            } else {
                showCachedTitles();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Boolean[] args = (Boolean[]) objects;
            return loadTitles(args);
        }

        @Override
        protected void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            onLoadFinished(result);
        }
    }
}
