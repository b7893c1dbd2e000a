/*
 * Maps a list of sections onto RecyclerView rows in one of two modes. In a plain list the rows are
 * the sections' stories laid end to end, so locate turns a flat position into a section index and
 * a story index. In the special feed each row is one section. getItemViewType picks a view type
 * from the story type and card style, or from the home config for a section. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder hands the row to bindStory or
 * bindSection. Read ids, polls, sub-sections, cached pages and a design override come in through
 * setters and are passed to the section views.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.Cricket.CricketItem;
import com.ralvotor.whitelabel.Cricket.RecentMatchesPagerAdapter;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.adapters.FeedItemViewHolder;
import com.ralvotor.whitelabel.Horoscope.HoroscopeCardHelper;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.config.CustomCategory;
import com.ralvotor.whitelabel.config.HomeConfig;
import com.ralvotor.whitelabel.config.SubsectionList;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.epaperlisting.EpaperCollectionView;
import com.ralvotor.whitelabel.holder.BannerHolder;
import com.ralvotor.whitelabel.misc.MiscSectionBinder;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.BannerConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollCardController;
import com.ralvotor.whitelabel.weather.WeatherCard;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter of every story list. In a plain list each story of the sections is a row: a card in
 * its configured style, an ad slot, a poll card or a review. In the special (home) feed each
 * section is one row, drawn by the binder its section type names in the home config (weather,
 * horoscope, polls, banners, carousels, a category listing, ...). Views are looked up by
 * FeedItemViewHolder; the section binders look up their own.
 */
public abstract class FeedSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Section view types are the numbers held by the home config maps, since sectionViewType
     * returns them unchanged and layoutFor switches on them. Values 3 to 7 belong to the card
     * styles.
     */
    private static final int TYPE_CAROUSEL = 1;
    private static final int TYPE_HORIZONTAL = 2;
    private static final int TYPE_AD = 20;
    private static final int TYPE_BANNER = 22;
    private static final int TYPE_DOUBLE = 23;
    private static final int TYPE_WEB_LINK = 24;
    private static final int TYPE_WEATHER = 25;
    private static final int TYPE_HOROSCOPE = 26;
    private static final int TYPE_BANNER_AD = 28;
    private static final int TYPE_CRICKET = 29;
    private static final int TYPE_MISC = 30;
    private static final int TYPE_STATIC_AD = 31;
    private static final int TYPE_EPAPER = 32;
    private static final int TYPE_POLLS = 34;
    private static final int TYPE_ZOOM = 35;
    private static final int TYPE_REVIEW = 36;
    private static final int TYPE_CATEGORY = 37;
    /**
     * Card styles by view type: 3 to 7 are story cards.
     */
    private static final String[] CARD_STYLES = {null, null, null, "imageThenTitle", "titleOnImage", "titleThenImage", "banner", "breakingnews"};

    /**
     * Set by lists that are complete when shown, such as saved or read stories.
     */
    public boolean loading;
    /**
     * The caller's lists. clearPosts, removePost and insertPost change them in place, and row
     * positions shift with them.
     */
    private ArrayList<Section> sections;
    /**
     * Chooses one row per section (home) over one row per story; fixed at construction.
     */
    private boolean isSpecialFeed;
    private Activity activity;
    /**
     * True for live feeds: their section layouts fetch and cache pages as the feed does.
     */
    private boolean isFeed;
    /**
     * Ids of stories already opened. This list is passed to carousels, scroll rows and the
     * read-greying helper, and updateItem appends to it.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    private ArrayList<Poll> pollLists = new ArrayList<>();
    private ArrayList<Section> subSections;
    /**
     * Stories of each section fetched so far, keyed by section row index and filled by the section
     * layouts. clearPosts empties it, so every section fetches again on its next bind.
     */
    private HashMap<Integer, ArrayList<NewsItem>> postsByPage = new HashMap<>();
    /**
     * When set, this design replaces both each section's own layout and the default list design.
     */
    private CardDesignConfig sectionOverride;
    private LinearLayout headerContainer;
    private WindowManager windowManager;
    private int feedType = 1;
    private boolean expanded;
    private boolean showHeaders;

    public FeedSectionAdapter(ArrayList<Section> sections, boolean isSpecialFeed, ArrayList<Category> categories, Activity activity) {
        this(sections, isSpecialFeed, categories, activity, false);
    }

    public FeedSectionAdapter(ArrayList<Section> sections, boolean isSpecialFeed, ArrayList<Category> categories, Activity activity, boolean isFeed) {
        this.sections = sections;
        this.isSpecialFeed = isSpecialFeed;
        this.activity = activity;
        this.isFeed = isFeed;
    }

    public abstract void onItemSelected(Category category);

    public abstract void onStateChanged(boolean isLoading);

    /**
     * Returns {section index, story index}; a special feed row is a whole section (story -1).
     */
    private int[] locate(int position) {
        // Every section is one row, so the position is the section index.
        if (isSpecialFeed) {
            return new int[]{position, -1};
        }
        // Subtracts each section's story count until the position falls inside one. Example: sizes
        // 3 and 5 with position 4. Since 4 is not below 3 it becomes 1, which lands at {1, 1}.
        for (int i = 0; i < sections.size(); i++) {
            int size = sections.get(i).getStories().size();
            if (position < size) {
                return new int[]{i, position};
            }
            position -= size;
        }
        // Reached only when the position is at or past the total story count.
        return new int[]{0, position};
    }

    @Override
    public int getItemCount() {
        // Must agree with locate: one row per section, otherwise the sum of all story counts.
        if (isSpecialFeed) {
            return sections.size();
        }
        int count = 0;
        for (Section section : sections) {
            count += section.getStories().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        Section section = sections.get(place[0]);
        // Story index -1 marks a whole-section row of the special feed.
        if (place[1] < 0) {
            return sectionViewType(section);
        }
        NewsItem story = section.getStories().get(place[1]);
        // A story with no type is treated as a plain story card.
        String type = story.type != null ? story.type : "";
        if (type.equalsIgnoreCase("nativeAds") || type.equalsIgnoreCase("topAds")) {
            return TYPE_AD;
        } else if (type.equalsIgnoreCase("bannerAds")) {
            return TYPE_BANNER_AD;
        } else if (type.equalsIgnoreCase("post_type_polls")) {
            return TYPE_POLLS;
        } else if (type.equalsIgnoreCase("review")) {
            return TYPE_REVIEW;
        }
        // A plain story's view type is the index of its card style in CARD_STYLES, compared
        // without case; for example "titleThenImage" gives 5.
        String styleType = cardFor(section, place[1]).styleType;
        for (int viewType = 3; viewType < CARD_STYLES.length; viewType++) {
            if (CARD_STYLES[viewType].equalsIgnoreCase(styleType)) {
                return viewType;
            }
        }
        // A "titleOnImageGrad" card shares the titleOnImage layout (4). Any other unmatched style,
        // null included, falls to the banner card (6).
        return "titleOnImageGrad".equalsIgnoreCase(styleType) ? 4 : 6;
    }

    /**
     * The home config maps the section type to its view type; a category section drawn as a
     * carousel or scroll row takes the view type of its design instead.
     */
    private int sectionViewType(Section section) {
        // With no mapping, or if reading the config throws, the section is drawn as a category
        // listing.
        int viewType = TYPE_CATEGORY;
        try {
            Integer type = AppConfig.getCurrent().designConfig.homeConfig.getSectionTypes().get(section.getSectionType());
            if (type != null) {
                viewType = type;
            }
            if (viewType == TYPE_CATEGORY && section.getLayout() != null) {
                // Example: a section type missing from the type map, whose design type the
                // sectionIndex map records as 1, becomes a carousel row.
                Integer layoutType = AppConfig.getCurrent().designConfig.homeConfig.getSectionIndex().get(section.getLayout().type);
                if (layoutType != null) {
                    viewType = layoutType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewType;
    }

    /**
     * The first story of a section takes the featured card when the design has one.
     */
    private CardConfig cardFor(Section section, int index) {
        // Order of choice: the adapter-wide override, then the section's own design, then the
        // default list design for its category type.
        CardDesignConfig design = sectionOverride != null ? sectionOverride : section.getLayout() != null ? section.getLayout() : defaultDesign(section.getCategory());
        CardConfig card = null;
        if (design != null) {
            card = index == 0 && design.featuredCard != null ? design.featuredCard : design.defaultCard;
        }
        // With no design or card at all, a dated title-then-image card is used, which maps to view
        // type 5.
        if (card == null) {
            card = new CardConfig();
            card.styleType = "titleThenImage";
            card.showDate = true;
        }
        return card;
    }

    private CardDesignConfig defaultDesign(Category category) {
        try {
            HomeConfig design = AppConfig.getCurrent().designConfig;
            // A missing category or type is read as news. Photos and videos have their own list
            // designs.
            String type = category != null && category.type != null ? category.type : "news";
            CardDesignConfig listDesign = type.equalsIgnoreCase("photos") ? design.photosList : type.equalsIgnoreCase("videos") ? design.videosList : design.newsList;
            // The chosen list design and the category id (empty when there is no category) go to
            // ConfigHelper.resolveOverride, and its result is returned as is.
            return ConfigHelper.resolveOverride(activity, listDesign, category != null ? category.id : "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutFor(viewType), parent, false);
        // The holder finds the views of that layout by view type. A layout may lack some of them,
        // which is why bindStory null-checks most views.
        return new FeedItemViewHolder(activity, v, viewType);
    }

    private static int layoutFor(int viewType) {
        switch (viewType) {
            case TYPE_CAROUSEL:
                return R.layout.feed_section_carousel;
            case TYPE_HORIZONTAL:
                return R.layout.feed_section_horizontal;
            case TYPE_ZOOM:
                return R.layout.feed_section_zoom_carousel;
            case TYPE_AD:
                return R.layout.item_native_ad;
            case TYPE_BANNER:
                return R.layout.feed_section_banner;
            case TYPE_DOUBLE:
                return R.layout.feed_section_custom_double;
            case TYPE_WEB_LINK:
                return R.layout.feed_section_web_link;
            case TYPE_WEATHER:
                return R.layout.feed_section_weather;
            case TYPE_HOROSCOPE:
                return R.layout.feed_section_horoscope;
            case TYPE_BANNER_AD:
            // The per-story banner ad and the static home ad share one layout.
            case TYPE_STATIC_AD:
                return R.layout.feed_section_banner_ad;
            case TYPE_CRICKET:
                return R.layout.feed_section_cricket;
            case TYPE_MISC:
                return R.layout.feed_section_misc;
            case TYPE_EPAPER:
                return R.layout.feed_section_epaper;
            case TYPE_POLLS:
                return R.layout.feed_section_polls;
            case TYPE_REVIEW:
                return R.layout.feed_item_review;
            case TYPE_CATEGORY:
                return R.layout.feed_section_category;
            default:
                // The remaining types are story cards 3 to 7, whose layout follows the style name.
                return Helper.getCardLayoutResource(CARD_STYLES[viewType]);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeedItemViewHolder holder = (FeedItemViewHolder) viewHolder;
        int[] place = locate(position);
        Section section = sections.get(place[0]);
        // A binder failing on its config leaves its row empty rather than the whole list.
        try {
            if (place[1] < 0) {
                bindSection(holder, section, place[0]);
            } else {
                bindStory(holder, section, place[0], place[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindStory(FeedItemViewHolder holder, final Section section, final int sectionIndex, final int index) {
        final NewsItem story = section.getStories().get(index);
        int viewType = holder.getItemViewType();
        // Ad, banner-ad and poll rows fill their own content and get no tap handler.
        if (viewType == TYPE_AD) {
            showNativeAd(holder.adPlaceholder, cardFor(section, index));
            return;
        } else if (viewType == TYPE_BANNER_AD) {
            Helper.showBannerAd(holder.linearLayout, activity);
            return;
        } else if (viewType == TYPE_POLLS) {
            new PollCardController(activity).setup(holder.itemView, section.getCategory(), story.getPolls());
            return;
        }
        // The story's index is looked up at tap time because insertPost and removePost can move
        // it. The whole section list, the index, 2 and feedType go to the story screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<NewsItem> stories = section.getStories();
                Helper.openStoryDetail(activity, stories, stories.indexOf(story), 2, section.getCategory(), feedType);
            }
        });
        // Reviews share the tap handler but fill their own fields instead of using the card style.
        if (viewType == TYPE_REVIEW) {
            bindReview(holder, story);
            return;
        }
        CardConfig style = cardFor(section, index);
        holder.featuredTitle.setText(story.title);
        if (holder.featuredDate != null) {
            holder.featuredDate.setText(Helper.buildStoryInfoText(story, style, activity));
        }
        if (holder.description != null) {
            holder.description.setVisibility(style.showExcerpt ? View.VISIBLE : View.GONE);
            // Falls back to the full content when the story has no intro.
            holder.description.setText(Helper.isNonEmpty(story.intro) ? story.intro : story.content);
        }
        if (holder.categoryLabel != null) {
            holder.categoryLabel.setVisibility(style.showCatLabel ? View.VISIBLE : View.GONE);
            holder.categoryLabel.setText(story.categoryName);
        }
        if (holder.cardLayout != null && Helper.isNonEmpty(style.backgroundColor)) {
            // Color.parseColor throws on a malformed value, and the catch in onBindViewHolder then
            // leaves the rest of the card unbound.
            holder.cardLayout.setCardBackgroundColor(Color.parseColor(style.backgroundColor));
        }
        String imageUrl = Helper.isNonEmpty(story.imageLarge) ? story.imageLarge : story.thumbnail;
        if (holder.featuredImage != null) {
            // The placeholder is set first, so a recycled view does not keep the previous story's
            // image while the new one loads, or when there is none.
            holder.featuredImage.setImageResource(R.drawable.placeholder_default_image);
            if (Helper.isNonEmpty(imageUrl)) {
                Picasso.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_default_image).into(holder.featuredImage);
            }
        }
        if (holder.playImage != null) {
            // videoFirst is true only for a section whose category type is videos.
            boolean videoFirst = section.getCategory() != null && "videos".equalsIgnoreCase(section.getCategory().type);
            Helper.setMediaIcon(story, holder.playImage, videoFirst, activity, style.showGalleryIcon, style.showVideoIcon);
        }
        if (holder.pinPostTV != null) {
            Helper.setVideoBadge(story, holder.pinPostTV);
        }
        if (holder.liveCardLayout != null) {
            holder.liveCardLayout.setVisibility(story.isLiveStream() ? View.VISIBLE : View.GONE);
            if (story.isLiveStream() && holder.livePulsator != null) {
                holder.livePulsator.start();
            }
        }
        Helper.applyReadGrayscale(holder.featuredImage, holder.featuredCentreImage, holder.featuredTitle, holder.featuredDate, story, activity, readIds);
        if (holder.toolbar != null) {
            // A toolbar failure is caught here, so it is logged without reaching the outer catch.
            try {
                Helper.setupStoryToolbar(holder.toolbar, story, style, activity, false, holder.shareLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindReview(FeedItemViewHolder holder, NewsItem story) {
        // The movie name falls back to the story title.
        holder.nameTV.setText(Helper.isNonEmpty(story.movieName) ? story.movieName : story.title);
        holder.genreTV.setText(story.genre);
        holder.directorTV.setText(story.director);
        holder.castTV.setText(story.actor);
        // Shows value/best, for example "4/5", and stays empty when there is no rating value.
        holder.ratingTV.setText(Helper.isNonEmpty(story.ratingValue) ? story.ratingValue + "/" + story.bestRating : "");
        holder.dateTV.setText(story.date);
        String imageUrl = Helper.isNonEmpty(story.imageLarge) ? story.imageLarge : story.thumbnail;
        if (Helper.isNonEmpty(imageUrl)) {
            Picasso.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_default_image).into(holder.movieImage);
        }
    }

    /**
     * Shows a queued ad, or asks for more while none is queued and none is loading.
     */
    private void showNativeAd(FrameLayout container, CardConfig cardConfig) {
        // Each ad row takes the next ad off the loader's queue, so an ad is handed out only once.
        NativeAdLoader loader = NativeAdLoader.getInstance();
        Queue<UnifiedNativeAd> queue = loader.getAdQueue();
        if (queue != null && !queue.isEmpty()) {
            loader.showAd(activity, container, cardConfig, queue.poll());
        } else if (!loader.isLoaded()) {
            // When the queue is empty and the loader reports it is not loaded, 3 more ads are
            // requested.
            loader.loadAd(activity, 3);
        }
    }

    /**
     * The config object of a home section (weather, banner, poll card, ...). The home config lists
     * them in the order of its sections, each labelled with its section type.
     */
    private Category sectionItem(Section section, int index) {
        Category category = section.getCategory();
        try {
            ArrayList<Category> items = AppConfig.getCurrent().designConfig.homeConfig.items;
            // The home item is used only when the section holds a plain Category, not a subclass,
            // and the item at the same index is labelled with this section's type. For example,
            // section 2 of type "weather" takes items[2] only if that label is "weather".
            if (category.getClass() == Category.class && index < items.size() && section.getSectionType().equals(items.get(index).label)) {
                return items.get(index);
            }
        } catch (Exception e) {
            // A null category or config also ends here, and the section's own category is
            // returned.
            e.printStackTrace();
        }
        return category;
    }

    private void bindSection(FeedItemViewHolder holder, Section section, int index) {
        Category category = sectionItem(section, index);
        CardDesignConfig layout = sectionOverride != null ? sectionOverride : section.getLayout();
        // Sub-sections, when set, supply a separate story list for carousels and scroll rows,
        // matched by section index. Otherwise the section's own stories are used.
        ArrayList<NewsItem> passedStories = subSections != null && index < subSections.size() ? subSections.get(index).getStories() : section.getStories();
        // A section shown once keeps its page, so a rebind does not fetch it again.
        boolean fromApi = !postsByPage.containsKey(index);
        switch (holder.getItemViewType()) {
            case TYPE_CAROUSEL:
                holder.carousel.setAllReadIds(readIds);
                holder.carousel.setToBePassStories(passedStories);
                holder.carousel.bindSection(section.getStories(), layout, activity, showHeaders, category, postsByPage, index, fromApi, isFeed);
                break;
            case TYPE_ZOOM:
                holder.zoomInCarousel.setToBePassStories(passedStories);
                holder.zoomInCarousel.setup(section.getStories(), activity, showHeaders, category, postsByPage, index, fromApi, isFeed, layout);
                break;
            case TYPE_HORIZONTAL:
                holder.horizontalScrollPosts.bindSection(section.getStories(), layout, activity, category, readIds, passedStories);
                break;
            case TYPE_CATEGORY:
                // Category taps in the listing are forwarded to the subclass through
                // onItemSelected.
                new CategoryListView() {
                    @Override
                    public void onCategorySelected(Category selected) {
                        onItemSelected(selected);
                    }
                }.init(holder.itemView, activity, category, layout, postsByPage, index, fromApi, isFeed);
                break;
            case TYPE_AD:
                // A home ad section takes its card style from the section's first story.
                showNativeAd(holder.adPlaceholder, cardFor(section, 0));
                break;
            case TYPE_STATIC_AD:
                Helper.showBannerAd(holder.innerLinearLayout, activity);
                break;
            case TYPE_BANNER:
                // These casts need the home item of a banner or double section to be that config
                // type. Otherwise the ClassCastException is caught in onBindViewHolder and the row
                // stays empty.
                bindBanner(holder, (BannerConfig) category);
                break;
            case TYPE_DOUBLE:
                bindCustomDouble(holder, (SubsectionList) category);
                break;
            case TYPE_WEB_LINK:
                // A web-link section is drawn as a one-item banner list, starting at index 0.
                new BannerHolder(activity).setup(holder.itemView, 0, new ArrayList<>(Collections.singletonList(category)));
                break;
            case TYPE_WEATHER:
                String city = Helper.getStringPreference(activity, WeatherCard.class.getName(), "CITY");
                // Uses the city saved under the weather card's class-name preferences, or Delhi
                // when none is stored.
                new WeatherCard(activity).setup(holder.itemView, Helper.isNonEmpty(city) ? city : "Delhi", category);
                break;
            case TYPE_HOROSCOPE:
                new HoroscopeCardHelper(activity).bind(holder.itemView, layout);
                break;
            case TYPE_CRICKET:
                bindRecentMatches(holder.itemView);
                break;
            case TYPE_MISC:
                new MiscSectionBinder(activity).bind(holder.itemView, category);
                break;
            case TYPE_EPAPER:
                new EpaperCollectionView(activity).populate(holder.itemView, category);
                break;
            case TYPE_POLLS:
                // Every poll section uses the one list given through setPollLists.
                new PollCardController(activity).setup(holder.itemView, category, pollLists);
                break;
        }
    }

    /**
     * A banner opens the custom category it stands for, the popular posts, or its link.
     */
    private void bindBanner(FeedItemViewHolder holder, final BannerConfig banner) {
        if (Helper.isNonEmpty(banner.bannerImage)) {
            Picasso.with(activity).load(banner.bannerImage).placeholder(R.drawable.placeholder_default_image).into(holder.featuredImage);
        }
        holder.featuredImage.getLayoutParams().height = banner.height;
        // A zero radius keeps the card's own corners.
        if (banner.cornerRadius != 0) {
            holder.cardLayout.setRadius(banner.cornerRadius);
        }
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: a custom category first, then the popularPost label,
                // then a click URL. When none matches, the tap does nothing.
                if (banner instanceof CustomCategory) {
                    activity.startActivity(new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", ((CustomCategory) banner).category));
                } else if ("popularPost".equalsIgnoreCase(banner.label)) {
                    activity.startActivity(new Intent(activity, PopularNewsActivity.class));
                } else if (Helper.isNonEmpty(banner.clickUrl)) {
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", banner.clickUrl));
                }
            }
        });
    }

    /**
     * The recent matches, one page each, from the cricket API.
     */
    private void bindRecentMatches(final View itemView) {
        // A fresh request is sent each time the row is bound, and the pager is rebuilt from the
        // reply.
        ApiClient.getInstance(activity).sendJsonRequest(AppConfig.cricketRecentMatchesUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Missing or non-object entries are skipped, so an absent data array gives an
                // empty pager.
                JSONArray data = response.optJSONArray("data");
                ArrayList<CricketItem> matches = new ArrayList<>();
                for (int i = 0; data != null && i < data.length(); i++) {
                    if (data.optJSONObject(i) != null) {
                        matches.add(new CricketItem(data.optJSONObject(i)));
                    }
                }
                ViewPager pager = itemView.findViewById(R.id.recentMatchesVP);
                // The row view itself is cast to RelativeLayout, so the cricket layout's root has
                // to be one.
                pager.setAdapter(new RecentMatchesPagerAdapter(activity, matches, (RelativeLayout) itemView));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the whole row is hidden.
                itemView.setVisibility(View.GONE);
            }
        }, true);
    }

    private void bindCustomDouble(FeedItemViewHolder holder, SubsectionList list) {
        ImageView[] images = {holder.customDoubleImage1, holder.customDoubleImage2};
        // Binds at most two images, fewer when the list has fewer sub-sections. Only epaper and
        // livetv items act on a tap.
        for (int i = 0; i < images.length && i < list.subsections.size(); i++) {
            final SubsectionList.SubsectionItem item = list.subsections.get(i);
            if (Helper.isNonEmpty(item.getBanner())) {
                Picasso.with(activity).load(item.getBanner()).placeholder(R.drawable.placeholder_default_image).into(images[i]);
            }
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("epaper".equalsIgnoreCase(item.getSectionType())) {
                        Helper.launchEpaperHome(activity);
                    } else if ("livetv".equalsIgnoreCase(item.getSectionType())) {
                        Helper.openLiveVideo(activity);
                    }
                }
            });
        }
    }

    public void setReadIds(ArrayList<String> readIds) {
        // Keeps the caller's list itself, so later updateItem calls add to that same list.
        this.readIds = readIds;
    }

    /**
     * Marks the story as read, so its card is drawn as read.
     */
    public void updateItem(String postId) {
        // Duplicates are skipped. No notify call is made here, so rows already on screen keep
        // their look until rebound.
        if (!readIds.contains(postId)) {
            readIds.add(postId);
        }
    }

    public ArrayList<Poll> getPollLists() {
        return pollLists;
    }

    public void setPollLists(ArrayList<Poll> pollLists) {
        this.pollLists = pollLists;
    }

    public void setSubSections(ArrayList<Section> subSections) {
        this.subSections = subSections;
    }

    public HashMap<Integer, ArrayList<NewsItem>> getPostsByPage() {
        return postsByPage;
    }

    public void clearPosts() {
        // Empties the caller's story lists in place and drops the page cache, so every section
        // fetches afresh on its next bind.
        for (Section section : sections) {
            section.getStories().clear();
        }
        postsByPage.clear();
    }

    public void removePost(int position) {
        // Only the first section changes. The position is a story index within it, which equals
        // the row position in a plain list since that section's stories come first.
        sections.get(0).getStories().remove(position);
    }

    public void insertPost(NewsItem post, int position) {
        sections.get(0).getStories().add(position, post);
    }

    public void setSectionOverride(CardDesignConfig sectionOverride) {
        // Takes effect on the next bind; rows already shown keep their design until rebound.
        this.sectionOverride = sectionOverride;
    }

    public void setHeaderContainer(LinearLayout headerContainer) {
        this.headerContainer = headerContainer;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * The page the feed shows, from 1; stories opened from it report it to the story screen.
     */
    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * While the feed loads afresh, the section layouts show their "loading fresh" strip.
     */
    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
