/*
 * Shows one feed category as a swiping carousel of posts, with page dots and an optional styled
 * header, inside a LinearLayout. bindSection must be called first. It stores the configuration,
 * shows a spinner, and then either loads the category through FeedLoader or takes the posts from a
 * caller-owned cache map keyed by page index. Both paths end in onPostsLoaded, which trims the
 * list to the category's window and calls showCarousel, or calls showNoPostsMessage when nothing
 * remains. showCarousel replaces all children with an inflated layout, wires a wrapped pager
 * adapter, sizes the pager and then binds and styles the header.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.config.GradientConfig;
import com.ralvotor.whitelabel.config.SectionHeaderStyle;
import com.ralvotor.whitelabel.mvp.FeedLoader;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.utilities.CarouselPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionCarouselPostsLayout extends LinearLayout {

    /**
     * Card settings taken from defaultCard in bindSection; they pick the card layout resource and
     * drive the pager height rules in showCarousel.
     */
    CardConfig section;
    RelativeLayout sectionHeader;
    Button viewAllButton;
    TextView viewAllTextView;
    TextView sectionNameTextView;
    TextView noDataTextView;
    RelativeLayout noInternetLayout;
    Activity activity;
    /**
     * When true, showCarousel shows the load-fresh banner and sets up the pager adapter a second
     * time.
     */
    private boolean loadFresh;
    private LinearLayout loadFreshLayout;
    private Category feedSection;
    /**
     * The full list before onPostsLoaded trims it; it is handed to the adapter as override posts.
     */
    private ArrayList<NewsItem> toBePassStories;
    /**
     * Map owned by the caller and shared across sections, keyed by pageIndex; trimmed post lists
     * are stored here after a load.
     */
    private HashMap<Integer, ArrayList<NewsItem>> storiesCache;
    private int pageIndex;
    private boolean cacheEnabled;
    private CardDesignConfig themeConfig;
    /**
     * Besides choosing fetch or cache, this decides whether onPostsLoaded slices the list by
     * sortOrder.
     */
    private boolean fetchFromApi;

    /**
     * The trimmed list shown in the pager; onPageSelected reduces pager positions modulo its size.
     */
    ArrayList<NewsItem> posts = new ArrayList<>();
    FeedPagerAdapter adapter;
    ViewPager pager;
    LinearLayout navigationLayout;
    Handler handler=new Handler();
    /**
     * Read ids given to the adapter as labels; replaced through setAllReadIds.
     */
    private ArrayList<String> readIds=new ArrayList<>();

    public Context context;
    public SectionCarouselPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    /**
     * Looks up the header views in the freshly inflated layout and hides the header and the
     * no-internet layout. It must run before applySectionHeader, which writes to these fields.
     */
    private void bindHeaderViews(View mainView) {
        sectionNameTextView = mainView.findViewById(R.id.sectionName);
        viewAllButton = mainView.findViewById(R.id.viewAllButton);
        viewAllTextView = mainView.findViewById(R.id.viewAll_tv);

        noDataTextView  = mainView.findViewById(R.id.noData_tv);
        sectionHeader = mainView.findViewById(R.id.sectionHeader);

        sectionHeader.setVisibility(GONE);

        noInternetLayout = mainView.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(GONE);
    }

    private void applySectionHeader(View mainView, Category section, SectionHeaderStyle style) {
        // A missing or invisible style leaves the header hidden and blanks its texts.
        if (style == null || !style.visible) {
            sectionHeader.setVisibility(GONE);
            sectionNameTextView.setText("");
            viewAllButton.setText("");
            viewAllButton.setVisibility(GONE);
         } else {
            noInternetLayout.setVisibility(GONE);
            noDataTextView.setVisibility(GONE);

            sectionHeader.setVisibility(VISIBLE);
            sectionNameTextView.setText(section.name);
            sectionNameTextView.setTextSize(style.secondaryFontSize);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sectionHeader.getLayoutParams();
            int currentHeight = sectionHeader.getMinimumHeight();
            // Keeps the larger of the configured minimum height, truncated, and the view's own
            // minimum height; for example minHeight 48.9 with a minimum of 40 gives 48.
            layoutParams.height = (int) style.minHeight > currentHeight ? (int) style.minHeight : currentHeight;
            // Reads four margin values in the order left, top, right, bottom, so the array needs
            // at least four entries.
            layoutParams.setMargins((int)style.margins[0], (int)style.margins[1], (int)style.margins[2], (int)style.margins[3]);

            // When view-all is enabled only the text view is shown. Otherwise both controls stay
            // hidden, though the button still receives its size and title.
            if (style.viewAllConfig.enabled) {
                viewAllTextView.setVisibility(VISIBLE);
                viewAllTextView.setTextSize(style.viewAllConfig.titleSize);
                viewAllButton.setVisibility(GONE);
                viewAllTextView.setText(style.viewAllConfig.title);
            } else {
                viewAllTextView.setVisibility(GONE);
                viewAllButton.setVisibility(GONE);
                viewAllButton.setTextSize(style.viewAllConfig.titleSize);
                viewAllButton.setText(style.viewAllConfig.title);
            }

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // every color in the style must be well formed.
            sectionNameTextView.setTextColor(Color.parseColor(style.fontColor));
            // The plain background color is passed as the fallback used when the gradient has
            // fewer than three colors.
            if (style.gradient != null && style.gradient.valid) {
                int   fromColor = Color.parseColor(style.backgroundColor);
                applyGradientBackground(style.gradient, sectionHeader, fromColor);
             } else {
                sectionHeader.setBackgroundColor(Color.parseColor(style.backgroundColor));
             }

            // Both handlers capture the category being bound, so a click opens that category.
            viewAllButton.setOnClickListener(view -> onViewAllButtonClick(section, view));
            viewAllTextView.setOnClickListener(view -> onViewAllTextClick(section, view));

            viewAllButton.setTextColor(Color.parseColor(style.viewAllConfig.fontColor));
            viewAllTextView.setTextColor(Color.parseColor(style.viewAllConfig.fontColor));
        }
    }



    /**
     * Casts the host activity to MainActivityNewDesign; any other activity type throws
     * ClassCastException here.
     */
    private void onViewAllTextClick(Category section, View view) {
       ((MainActivityNewDesign) activity).openCategory(section);
    }



    /**
     * The untrimmed list is kept first so the adapter can receive it later as override posts.
     */
    private void onPostsLoaded(ArrayList<NewsItem> postList) {
        setToBePassStories(postList);
        // The window starts at sortOrder and spans postCount items, clamped to the list size. For
        // example sortOrder 2 and postCount 5 on a list of 4 give base 2 and last 4, keeping items
        // 2 and 3.
        int base = feedSection.sortOrder;
        int last = feedSection.sortOrder + feedSection.postCount;
        Logger.info("category_detail","baseIndex- "+base+"lastIndex- "+last);
        if(last>postList.size()){
            last = postList.size();
        }
        // subList throws when base is negative or larger than last. For example sortOrder 6 on a
        // list of 4 gives last 4, so the catch falls back to the first postCount items.
        try {
            // On the cache path the list was already trimmed before it was cached, so it is used
            // as it is.
            if (fetchFromApi){
                postList = new ArrayList<NewsItem>(postList.subList(base, last));
            }

        } catch (Exception e) {

            if (postList.size() > feedSection.postCount){
                postList = new ArrayList<NewsItem>(postList.subList(0, feedSection.postCount));
            }
            e.printStackTrace();
        }
        posts = postList;

        if(posts.size()>0) {
            // The trimmed list is cached under this page index, so a later bind on the cache path
            // reuses it without slicing again.
            if (storiesCache != null) {
                storiesCache.put(pageIndex, posts);
            }
            showCarousel();
        }else {
            showNoPostsMessage();
        }
    }

    /**
     * Same action as the text click: opens the category in the host activity, which must be a
     * MainActivityNewDesign.
     */
    private void onViewAllButtonClick(Category section, View view) {
        ((MainActivityNewDesign) activity).openCategory(section);
    }



    /**
     * The raw adapter is set and then replaced by a CarouselPagerAdapter that wraps it, so the
     * pager ends up holding the wrapper.
     */
    private void setupPagerAdapter() {
        pager.setAdapter(adapter);
        CarouselPagerAdapter carouselPagerAdapter = new CarouselPagerAdapter(adapter);
        pager.setAdapter(carouselPagerAdapter);
    }

    /**
     * Only the first Section of a batch is read, and its stories go through onPostsLoaded. An
     * error shows the no-posts message, and the final load result is ignored.
     */
    private void getDataFromApi() {
        FeedLoader.getInstance(context).loadFeed(feedSection, FeedLoader.getInstance(context).buildUrl(feedSection.id, 1, 20),
                new FeedLoader.BatchCallback() {
                    @Override
                    public void onBatch(ArrayList<Section> sectionDatas, int page, boolean fromPreloadCache) {
                        // get(0) throws IndexOutOfBoundsException if the batch list is empty.
                        ArrayList<NewsItem> currentList = sectionDatas.get(0).getStories();
                        onPostsLoaded(currentList);
                    }
                },
                new FeedLoader.ErrorCallback() {
                    @Override
                    public void onError() {
                        showNoPostsMessage();
                    }
                },
                true, 0,
                new FeedLoader.LoadCallback() {
                    @Override
                    public void onResult(boolean success) {
                    }
                },
                cacheEnabled, 1, false);
    }

    /**
     * Adds one 15 by 15 pixel dot per post with a 5 pixel right margin, marking the first as
     * selected. All dots share one params object, and the container is empty because showCarousel
     * has just inflated it.
     */
    private void setNavigation(int size){
        LinearLayout.LayoutParams params = new LayoutParams(15,15);
        params.setMargins(0, 0, 5, 0);
        for (int i = 0; i < size; i++) {
            ImageView image = new ImageView(context);
            image.setImageResource(i == 0 ? R.drawable.dot_selected : R.drawable.dot_unselected);
            image.setLayoutParams(params);
            navigationLayout.addView(image);
        }
    }

    /**
     * Adds a screen-wide holder with a centered indeterminate spinner 60 pixels tall. It stays
     * until clearViews runs in showCarousel or showNoPostsMessage.
     */
    public void showLoadingIndicator() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 60);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        spinner.setLayoutParams(lp);
        relativeLayout.addView(spinner);
        addView(relativeLayout);
    }

    public void applyGradientBackground(GradientConfig gradient, View targetView, int fallbackColor) {
        List<String> catGradient  = gradient.categories;
        // three colors are read below, so at least three entries are needed
        if (catGradient != null && catGradient.size() > 2) {
            final int fromColor = Color.parseColor(catGradient.get(0));
            final int middleColor = Color.parseColor(catGradient.get(1));
            final int toColor = Color.parseColor(catGradient.get(2));

            // On each resize the end point of the gradient is taken from the target view's current
            // size, not from the width and height passed in. "diagonal" gives (width, height),
            // "vertical" gives (0, height), and any other or blank label gives a horizontal
            // (width, 0).
            ShapeDrawable.ShaderFactory gradientFactory = new ShapeDrawable.ShaderFactory() {
                float x  =0;
                float y  =0;

                @Override
                public Shader resize(int width, int height) {
                    if (Helper.isNonEmpty(gradient.label)) {
                        if (gradient.label.equalsIgnoreCase("diagonal")) {
                            x = targetView.getWidth();
                            y = targetView.getHeight();
                        } else if (gradient.label.equalsIgnoreCase("vertical")) {
                            x = 0;
                            y = targetView.getHeight();
                        } else {
                            x = targetView.getWidth();
                            y = 0;
                        }
                    } else {
                        x = targetView.getWidth();
                        y = 0;
                    }
                    return new LinearGradient(0.0f, 0.0f, x, y,
                            new int[]{fromColor, middleColor, toColor},
                            new float[]{0, 0.5f, 1}, Shader.TileMode.REPEAT);
                }
            };

            //set PaintDrawable and gradient background to the target view
            PaintDrawable paint = new PaintDrawable();
            // A RectShape with the shader factory fills the whole view with the three-stop
            // gradient, with the stops at 0, 0.5 and 1.
            paint.setShape(new RectShape());
            paint.setShaderFactory(gradientFactory);
            targetView.setBackground(paint);
        } else {
            targetView.setBackgroundColor(fallbackColor);
        }
    }

    /**
     * Stores all inputs, shows the spinner, chooses the card settings and then starts the load, in
     * that order.
     */
    public void bindSection(ArrayList<NewsItem> items, CardDesignConfig card, Activity activity, boolean showloadFreshSection, Category feedSection, HashMap<Integer, ArrayList<NewsItem>> storiesCache, int pageIndex, boolean fetchFromApi, boolean cacheEnabled) {
        this.themeConfig = card;
        this.activity = activity;
        this.loadFresh = showloadFreshSection;
        this.feedSection = feedSection;
        this.storiesCache = storiesCache;
        this.pageIndex = pageIndex;
        this.cacheEnabled =cacheEnabled;
        // A page index with no cached entry is fetched, as an uncached page is.
        this.fetchFromApi = fetchFromApi || storiesCache.get(pageIndex) == null;
        showLoadingIndicator();
        // This must be set before loading, because on the cache path onPostsLoaded runs
        // synchronously and showCarousel reads it.
        section = card.defaultCard;
        if (this.fetchFromApi) {
            getDataFromApi();
        } else {
            // On the cache path, the stories come from the shared cache by page index.
            onPostsLoaded(this.storiesCache.get(pageIndex));
        }
    }

    /**
     * Removes every child, including the spinner or an earlier carousel, and adds a centered "No
     * posts found." text across the screen width.
     */
    public void showNoPostsMessage() {
        clearViews();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView message = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 60);
        message.setGravity(Gravity.CENTER);
        message.setText("No posts found.");

        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        message.setLayoutParams(lp);
        relativeLayout.addView(message);
        addView(relativeLayout);
    }

    public void clearViews() {
        removeAllViews();
    }

    /**
     * Called only when posts is non-empty, so the modulo in onPageSelected never divides by zero.
     */
    public void showCarousel() {
        clearViews();
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; the view is added at the end, after the pager and header are
        // configured.
        View mainView = inflater.inflate(R.layout.theme4_top_story_crousal_layout, this, false);
        Helper.getThemeDarkenedColor(context, AppConfig.getCurrent().designConfig);
        loadFreshLayout =  mainView.findViewById(R.id.ll_load_fresh);
        loadFreshLayout.setVisibility(View.GONE);
        pager = mainView.findViewById(R.id.topStoryPager);
        if(Helper.isNonEmpty(feedSection.bgColor)){
            pager.setBackgroundColor(Color.parseColor(feedSection.bgColor));
        }
        // The adapter receives the trimmed posts, the card layout for the style type, and the
        // category.
        adapter = new FeedPagerAdapter(context,posts,this,section, Helper.getCardLayoutResource(section.styleType),feedSection);
        adapter.activity = activity;
        adapter.setLabels(readIds);
        adapter.setOverridePosts(toBePassStories);
        setupPagerAdapter();


        // Taking a minimum height for setuping top story view.

        int height = pager.getMinimumHeight();

        // When an image ratio is set and the style is not one of the three banner types, the pager
        // wraps its content. Otherwise it takes the card height when that exceeds the minimum, so
        // a minimum of 200 and a height of 320.5 give 320; on API 15 and lower the height is 0.
        if (Helper.isNonEmpty(section.imageRatio) && !section.styleType.equalsIgnoreCase("banner")
                && !section.styleType.equalsIgnoreCase("leftImageBanner")&& !section.styleType.equalsIgnoreCase("rightImageBanner")) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // if we have a card height then take that height.
            if ((int)section.height > height)
                height = (int) section.height;
        } else {
            height = 0;
        }

        pager.getLayoutParams().height=height;
        pager.requestLayout();

        navigationLayout=  mainView.findViewById(R.id.ll_slider_icons);
        setNavigation(posts.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
            @Override
            public void onPageSelected(int i) {
                // Maps the wrapper's position back to a post index; for example with 5 posts,
                // position 7 selects dot 2.
                int normalizedPosition = i%posts.size();
                try {


                // Any exception from a missing dot or a failed cast is swallowed, so indicator
                // updates can silently fail.
                for (int j=0; j < posts.size(); j++){
                    ImageView imageView = (ImageView) navigationLayout.getChildAt(j);
                    if (j == normalizedPosition) {
                        imageView.setImageResource(R.drawable.dot_selected);
                    } else {
                        imageView.setImageResource(R.drawable.dot_unselected);
                    }
                }
                }catch (Exception e){}

            }
        });
        pager.setCurrentItem(0);


        try {
            // On load-fresh the banner is shown and the pager gets a second, new wrapper adapter.
            if (loadFresh) {
                loadFreshLayout.setVisibility(View.VISIBLE);
                setupPagerAdapter();
            } else {
                loadFreshLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The banner is hidden after 3000 milliseconds whether or not it was shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFreshLayout.setVisibility(GONE);
                }
            }, 3000);
        }catch (Exception e){
            e.printStackTrace();
        }


        bindHeaderViews(mainView);
        // Without a theme config the header stays hidden, as bindHeaderViews left it.
        if (themeConfig != null) {
            SectionHeaderStyle headerStyle = themeConfig.header;
            applySectionHeader(mainView, feedSection, headerStyle);
        }

        addView(mainView);
    }

    /**
     * Forwards the ids to an existing adapter; before showCarousel runs they are only stored and
     * are passed on when the adapter is created.
     */
    public void setAllReadIds(ArrayList<String> allReadNewsIds) {
        this.readIds = allReadNewsIds;
        if (adapter != null) {
            adapter.setLabels(this.readIds);
        }
    }

    /**
     * Called by onPostsLoaded with the untrimmed list.
     */
    public void setToBePassStories(ArrayList<NewsItem> toBePassStories) {
        this.toBePassStories = toBePassStories;
    }
}
