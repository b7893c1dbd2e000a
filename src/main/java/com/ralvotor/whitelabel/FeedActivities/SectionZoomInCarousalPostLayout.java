/*
 * Shows one category's stories as a swipeable, looping carousel with a row of story-style progress
 * bars, one bar per story. setup picks the source: the stories cached in storyMap under
 * categoryIndex, or a FeedLoader fetch when asked for or when nothing is cached. setItems then
 * trims the list to the category's window and either builds the carousel or shows a "No posts
 * found." message. showCarousel replaces all child views, wires the pager, adapter, progress bars
 * and left and right tap zones, and binds the optional section header. onPageSelected updates
 * progressIndex and currentIndex, which the tap handlers and the progress animation then read.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.config.GradientConfig;
import com.ralvotor.whitelabel.config.SectionHeaderStyle;
import com.ralvotor.whitelabel.mvp.FeedLoader;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.utilities.BaseViewPager;
import com.ralvotor.whitelabel.other.utilities.CarouselPagerAdapter;
import com.ralvotor.whitelabel.other.utilities.ZoomAnimationViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionZoomInCarousalPostLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Handles taps on the two edge zones of the carousel. Each tap flashes the zone to half
     * opacity over 100 ms and then hides it again. The right zone fills the current bar at once
     * and moves forward one page. The left zone steps back only when not on the first bar: it
     * empties the current bar, then the previous one, and only then moves back, so the bars match
     * the page shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                leftLayout
                        .animate()
                        .alpha(0.5f)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                leftLayout.setAlpha(0);
                            }
                        });
                // On the first bar there is no earlier bar to empty, so a left tap there only
                // flashes the zone.
                if (progressIndex != 0) {
                    // The running fill is cancelled first so it does not keep writing progress
                    // into the bar being emptied.
                    progressAnimator.cancel();
                    progressAnimator = ObjectAnimator.ofInt((ProgressBar) progressLayout.getChildAt(progressIndex), "progress", 0);
                    progressAnimator.start();

                    progressAnimator.addListener(new AnimatorListenerAdapter() {
                        // Animator calls onAnimationEnd after onAnimationCancel, so this flag
                        // keeps a cancelled emptying from going on to empty the previous bar and
                        // change the page.
                        private boolean cancelled;

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (cancelled) return;
                            // progressIndex is read when the current bar reaches zero, not when
                            // the tap happened.
                            progressAnimator = ObjectAnimator.ofInt((ProgressBar) progressLayout.getChildAt(progressIndex - 1), "progress", 0);
                            progressAnimator.start();
                            progressAnimator.addListener(new AnimatorListenerAdapter() {
                                private boolean cancelled;

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    cancelled = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (cancelled) return;
                                    // Steps back from the raw pager position kept in currentIndex,
                                    // then restarts the fill for the page now shown.
                                    viewPager.setCurrentItem(currentIndex - 1, true);
                                    setProgressBar(true);
                                }
                            });

                        }
                    });

                }
                break;
            case R.id.rightLL:
                rightLayout
                        .animate()
                        .alpha(0.5f)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                rightLayout.setAlpha(0);
                            }
                        });
                // The current bar is set to full before moving on, so the bars behind the current
                // page stay full.
                progressAnimator.cancel();
                progressAnimator = ObjectAnimator.ofInt((ProgressBar) progressLayout.getChildAt(progressIndex), "progress", 100);
                progressAnimator.start();
                viewPager.setCurrentItem(currentIndex + 1, true);
                setProgressBar(true);
                break;
        }

    }

    //Variables
    private boolean showLoading;
    /**
     * Card design; only its header style is used, and when it is null no section header is bound.
     */
    private CardDesignConfig cardConfig;
    private PostPagerAdapter adapter;
    private ZoomAnimationViewPager viewPager;
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private LinearLayout progressLayout;
    private LinearLayout loadFreshLayout;

    /**
     * The one animator the tap handlers can cancel; each new progress animation overwrites it, so
     * only the latest one started can be cancelled.
     */
    private ObjectAnimator progressAnimator;
    private Category category;

    /**
     * Cache shared with the caller, keyed by categoryIndex. setItems stores the trimmed list here,
     * so a later setup that reads the cache uses it without trimming it again.
     */
    private HashMap<Integer, ArrayList<NewsItem>> storyMap;
    private int categoryIndex;
    /**
     * True when the stories come from a fetch; only then does setItems cut the list to the
     * category's window.
     */
    private boolean fromApi;
    private boolean adsEnabled;
    private ArrayList<NewsItem> items = new ArrayList<>();

    /**
     * Raw pager position of the selected page, which can exceed the story count. progressIndex is
     * the same position reduced modulo the story count, and it picks the progress bar.
     */
    private int currentIndex = 0;
    private int progressIndex = 0;
    private Activity activity;
    private Context context;
    /**
     * The full list that setItems received, before trimming; it is handed to the adapter as its
     * filtered posts.
     */
    private ArrayList<NewsItem> passedStories;
    TextView viewAllTv, sectionName, noDataTv;
    Button viewAllButton;
    RelativeLayout sectionHeader;
    RelativeLayout noInternetLayout;

    /**
     * Only stores the context; nothing is shown until setup is called.
     */
    public SectionZoomInCarousalPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Looks up the header and no-internet views in the inflated carousel layout and hides both, so
     * the header appears only if bindHeader later makes it visible.
     */
    private void bindViews(View view){
        sectionName = view.findViewById(R.id.sectionName);
        viewAllButton = view.findViewById(R.id.viewAllButton);
        viewAllTv = view.findViewById(R.id.viewAll_tv);
        noDataTv = view.findViewById(R.id.noData_tv);
        sectionHeader = view.findViewById(R.id.sectionHeader);
        sectionHeader.setVisibility(GONE);
        noInternetLayout = view.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(GONE);
    }

    /**
     * Shows and styles the header only when a style is given and marked visible; otherwise the
     * header is hidden and its texts are cleared. Colours are read with Color.parseColor, which
     * throws IllegalArgumentException on a string it cannot parse.
     */
    private void bindHeader(View view, final Category category, SectionHeaderStyle headerStyle){
        if (headerStyle != null && headerStyle.visible) {
            noInternetLayout.setVisibility(GONE);
            noDataTv.setVisibility(GONE);
            sectionHeader.setVisibility(VISIBLE);

            sectionName.setText(category.name);
            sectionName.setTextSize(headerStyle.fontSize);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)sectionHeader.getLayoutParams();
            int minheight = sectionHeader.getMinimumHeight();
            // The height never drops below the view's minimum: a style height of 40 with a minimum
            // of 56 gives 56, while a style height of 72 gives 72.
            layoutParams.height = headerStyle.height > (int) minheight? (int)headerStyle.height : minheight;
            // margins holds left, top, right and bottom in that order, as setMargins takes them,
            // so it needs at least four entries.
            layoutParams.setMargins((int)(headerStyle.margins[0]),(int)(headerStyle.margins[1]),(int)(headerStyle.margins[2]),(int)(headerStyle.margins[3]));
            // The button stays hidden in both branches; the enabled flag only decides whether the
            // text link is shown.
            if (headerStyle.viewAllConfig.enabled) {
                viewAllTv.setVisibility(VISIBLE);
                viewAllTv.setTextSize(headerStyle.viewAllConfig.titleSize);
                viewAllButton.setVisibility(GONE);

                viewAllTv.setText(headerStyle.viewAllConfig.title);
            }
            else{
                viewAllTv.setVisibility(GONE);
                viewAllButton.setVisibility(GONE);
                viewAllButton.setTextSize(headerStyle.viewAllConfig.titleSize);
                viewAllButton.setText(headerStyle.viewAllConfig.title);
            }
            sectionName.setTextColor(Color.parseColor(headerStyle.fontColor));
            // The background colour is passed as the fallback that applyGradient uses when fewer
            // than two gradient colours are set.
            if (headerStyle.gradient != null && headerStyle.gradient.valid) {
                int color = Color.parseColor(headerStyle.backgroundColor);
                applyGradient(headerStyle.gradient, sectionHeader, color);
            } else
                sectionHeader.setBackgroundColor(Color.parseColor(headerStyle.backgroundColor));
            // Both handlers cast activity to MainActivityNewDesign, so this layout must be hosted
            // by that activity when a tap fires.
            viewAllButton.setOnClickListener(v -> openViewAll(category, v));
            viewAllTv.setOnClickListener(v -> openCategory(category, v));
            viewAllButton.setTextColor( Color.parseColor(headerStyle.viewAllConfig.fontColor));
            viewAllTv.setTextColor( Color.parseColor(headerStyle.viewAllConfig.fontColor));
        } else {
            sectionHeader.setVisibility(GONE);
            sectionName.setText("");
            viewAllButton.setText("");
            viewAllButton.setVisibility(GONE);
        }
    }

    private void openCategory(Category category, View v) {
        ((MainActivityNewDesign)activity).openCategory(category);
    }


    /**
     * Keeps the whole list for the adapter. For fetched data only, it then cuts the list to a
     * window that starts at category.sortOrder and holds up to category.postCount stories. With 20
     * stories, sortOrder 5 and postCount 10, the window is 5 to 14; with sortOrder 15 the end is
     * clamped to 20, giving 5 stories. An empty result shows the empty state instead of the
     * carousel, which also keeps buildProgressBars from dividing by zero.
     */
    private void setItems(ArrayList<NewsItem> stories) {
        setToBePassStories(stories);
        int baseIndex = category.sortOrder;
        int lastIndex = category.sortOrder+category.postCount;
        Logger.info("category_detail", "baseIndex- " + baseIndex +"lastIndex- "+lastIndex);
        if (lastIndex > stories.size())
            lastIndex = stories.size();
        try {
            if(fromApi)
                stories = new ArrayList<>(stories.subList(baseIndex, lastIndex));
        } catch (Exception e) {
            // This is reached when sortOrder lies past the clamped end, such as 25 on 20 stories,
            // where subList throws. The first postCount stories are taken instead, or the whole
            // list if it is no longer than that.
            if (stories.size() > category.postCount)
                stories = new ArrayList<>(stories.subList(0, category.postCount));
            e.printStackTrace();
        }
        items = stories;
        if (items.size() > 0) {
            if (storyMap != null)
                storyMap.put(categoryIndex, items);
            showCarousel();
        }
        else showEmptyState();
    }

    private void openViewAll(Category item, View view) {
        ((MainActivityNewDesign)activity).openCategory(item);
    }

    /**
     * The pager ends up with the CarouselPagerAdapter wrapping the PostPagerAdapter; the raw
     * adapter is set first and then replaced.
     */
    private void bindAdapter() {
        viewPager.setAdapter(adapter);
        CarouselPagerAdapter wrappedAdapter = new CarouselPagerAdapter(adapter);
        viewPager.setAdapter(wrappedAdapter);
    }


    /**
     * Adds one thin horizontal bar per story, sharing the display width evenly less 20 px each,
     * with a 10 px gap on the right. On a 1080 px wide display with 5 stories, each bar is 1080 /
     * 5 - 20 = 196 px wide and 5 px tall. It ends by starting the current bar's fill without the
     * reset.
     */
    private void buildProgressBars() {
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        final int progressWidth = width / items.size() - 20;
        for (int i = 0; i < items.size(); i++) {
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.zoom_carousal_progress));
            LinearLayout.LayoutParams layoutParams = new LayoutParams(progressWidth, 5);
            layoutParams.setMargins(0, 0, 10, 0);
            progressBar.setLayoutParams(layoutParams);
            progressLayout.addView(progressBar);
        }
        setProgressBar(false);
    }

    /**
     * Fetches the category's feed and uses only the stories of the first returned section; an
     * error shows the empty state. The result callback does nothing.
     */
    private void getDataFromApi() {

        FeedLoader.getInstance(context).loadFeed(category, FeedLoader.getInstance(context).buildUrl(category.id, 1, 20), new FeedLoader.BatchCallback() {
            @Override
            public void onBatch(ArrayList<Section> sections, int generation, boolean isLast) {
                ArrayList<NewsItem> stories;

                stories = sections.get(0).getStories();
                setItems(stories);

            }
        }, new FeedLoader.ErrorCallback() {
            @Override
            public void onError() {
                showEmptyState();
            }
        }, true, 0, new FeedLoader.LoadCallback() {
            @Override
            public void onResult(boolean hasCachedData) {

            }
        }, adsEnabled, 1, false);
    }

    /**
     * Starts the current bar filling from its present value to 100 over 7 seconds. When called
     * with animate on the first bar, every bar is first animated back to zero and the fill waits
     * 500 ms. At the default 300 ms duration, those resets finish before bar 0 starts.
     */
    private void setProgressBar(boolean animate) {
        if (progressIndex == 0 && animate) {
            for (int i = 0; i < items.size(); i++) {
                // Only the last of these animators stays in progressAnimator, so a tap can cancel
                // that one but not the others.
                progressAnimator = ObjectAnimator.ofInt((ProgressBar) progressLayout.getChildAt(i), "progress", 0);
                progressAnimator.start();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // progressIndex is read when the delay runs, so a page change within the 500
                    // ms fills the bar of the page selected by then.
                    progressAnimator = ObjectAnimator.ofInt((ProgressBar) progressLayout.getChildAt(progressIndex), "progress", 100).setDuration(7000);
                    progressAnimator.start();
                }
            }, 500);

        } else {
            progressAnimator = ObjectAnimator.ofInt((ProgressBar) progressLayout.getChildAt(progressIndex), "progress", 100).setDuration(7000);
            progressAnimator.start();
        }

    }


    /**
     * Adds a display-wide container with a centred indeterminate spinner 60 px tall. It stays
     * until showCarousel or showEmptyState removes all child views.
     */
    public void addLoadingView() {
        RelativeLayout layout = new RelativeLayout(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        layout.setLayoutParams(new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 60);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressBar.setLayoutParams(progressParams);
        layout.addView(progressBar);
        addView(layout);
    }

    /**
     * Sets a rectangle background whose shader is rebuilt on each resize, using the view's current
     * size rather than the width and height passed in. A label of "diagonal" runs top-left to
     * bottom-right and "vertical" runs top to bottom. Any other label, or none, runs left to
     * right.
     */
    public void applyGradient(final GradientConfig gradient, final View view, final int fallBackColor) {
        // The check requires two colours; with only two, the second colour also ends the gradient.
        // The gradient stops are at 0, 0.5 and 1.
        if (gradient.categories != null && gradient.categories.size() > 1) {
            final int color1 = Color.parseColor(gradient.categories.get(0));
            final int color2 = Color.parseColor(gradient.categories.get(1));
            final int color3 = gradient.categories.size() > 2 ? Color.parseColor(gradient.categories.get(2)) : color2;
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    LinearGradient linearGradient = null;
                    if (Helper.isNonEmpty(gradient.label)) {
                        if (gradient.label.equalsIgnoreCase("diagonal")) {
                            linearGradient = new LinearGradient(0, 0, view.getWidth(), view.getHeight(),//x0, y0, x1, y1
                                    new int[]{color1, color2, color3},
                                    new float[]{0, 0.5f, 1},
                                    Shader.TileMode.REPEAT);
                        } else {
                            if (gradient.label.equalsIgnoreCase("vertical"))
                                linearGradient = new LinearGradient(0, 0, 0, view.getHeight(),//x0, y0, x1, y1
                                        new int[]{color1, color2, color3},
                                        new float[]{0, 0.5f, 1},
                                        Shader.TileMode.REPEAT);
                            else
                                linearGradient = new LinearGradient(0, 0, view.getWidth(), 0,//x0, y0, x1, y1
                                        new int[]{color1, color2, color3},
                                        new float[]{0, 0.5f, 1},
                                        Shader.TileMode.REPEAT);
                        }
                    } else {//horizontal
                        linearGradient = new LinearGradient(0, 0, view.getWidth(), 0,//x0, y0, x1, y1
                                new int[]{color1, color2, color3},
                                new float[]{0, 0.5f, 1},
                                Shader.TileMode.REPEAT);
                    }

                    return linearGradient;
                }
            };
            PaintDrawable d = new PaintDrawable();
            d.setShape(new RectShape());
            d.setShaderFactory(shaderFactory);
            view.setBackground(d);

        } else view.setBackgroundColor(fallBackColor);
    }


    /**
     * Entry point. It must run before the other methods here, since it sets the activity, category
     * and cache they read. storyMap is read directly here, so it must not be null.
     */
    public void setup(ArrayList<NewsItem> items, Activity activity, boolean showLoading, Category category, HashMap<Integer, ArrayList<NewsItem>> storyMap, int categoryIndex, boolean fromApi, boolean adsEnabled, CardDesignConfig cardDesign) {
        this.activity = activity;
        cardConfig = cardDesign;
        this.showLoading = showLoading;
        this.category = category;
        this.storyMap = storyMap;
        this.categoryIndex = categoryIndex;
        // A category index with no stored stories is fetched, as an uncached one is.
        this.fromApi = fromApi || storyMap.get(categoryIndex) == null;
        this.adsEnabled = adsEnabled;
        // The spinner shows while a fetch runs; when the stories come from the cache, setItems
        // replaces it at once.
        addLoadingView();

        if (this.fromApi) {
            getDataFromApi();
        } else {

            setItems(this.storyMap.get(this.categoryIndex));
        }
    }

    /**
     * Replaces every child view, including the spinner or an earlier carousel, with a centred "No
     * posts found." text.
     */
    public void showEmptyState() {
        clearViews();
        RelativeLayout layout = new RelativeLayout(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        layout.setLayoutParams(new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 60);
        textView.setGravity(Gravity.CENTER);
        textView.setText("No posts found.");
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        textView.setLayoutParams(progressParams);
        layout.addView(textView);
        addView(layout);
    }

    public void clearViews() {
        removeAllViews();
    }

    /**
     * Rebuilds the carousel from items each time and discards the earlier views. The pager and
     * progress layout are looked up here before buildProgressBars, whose setProgressBar call
     * animates the bars in that layout.
     */
    public void showCarousel() {
        clearViews();
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.zoom_in_carousal_layout, this, false);
        loadFreshLayout = view.findViewById(R.id.ll_load_fresh);
        loadFreshLayout.setVisibility(View.GONE);
        rightLayout = view.findViewById(R.id.rightLL);
        leftLayout = view.findViewById(R.id.leftLL);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        progressLayout = view.findViewById(R.id.progressLL);
        viewPager = view.findViewById(R.id.zoomInCarousalVP);
        viewPager.setOffscreenPageLimit(0);
        // A page chosen through the adapter moves the pager there and restarts the bar fill for
        // it.
        adapter = new PostPagerAdapter(context, items, this, category, new PostPagerAdapter.PageSelectListener() {
            @Override
            public void onPageChanged(int position) {
                viewPager.setCurrentItem(position, true);
                setProgressBar(true);
            }
        });
        adapter.activity = activity;
        adapter.setFilteredPosts(passedStories);
        bindAdapter();
        buildProgressBars();
        viewPager.setOnPageChangeListener(new BaseViewPager.OnCarouselPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 5 stories, pager position 7 gives progressIndex 2, the bar of the third
                // story.
                progressIndex = position % items.size();
                currentIndex = position;
                adapter.setCurrentPosition(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        try {
            // With showLoading, the load-fresh banner is shown and the adapter is bound again;
            // either way, the banner is hidden after 3 seconds below.
            if (showLoading) {
                loadFreshLayout.setVisibility(View.VISIBLE);
                bindAdapter();
            } else
                loadFreshLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFreshLayout.setVisibility(GONE);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //bindViews
        bindViews(view);
        // The header is bound only when there is a card design; without one, bindViews leaves the
        // header hidden.
        if (cardConfig != null) {

            SectionHeaderStyle sectionHeaderStyle = cardConfig.header;
            bindHeader(view,category,sectionHeaderStyle);
        }
        // The inflated layout is added last, after the pager, bars and header are set up.
        addView(view);
    }

    public void setToBePassStories(ArrayList<NewsItem> stories) {
        this.passedStories = stories;
    }

}
