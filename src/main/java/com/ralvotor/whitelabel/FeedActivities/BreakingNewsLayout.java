/*
 * A LinearLayout that shows breaking-news items in a pager, which advances on a timer, and hides a
 * separate container view when there is nothing to show. setData clears any earlier ticker and
 * views. parseItems then reads a JSON response with a "status" flag and a "data" array and keeps
 * only unexpired PushNotification items. showNews inflates the pager, applies the pin style from
 * the app config and starts the ticker. One Handler carries the ticker: clearViews and detaching
 * from the window remove its callbacks, and re-attaching reposts the last ticker if one is set.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.PushNotification;
import com.ralvotor.whitelabel.config.ItemStyle;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreakingNewsLayout extends LinearLayout {

    public Context context;
    /**
     * An outside view whose visibility follows whether there are items to show; it is separate
     * from this layout, which holds the pager.
     */
    LinearLayout container;
    /**
     * clearViews and setData do not empty this list, so each parsed response appends to the items
     * kept from earlier calls.
     */
    final ArrayList<PushNotification> items = new ArrayList<>();
    final Handler handler = new Handler();
    /**
     * Ticker delay in milliseconds; showNews replaces it with the style's animationInterval in
     * seconds times 1000, so 3 gives 3000.
     */
    private int intervalMillis = 5000;
    /**
     * Null means no ticker should run; onAttachedToWindow only reposts when it is set.
     */
    private Runnable tickerRunnable;

    public BreakingNewsLayout(Context context, LinearLayout container) {
        super(context);
        this.context = context;
        this.container = container;
    }


    private void parseItems(String jsonResponse) {
        try {
            JSONObject jobj = new JSONObject(jsonResponse);
            // getBoolean throws when "status" is missing or is not a boolean, and the catch below
            // turns that into a hidden container.
            Boolean status = Boolean.valueOf(jobj.getBoolean("status"));
            if (status) {
                JSONArray dataArr = jobj.getJSONArray("data");
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject jsonObject = dataArr.getJSONObject(i);
                    PushNotification breakingNewsItem = new PushNotification(context, jsonObject);
                    // Expired items are skipped; if none are kept and none remain from earlier
                    // calls, the container is hidden.
                    if (!Helper.isExpired(breakingNewsItem.getExpireTime()))
                        items.add(breakingNewsItem);
                }
                // Clears earlier pager views so that showNews adds exactly one item layout.
                removeAllViews();
                if (this.items != null && items.size() > 0) {
                    showNews();
                } else
                    container.setVisibility(GONE);
            } else {
                container.setVisibility(GONE);
            }
        } catch (Exception e) {
            // Any parse failure hides the container; items added before the failure stay in the
            // list.
            container.setVisibility(GONE);
        }
    }

    public void clearViews() {
        // Passing null removes every pending post on this handler, which stops the ticker.
        handler.removeCallbacksAndMessages(null);
        tickerRunnable = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposts the ticker one full interval after re-attaching; removing first keeps two
        // tickers from running at once.
        if (tickerRunnable != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(tickerRunnable, intervalMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setData(String s) {
        clearViews();
        // A null or empty payload hides the container without parsing.
        if (s == null || TextUtils.isEmpty(s))
            container.setVisibility(GONE);
        else {
            parseItems(s);
        }
    }

    public void showNews() {
        // Stays null if the config lookup throws; the pager is then shown with the layout's own
        // styling and the current interval.
        ItemStyle itemStyle = null;
        try {
            itemStyle = AppConfig.getInstance(context).feedConfig.pin;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
                return;
            }
        }
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout l = (RelativeLayout) inflater.inflate(R.layout.breaking_news_item_layout, this, false);
            final TextView shimmerTV = l.findViewById(R.id.shimmerTV);
            final ShimmerFrameLayout shimmerFL = l.findViewById(R.id.shimmerFL);
            final LinearLayout breakingLL = l.findViewById(R.id.breakingLL);
            shimmerFL.startShimmer();
            final ViewPager pager = l.findViewById(R.id.breakingNewsPager);
            // The adapter is given this layout's items list and fixes its page count when it is
            // built.
            pager.setAdapter(new BreakingNewsPagerAdapter(context, items));
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            pager.setCurrentItem(0);
            addView(l);
            container.setVisibility(VISIBLE);


            if (itemStyle != null) {
                shimmerTV.setText(itemStyle.name);
                // Color.parseColor throws on a string it cannot parse; the outer catch then ends
                // showNews after the pager is added but before the ticker is scheduled.
                shimmerTV.setTextColor(Color.parseColor(itemStyle.navFontColor));
                shimmerTV.setBackgroundColor(Color.parseColor(itemStyle.shareColor));
                shimmerFL.setBackgroundColor(Color.parseColor(itemStyle.navBackgroundColor));
                shimmerTV.setTextSize(itemStyle.navFontSize);
                intervalMillis = itemStyle.animationInterval * 1000;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) breakingLL.getLayoutParams();
                // Above API 15 the layout's minimum height is the floor, otherwise 0; for example
                // a style height of 40 with a minimum of 56 gives 56.
                int minimumHeight = Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? breakingLL.getMinimumHeight() : 0;
                params.height = (int) itemStyle.height > minimumHeight ? (int) itemStyle.height : minimumHeight;
                breakingLL.setLayoutParams(params);
            }

            // advances the pager periodically, wrapping back to the first item
            tickerRunnable = new Runnable() {
                @Override
                public void run() {
                    // E.g. with 3 items the order is 0, 1, 2, 0; the runnable reposts itself until
                    // the views are cleared or the layout is detached.
                    pager.setCurrentItem(pager.getCurrentItem() == items.size() - 1 ? 0 : pager.getCurrentItem() + 1);
                    handler.postDelayed(this, intervalMillis);
                }
            };
            // Cancels any earlier ticker so that only the new one runs.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(tickerRunnable, intervalMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
