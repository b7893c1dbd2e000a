/*
 * Drives one category listing screen. init binds views from the given layout, sets colours and a
 * grid layout, starts a shimmer placeholder and calls load. load rebuilds a single empty Section
 * and creates a FeedSectionAdapter over the shared sections and categories lists. It then either
 * fetches the feed through FeedLoader when paginated, or takes the stories cached in itemsByPage
 * at pageIndex. Both routes end in showItems, which trims the stories to the category's window,
 * styles the section header, hides the loading views and refreshes the adapter; subclasses decide
 * what a header tap does through onCategorySelected.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AdBannerConfig;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.config.CategoryConfig;
import com.ralvotor.whitelabel.config.GradientConfig;
import com.ralvotor.whitelabel.config.ListingConfig;
import com.ralvotor.whitelabel.config.SectionHeaderStyle;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PollStore;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CategoryListView {
    ShimmerFrameLayout shimmerView;
    Button viewAllButton;
    TextView viewAllTextView, sectionNameView;
    public FeedSectionAdapter adapter;
    RelativeLayout sectionHeader, noInternetLayout;
    ArrayList<Section> sections;
    ProgressBar progressBar;
    TextView noDataView;
    private LinearLayout inflatedLayout;
    private Category category;
    private RecyclerView itemsRecycler;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout loadMoreLayout, loadFreshLayout;
    private ProgressBar spinner;
    private TextView errorView;
    private int currentPage = 1;
    private Handler handler = new Handler();
    private PollStore savedHelper;
    /**
     * Mirrors the adapter's footer state through the onStateChanged override in load;
     * hideLoadingViews resets it to false.
     */
    private boolean loadingMore = false;
    /**
     * Categories handed to the adapter; init appends the current category on each call and
     * buildSections appends one per configured section.
     */
    ArrayList<Category> categories = new ArrayList<>();
    public boolean loading = false;
    private ListingConfig widgetStyle;
    private int offset = 0;
    private ArrayList<String> savedIds = new ArrayList<>();
    private CardDesignConfig listConfig;
    private View headerView;
    /**
     * Stories cached per page index and shared with the caller by reference; showItems writes the
     * shown stories back under pageIndex, and the non-paginated path reads them from there.
     */
    private HashMap<Integer, ArrayList<NewsItem>> itemsByPage;
    private boolean paginated;
    private int pageIndex;
    private ArrayList<Section> defaultSections;
    private AdBannerConfig layoutStyle;
    private boolean refreshable;
    private Snackbar snackbar;

    /**
     * Receives the category whose header "view all" text or button was tapped; the adapter's own
     * item taps go to the host activity instead.
     */
    public abstract void onCategorySelected(Category selected);

    // Every item spans the full row; the card design override is still resolved.
    private int resolveSpan(int position, Activity activity, Category category) {
        int spanCount = 2;
        CardDesignConfig cardDesign = category.type.equalsIgnoreCase("photos") ?
                AppConfig.getCurrent().designConfig.photosList :
                category.type.equalsIgnoreCase("videos") ?
                        AppConfig.getCurrent().designConfig.videosList
                        : AppConfig.getCurrent().designConfig.newsList;

        CardDesignConfig listConf = ConfigHelper.resolveOverride(activity, cardDesign, category.id);
        ConfigHelper.getSpanCount(listConf);
        return spanCount;
    }


    public void init(View listActivityView, Activity activity, Category mCategory, CardDesignConfig listConfig, HashMap<Integer, ArrayList<NewsItem>> listHashMap, int pageIndex, boolean paginated, boolean refreshable) {
        category = mCategory;
        this.listConfig = listConfig;
        headerView = listActivityView;
        itemsByPage = listHashMap;
        this.paginated = paginated;
        this.pageIndex = pageIndex;
        this.refreshable = refreshable;

        // The feed listing style is read once per instance; if that fails it stays null, the
        // listingSettings read below then throws and is caught as well, and layoutStyle stays
        // null.
        if (widgetStyle == null)
            try {
                widgetStyle = AppConfig.getCurrent().feedConfig.feed;
            } catch (Exception e) {
                e.printStackTrace();
            }


        if (layoutStyle == null)
            try {
                layoutStyle = widgetStyle.listingSettings;
            } catch (Exception e) {
                e.printStackTrace();
            }


        inflatedLayout = listActivityView.findViewById(R.id.inflatedLL);
        itemsRecycler = listActivityView.findViewById(R.id.itemsRecyclerView);
        loadMoreLayout = listActivityView.findViewById(R.id.ll_load_more);
        loadFreshLayout = listActivityView.findViewById(R.id.ll_load_fresh);
        spinner = listActivityView.findViewById(R.id.pw_spinner);
        shimmerView = listActivityView.findViewById(R.id.shimmer_view_container);
        errorView = listActivityView.findViewById(R.id.errorTV);
        // Background colours are applied in turn: reviewBackgroundColor here, then
        // listConfig.backgroundColor, then category.bgColor when non-empty, so the last one that
        // parses is what shows.
        itemsRecycler.setBackgroundColor(Color.parseColor(AppConfig.getCurrent().designConfig.reviewBackgroundColor));
        listActivityView.setBackgroundColor(Color.parseColor(AppConfig.getCurrent().designConfig.backgroundColor));
        // Two columns, but the span lookup returns 2 for every position, so each item takes a
        // whole row.
        gridLayoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
        gridLayoutManager.setAutoMeasureEnabled(true);
        itemsRecycler.setHasFixedSize(false);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {


            @Override
            public int getSpanSize(int position) {
                return resolveSpan(position, activity, mCategory);
            }
        });

        itemsRecycler.setLayoutManager(gridLayoutManager);


        // With loading reset to false here, init takes the listConfig branch below, adds the
        // category and starts the shimmer.
        loading = false;


        if (loading) {
            try {
                itemsRecycler.setBackgroundColor(Color.parseColor(AppConfig.getCurrent().designConfig.homeConfig.backgroundColor));
            } catch (Exception e) {
            }
            if (AppConfig.getCurrent().designConfig.homeConfig.items != null && AppConfig.getCurrent().designConfig.homeConfig.items.size() > 0) {
                buildSections(
                        AppConfig.getCurrent().designConfig.homeConfig.sections
                );

            } else {
                categories.add(category);

            }
        } else {

            // A null listConfig or an unparsable colour is swallowed, and the earlier background
            // stays.
            try {
                String bgColor = listConfig.backgroundColor;
                itemsRecycler.setBackgroundColor(Color.parseColor(bgColor));
            } catch (Exception e) {
            }
            categories.add(category);

        }


        if (!loading) {
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.startShimmer();
        }

        if (Helper.isNonEmpty(category.bgColor)) {
            itemsRecycler.setBackgroundColor(Color.parseColor(category.bgColor));
        }
        // load must come after the views above are bound, since it sets the adapter on
        // itemsRecycler and later hides the shimmer started here.
        load(activity, mCategory);
    }

    /**
     * Builds a new adapter on each call, so read ids and the footer flag from an earlier adapter
     * are replaced.
     */
    void load(Activity activity, Category currentCategory) {
        Logger.info("inload", " currentCategory Name- " + currentCategory.name);
        // Must run before the adapter is built, because the adapter receives this sections list.
        resetSections();
        adapter = new FeedSectionAdapter(
                sections,
                loading,
                categories,
                activity, true) {
            // Item taps cast the activity to MainActivityNewDesign, so any other host activity
            // raises ClassCastException here.
            @Override
            public void onItemSelected(Category selected) {
                ((MainActivityNewDesign)activity).openCategory(selected);
            }

            @Override
            public void onStateChanged(boolean isFooterEnabled) {
                loadingMore = isFooterEnabled;
            }
        };
        adapter.setHeaderContainer(inflatedLayout);
        adapter.setSectionOverride(listConfig);
        adapter.setWindowManager(activity.getWindowManager());
        // Read ids are loaded only after the adapter exists, because loadSavedItems hands them
        // straight to it.
        loadSavedItems(activity);
        itemsRecycler.setAdapter(adapter);
        currentPage = 1;
        adapter.setFeedType(currentPage);
        // bindViews has to run before showItems, whose header binding uses the views it looks up.
        bindViews(headerView);
        if (paginated) {
            loadCategoryItems(activity);
        } else {
            // Expects a story list cached at pageIndex; the section built here is replaced inside
            // showItems when that list is non-empty.
            ArrayList<NewsItem> stories = itemsByPage.get(pageIndex);
            sections.clear();
            Section section = new Section(
                    currentCategory,
                    stories,
                    currentCategory.label,
                    null);
            sections.add(section);
            showItems(sections,
                    stories,
                    activity);

        }

    }

    /**
     * Fetches the PollStore singleton lazily and swaps savedIds for the stored read ids; any
     * failure is swallowed, and the adapter is left without read markers.
     */
    private void loadSavedItems(Activity activity) {
        try {
            if (savedHelper == null)
                savedHelper = PollStore.getInstance(activity);
            savedIds.clear();
            savedIds = savedHelper.getReadIds(activity);
            adapter.setReadIds(savedIds);
        } catch (Exception e) {
        }
    }


    private void onEmpty(Context context) {


    }


    /**
     * Hides the section header and the no-internet layout until bindHeader decides what to show.
     */
    private void bindViews(View headerView) {
        sectionNameView = headerView.findViewById(R.id.sectionName);
        viewAllButton = headerView.findViewById(R.id.viewAllButton);
        viewAllTextView = headerView.findViewById(R.id.viewAll_tv);
        noDataView = headerView.findViewById(R.id.noData_tv);
        sectionHeader = headerView.findViewById(R.id.sectionHeader);
        sectionHeader.setVisibility(View.GONE);

        noInternetLayout = headerView.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);
        progressBar = headerView.findViewById(R.id.progressBar);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for malformed colour strings, and nothing
     * in this method catches it.
     */
    private void bindHeader(View mainContainer, Category category, SectionHeaderStyle headerStyle) {
        if (headerStyle != null && headerStyle.visible) {
            noInternetLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            sectionHeader.setVisibility(View.VISIBLE);
            sectionNameView.setText(category.name);
            sectionNameView.setTextSize(headerStyle.secondaryFontSize);
            RelativeLayout.LayoutParams headerParam = (RelativeLayout.LayoutParams) sectionHeader.getLayoutParams();
            int heightPX = sectionHeader.getMinimumHeight();
            // Height is the larger of the configured minHeight, truncated to int, and the view's
            // minimum height: a minHeight of 48.7 with a 40 px minimum gives 48.
            headerParam.height = (int) headerStyle.minHeight > heightPX ? (int) headerStyle.minHeight : heightPX;
            // margins are read as left, top, right and bottom, the order setMargins takes, so the
            // array needs at least four entries.
            headerParam.setMargins(
                    (int) headerStyle.margins[0],
                    (int) headerStyle.margins[1],
                    (int) headerStyle.margins[2],
                    (int) headerStyle.margins[3]
            );


            // When enabled, the text link is shown and the button hidden; when disabled, both are
            // hidden, though the button still gets its size and title.
            if (headerStyle.viewAllConfig.enabled) {
                viewAllTextView.setVisibility(View.VISIBLE);
                viewAllTextView.setTextSize(headerStyle.viewAllConfig.titleSize);
                viewAllButton.setVisibility(View.GONE);
                viewAllTextView.setText(headerStyle.viewAllConfig.title);

            } else {
                viewAllTextView.setVisibility(View.GONE);
                viewAllButton.setVisibility(View.GONE);

                viewAllButton.setTextSize(headerStyle.viewAllConfig.titleSize);
                viewAllButton.setText(headerStyle.viewAllConfig.title);
            }

            sectionNameView.setTextColor(Color.parseColor(headerStyle.fontColor));
            // A valid gradient goes through applyBackground, which falls back to backgroundColor
            // when it has fewer than two colours.
            if (headerStyle.gradient != null && headerStyle.gradient.valid) {
                int background = Color.parseColor(headerStyle.backgroundColor);
                applyBackground(headerStyle.gradient, sectionHeader, background);
            } else {
                sectionHeader.setBackgroundColor(Color.parseColor(headerStyle.backgroundColor));
            }
            viewAllButton.setOnClickListener(view -> onHeaderButtonClick(category, view));
            viewAllTextView.setOnClickListener(view -> onHeaderClick(category, view));
            viewAllButton.setTextColor(Color.parseColor(headerStyle.viewAllConfig.fontColor));
            viewAllTextView.setTextColor(Color.parseColor(headerStyle.viewAllConfig.fontColor));
        } else {
            sectionHeader.setVisibility(View.GONE);
            sectionNameView.setText("");
            viewAllButton.setText("");
            viewAllButton.setVisibility(View.GONE);
        }


    }

    private void onHeaderClick(Category category, View view) {
        onCategorySelected(category);

    }

    /**
     * Builds one empty Section per configured category and adds each category as well; sections
     * and defaultSections hold the same Section objects.
     */
    private void buildSections(ArrayList<CategoryConfig> categoryConfig) {
        sections = new ArrayList<>();
        defaultSections = new ArrayList<>();
        for (int i = 0; i < categoryConfig.size(); i++) {
            CategoryConfig config = categoryConfig.get(i);
            categories.add(config.category);
            Section section = new Section(config.category, new ArrayList<>(), config.category.label, config.sectionConfig);
            sections.add(section);
            defaultSections.add(section);
        }
    }

    /**
     * The shimmer is hidden only when not loading; calling adapter.onStateChanged(false) also
     * clears loadingMore through the override in load.
     */
    private void hideLoadingViews() {
        if (!loading && shimmerView != null) {
            shimmerView.setVisibility(View.GONE);
            if (shimmerView.isShimmerStarted())
                shimmerView.stopShimmer();
        }
        spinner.setVisibility(View.GONE);
        adapter.onStateChanged(false);
        loadMoreLayout.setVisibility(View.GONE);
        loadFreshLayout.setVisibility(View.GONE);


    }

    /**
     * The sections parameter shadows the field: the adapter gets the parameter as its sub
     * sections, while the displayed list is the field.
     */
    private void showItems(ArrayList<Section> sections,
                           ArrayList<NewsItem> stories,
                           Context context) {
        if (listConfig != null) {
            SectionHeaderStyle sectionHeaderStyle = listConfig.header;
            bindHeader(headerView, category, sectionHeaderStyle);


        }
        adapter.setSubSections(sections);
        // The window starts at sortOrder and holds up to postCount stories, clipped to the list
        // size: sortOrder 5, postCount 10 and 12 stories give indices 5 to 11.
        int baseIndex = category.sortOrder;
        int lastIndex = category.sortOrder + category.postCount;
        Logger.info("category_detail", "baseIndex- " + baseIndex + "lastIndex- " + lastIndex);


        if (lastIndex > stories.size())
            lastIndex = stories.size();


        // Trimming happens only when paginated; if the window is invalid, such as a sortOrder past
        // the end, subList throws, the exception is logged and the untrimmed list is used.
        try {
            if (paginated) {

                stories = new ArrayList(stories.subList(baseIndex, lastIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoadingViews();

        if (snackbar != null)
            snackbar.dismiss();

        // A non-empty list replaces the field's sections with one Section and is cached in
        // itemsByPage under pageIndex before the adapter redraws; an empty list leaves the
        // previous sections in place.
        if (stories.size() > 0) {
            this.sections.clear();
            Section section = new Section(category,
                    stories,
                    category.label, null);
            this.sections.add(section);
            if (itemsByPage != null)
                itemsByPage.put(pageIndex, stories);
            adapter.notifyDataSetChanged();


        } else {
            hideLoadingViews();

            onEmpty(context);
        }
    }


    /**
     * When not loading, starts sections and defaultSections with one shared empty Section for the
     * current category.
     */
    private void resetSections() {


        if (!loading) {
            sections = new ArrayList<>();
            defaultSections = new ArrayList<>();
            Section section = new Section(category, new ArrayList<>(), category.label, null);
            sections.add(section);
            defaultSections.add(section);
        }
    }

    /**
     * Requests the category's feed with a URL built from its id and the fixed arguments 1 and 20.
     * The first returned section's stories go to showItems, while an error only hides the loading
     * views; refreshable is passed through unchanged.
     */
    private void loadCategoryItems(Context context) {

        FeedLoader.getInstance(context).loadFeed(category, FeedLoader.getInstance(context).buildUrl(category.id, 1, 20), new FeedLoader.BatchCallback() {
            @Override
            public void onBatch(ArrayList<Section> sections, int index, boolean hasMore) {
                ArrayList<NewsItem> stories = sections.get(0).getStories();
                showItems(sections,
                        stories,
                        context);

            }
        }, new FeedLoader.ErrorCallback() {
            @Override
            public void onError() {
                hideLoadingViews();
                onEmpty(context);

            }
        }, true, 0, new FeedLoader.LoadCallback() {
            @Override
            public void onResult(boolean loadedFromServer) {


            }
        }, refreshable, 1, false);

    }


    private void onHeaderButtonClick(Category category, View view) {
        onCategorySelected(category);

    }


    /**
     * Needs at least two gradient colours; with fewer, the plain background colour is used. With
     * exactly two, the second colour also fills the last stop.
     */
    public void applyBackground(GradientConfig gradientConfig, View widget, int background) {

        if (gradientConfig.categories == null || gradientConfig.categories.size() <= 1) {

            widget.setBackgroundColor(background);
        } else {
            int color1 = Color.parseColor((gradientConfig.categories.get(0)));
            int color2 = Color.parseColor(gradientConfig.categories.get(1));
            int color3 = gradientConfig.categories.size() > 2 ? Color.parseColor(gradientConfig.categories.get(2)) : color2;


            // resize gets the drawable's size, but the gradient's end point uses the widget's
            // current width and height: "diagonal" runs corner to corner, "vertical" runs top to
            // bottom, and any other or empty label runs left to right.
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    LinearGradient linearGradient;
                    int heightTemp;
                    int widthTemp;

                    if (Helper.isNonEmpty(gradientConfig.label)) {
                        if (gradientConfig.label.equalsIgnoreCase("diagonal")) {
                            widthTemp = widget.getWidth();
                            heightTemp = widget.getHeight();
                        } else if (gradientConfig.label.equalsIgnoreCase("vertical")) {

                            widthTemp = 0;
                            heightTemp = widget.getHeight();
                        } else {
                            widthTemp = widget.getWidth();
                            heightTemp = 0;
                        }

                    } else {
                        widthTemp = widget.getWidth();
                        heightTemp = 0;
                    }
                    // Three colours at stops 0, 0.5 and 1, and REPEAT restarts the gradient past
                    // its end point; for a 200 by 50 widget with a vertical label, one cycle spans
                    // the 50 px height.
                    linearGradient = new LinearGradient(0.f, 0.f, widthTemp, heightTemp,
                            new int[]{
                                    color1,
                                    color2,
                                    color3
                            },
                            new float[]{
                                    0,
                                    0.5f,
                                    1
                            },
                            Shader.TileMode.REPEAT);
                    return linearGradient;
                }
            };


            // A PaintDrawable with a RectShape fills the whole view with the factory's shader,
            // which is rebuilt whenever the drawable is resized.
            PaintDrawable paintDrawable = new PaintDrawable();
            paintDrawable.setShape(new RectShape());
            paintDrawable.setShaderFactory(shaderFactory);
            widget.setBackground(paintDrawable);

        }

    }

}
