/*
 * Shows one e-paper section as a two-column RecyclerView grid and lets the reader open a title
 * from it. onCreate sizes the cover images from the screen width. onCreateView fills the shared
 * items list with a header row for each subsection followed by its titles, inserts banner ads and
 * a top ad, and hands the list to GridAdapter. The adapter maps each item's type string to a view
 * type, and the span lookup gives headers and ads the full row width. When the first title is free
 * and the first-time conditions hold, it also requests a topic ARN and registers a push
 * subscription for that title.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.viewerlib.ViewerSettings;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.awsPush.manager.TopicSubscription;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AdBannerConfig;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.PairAdsConfig;
import com.ralvotor.whitelabel.config.ScreenConfig;
import com.ralvotor.whitelabel.other.ads.AdController;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Queue;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class EPaperGridFragment extends Fragment {
    /**
     * Set by newInstance, or read back from the arguments in onCreate when null; onCreateView
     * shows nothing while it stays null.
     */
    private Section section;
    /**
     * Filled in initViews from the current app config's e-paper feed settings when not already
     * set; it supplies both the listing banner and the top ad settings.
     */
    private ScreenConfig appConfig;
    private FragmentActivity activity;
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    private GridAdapter adapter;
    /**
     * Static, so the value from the latest onCreate is shared by every instance of this fragment.
     */
    private static int itemWidth;
    private int imageHeight;
    private int imageWidth;
    /**
     * Static like itemWidth; onCreate sets it to 20 and bindItem uses it as the cover image's top
     * padding.
     */
    private static int topPadding;
    private String imageUrl;
    private DisplayMetrics displayMetrics;
    /**
     * Overwritten on every title bind, so it holds the most recently bound article rather than a
     * tapped one.
     */
    private Title selectedArticle;
    Typeface typeface;
    int adInterval = 1, adStart = 0, adCounter = 1, adOffset = 0;
    /**
     * The same list instance is passed to each GridAdapter, so the adapter reads exactly what
     * onCreateView and the ad methods put here.
     */
    ArrayList<GridItem> items = new ArrayList<>();
    /**
     * Listing banner settings; they stay null when appConfig or its listing config cannot be read,
     * and then insertBannerAds is never called.
     */
    private AdBannerConfig adConfig;
    /**
     * Set only inside addAds, before any topAD item exists, so binding a top ad row can rely on
     * it.
     */
    private PairAdsConfig.PairAdConfig topAdSettings;

    public EPaperGridFragment() {
    }

    /**
     * The section is also kept in the arguments bundle, so a fragment recreated by the system reads
     * it back in onCreate and shows its items.
     */
    public static EPaperGridFragment newInstance(Section section) {
        EPaperGridFragment fragment = new EPaperGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("section", section);
        fragment.setArguments(args);
        fragment.section = section;
        return fragment;
    }

    /**
     * Must run before the items are built, because addAds reads the appConfig and adConfig set
     * here.
     */
    private void initViews(View view) {
        activity = getActivity();
        prefs = activity.getSharedPreferences(PushManager.class.getName(), Context.MODE_PRIVATE);
        recyclerView = view.findViewById(R.id.homeEpaperRV);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is switched off although the layout contains it.
        swipeRefreshLayout.setEnabled(false);

        // Attaches an adapter over the still-empty items list; onCreateView attaches a fresh one
        // once the list is filled.
        setupAdapter();

        GridLayoutManager manager = new GridLayoutManager(activity,2, GridLayoutManager.VERTICAL,false);

        // Headers (1), native ads (3), banner ads (4) and the top ad (5) take both spans; title
        // cells (2) take one, so two covers sit side by side.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch(adapter.getItemViewType(position)) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(manager);

        // A config that is already set is kept; a failure is only printed and leaves appConfig
        // null.
        if(appConfig == null) {
            try {
                appConfig = AppConfig.getCurrent().feedConfig.epaper;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If appConfig is still null this call throws, the exception is printed and adConfig stays
        // null.
        if(adConfig == null) {
            try {
                adConfig = appConfig.getListingConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Makes sure the viewer library has an app context, stores the configured domain key and opens
     * the title's volume as a pdf; an init failure is printed and the open is still attempted.
     */
    private void openArticle(Title selectedArticle) {
        try
        {
            if (ViewerSettings.getInstance().getAppContext() == null) {
                Helper.initViewer(getActivity().getApplicationContext());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        ViewerSettings.getInstance().saveDomainKey(AppConfig.getInstance(getContext()).awsId);
        ViewerSettings.getInstance().openVolume(getContext(), "pdf", selectedArticle.getVolumeId(), false);
    }


    /**
     * A null subscription is ignored. After subscribe is called, the shared request flag is
     * cleared so a later screen may ask again.
     */
    private void registerSubscription(PushManager pushManager, TopicSubscription subscription,String url) {
        if(subscription != null) {
            pushManager.subscribe(subscription,url,null);
            HomeActivity.subscriptionRequested = false;
        }
    }

    /**
     * Requests s followed by titleId; on a response whose status is true it reads data.topic_arn
     * and passes it to saveTopicArn. The error listener does nothing.
     */
    private void subscribeToTopic(final String s, final String titleId) {
        String url = s + titleId;
        ApiClient.getInstance(activity).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response.optBoolean("status")) {
                    JSONObject dataObj = response.optJSONObject("data");
                    String myTopics = dataObj.optString("topic_arn");

                    try {
                        saveTopicArn(titleId,myTopics);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },true);
    }

    /**
     * Only the first title decides: an empty price counts as 0.00, and zero or less means free.
     * The request is sent only when the FIRST_TIME preference (default true) is set, titleId and s
     * are non-empty and HomeActivity.subscriptionRequested is false. Any exception, such as from a
     * non-numeric price, is printed and the prompt is skipped.
     */
    private void showSubscriptionPrompt(final String s, ArrayList<Title> mTitles) {
        try {
            if(mTitles != null && mTitles.size() > 0) {
                String price = mTitles.get(0).getPrice();
                double parsePrice = Helper.isNonEmpty(price)?Double.parseDouble(price):0.00;
                if(parsePrice <= 0.00) {
                    final String titleId = mTitles.get(0).getTitleId();
                    boolean isFirstTime = Helper.getBooleanPreference(getActivity(), TitleDescriptionActivity.class.getName(), "FIRST_TIME", true);
                    if (isFirstTime && (titleId != null && !TextUtils.isEmpty(titleId)) && (s != null && !TextUtils.isEmpty(s)) && (!HomeActivity.subscriptionRequested)) {
                        // Set before the Volley request so a second one is not sent while it is
                        // pending; registerSubscription clears it again.
                        HomeActivity.subscriptionRequested = true;
                        subscribeToTopic(s,titleId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the first size titles as type "value" rows, which getItemViewType maps to view type
     * 2; size must not exceed mTitles.size().
     */
    private void addItems(ArrayList<Title> mTitles, int size) {
        for (int i = 0; i < size; i++) {
            final GridItem item = new GridItem();
            item.setTitle("");
            item.setType("value");
            item.setArticle(mTitles.get(i));
            items.add(item);
        }
    }

    /**
     * Banner ads go in first, so their positions are counted without the top ad; the top ad then
     * goes to index 0 and shifts every row by one. Exceptions thrown here reach the try block
     * around addAds in onCreateView, which prints them.
     */
    private void addAds() {
        if(adConfig != null && appConfig.isListingEnabled()) {
            insertBannerAds();
        }

        if(appConfig != null && appConfig.getAdConfig() != null) {
            topAdSettings = appConfig.getAdConfig().topAd;

            if(topAdSettings.isEnabled()) {
                addTopAd();
            }
        }
    }

    /**
     * An empty grid gets no top ad.
     */
    private void addTopAd() {
        if(items.size() > 0) {
            final GridItem adItem = new GridItem();
            adItem.setTitle("");
            adItem.setType("topAD");
            items.add(0, adItem);
        }
    }

    /**
     * The loop bound items.size() is read on every pass, so it grows as ads are inserted; once
     * nextIndex passes the end, later passes insert nothing.
     */
    private void insertBannerAds() {
        final int adEveryNthItem = adConfig.count;
        adCounter = 1;
        adOffset = 0;
        for (int i = 0; i < items.size(); i++) {
            final GridItem adItem = new GridItem();
            adItem.setTitle("");
            adItem.setType("bannerADs");
            // adCounter and adOffset are reset on each call, so a second call starts the sequence
            // again. Example: count 4, first ad sets nextIndex = 4*1+0 = 4 and adOffset = 4, then
            // the next nextIndex is 4*2+4 = 12.
            int nextIndex = (adEveryNthItem * adCounter++) + adOffset;
            if(nextIndex < items.size()) {
                int extra = 0;
                adOffset = nextIndex;
                // shift by one so the full-width ad does not split a grid row
                nextIndex += (nextIndex + i) % 2 == 0 ? 0 : 1;
                // Any header before the target adds exactly one, however many headers there are.
                for(int j = 0;j < nextIndex; j++) {
                    if(items.get(j).type.equalsIgnoreCase("header")) {
                        extra = 1;
                        break;
                    }
                }
                // Example with count 4, a header and ten titles (11 rows): the first pass gets 4,
                // parity keeps 4, the header at 0 adds one, the ad lands at 5 and the list grows
                // to 12. The second pass gets 12, becomes 14, and is skipped.
                nextIndex += extra;
                // The shifts can push the index past the end; then this ad is dropped, but
                // adOffset has already advanced.
                if (nextIndex < items.size()) {
                    items.add(nextIndex, adItem);
                }
            }
        }
    }


    /**
     * Replaces any earlier adapter; a new adapter over the filled list makes the RecyclerView read
     * every row without a notify call.
     */
    private void setupAdapter() {
        adapter = new GridAdapter(activity, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Here url holds the topic ARN. It builds a TopicSubscription from it and the value stored
     * under that ARN in the PushManager preferences (empty if none), then registers it with
     * titleId.
     */
    private void saveTopicArn(String titleId,String url) {
        PushManager pushHelper = PushManager.getInstance(activity);
        if(pushHelper != null) {
            TopicSubscription topicSubscription = new TopicSubscription(url,prefs.getString(url, ""));
            registerSubscription(pushHelper, topicSubscription, titleId);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (section == null) {
            // Covers a fragment recreated by the system, whose section field starts null.
            section = (Section) getArguments().getSerializable("section");
        }
        // Example for a 1080-pixel-wide screen: itemWidth is 540 - 30 = 510, imageWidth 480 and
        // imageHeight 720. Up to 100 pixels imageWidth gets the 30 back; a width of 240 gives 120
        // - 30 = 90, then 60 + 30 = 90, and a height of 135.
        topPadding = 20;
        displayMetrics = Helper.getDisplayMetricsOf(getActivity());
        itemWidth = displayMetrics.widthPixels / 2;
        itemWidth = itemWidth - 30;
        imageWidth = itemWidth - 30;
        imageWidth = imageWidth > 100 ? imageWidth : imageWidth + 30;
        imageHeight = (int) (imageWidth * 1.5);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/epapertitlefont.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_home_epaper, container, false);
        initViews(layout);
        // Base URL for the topic request; showSubscriptionPrompt skips the request when it is null
        // or empty.
        String s = AppConfig.getInstance(getActivity()).topicArnUrl;
        if(section != null) {
            // Cleared first so recreating the view does not append the rows a second time.
            items.clear();
            if(section.getSubSections() != null) {
                if(section.getSubSections().size() > 0) {
                    int subsectionSize = section.getSubSections().size();
                    ArrayList<Title> mTitles = null;
                    try {
                        mTitles = section.getSubSections().get(0).getTitles();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the first subsection's titles are checked for the free-title
                    // subscription.
                    showSubscriptionPrompt(s,mTitles);
                    for (int i = 0; i < subsectionSize; i++) {
                        ArrayList<Title> titles = section.getSubSections().get(i).getTitles();
                        String sectionName = section.getSubSections().get(i).getName();
                        final GridItem item = new GridItem();
                        item.setTitle(sectionName);
                        item.setType("header");
                        item.setArticle(null);
                        items.add(item);

                        // A subsection without a title list adds no titles.
                        if (titles != null && titles.size() > 0) {
                            addItems(titles, titles.size());
                        }
                    }
                }
            } else {
                // A section without a subsection list shows its own titles with no header row; an
                // empty list shows nothing.
                ArrayList<Title> mTitles = section.getTitles();
                int size = mTitles.size();
                if (size > 0) {
                    showSubscriptionPrompt(s,mTitles);
                    addItems(mTitles, size);
                }
            }

            // add banner and top ads for grid
            try {
                // A failure while adding ads is printed, and the title grid is still shown.
                addAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupAdapter();
        }
        return layout;
    }

    /**
     * One grid row: type picks the view type, title is the header text, and article is the title
     * shown in a cover cell (null for headers and ads).
     */
    private class GridItem {
        String type;
        Title article;
        String title;

        public String getTitle() {
            return title;
        }

        public void setArticle(Title article) {
            this.article = article;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Title getArticle() {
            return article;
        }
    }


    /**
     * Adapter over the fragment's items list; view types come from the item type strings, and each
     * holder looks up only the views its type's layout has.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
        private ArrayList<GridItem> items;
        private final FragmentActivity activity;

        public GridAdapter(FragmentActivity activity, ArrayList<GridItem> items) {
            super();
            this.activity = activity;
            this.items = items;
        }

        /**
         * Layouts by view type: 1 is the header, 3 the native ad, 4 and 5 share the footer layout,
         * and anything else gets the half-image cover cell.
         */
        public GridViewHolder createHolder(ViewGroup parent, int viewType) {
            View title;
            if(viewType == 1) {
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subsription_epaper_header, parent, false);
            } else if(viewType == 3) {
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
            } else if(viewType == 4 || viewType == 5) {
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            } else {
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.half_image_view, parent, false);
            }
            return new GridViewHolder(title, viewType);
        }

        public void bindHolder(GridViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            bindItem(holder, items, viewType, position);
        }

        /**
         * Each case uses only the holder fields that GridViewHolder sets for that view type; the
         * other fields are null.
         */
        public void bindItem(GridViewHolder holder, ArrayList<GridItem> items, int type, int position) {
            switch (type) {
                case 2:
                    holder.itemView.setPadding(15, 0,15,50);
                    holder.imageView.setPadding(0,topPadding,0,0);
                    final Title article = items.get(position).getArticle();
                    // String.replace removes the configured prefix and suffix wherever they occur
                    // in the name, not only at its ends.
                    String title = article.getName();
                    AppConfig current = AppConfig.getInstance(getActivity());
                    title = title.replace(current.feedConfig.prefix, "");
                    title = title.replace(current.feedConfig.suffix, "");
                    holder.titleView.setText(title);
                    holder.dateView.setText(Helper.toDisplayDateSafe(article.getPublished()));
                    imageUrl = article.getCoverImage();
                    // The sizes from onCreate are applied on every bind, and requestLayout makes
                    // the new size take effect.
                    holder.imageView.getLayoutParams().width = imageWidth;
                    holder.imageView.getLayoutParams().height = imageHeight;
                    holder.imageView.requestLayout();
                    if(imageUrl != "false" && imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                        // Picasso shows the listing placeholder while loading and on error.
                        Picasso.with(getActivity()).load(imageUrl)
                                .error(R.drawable.place_holder_epaper_listing)
                                .placeholder(R.drawable.place_holder_epaper_listing)
                                .into(holder.imageView);
                    }
                    // The read button is styled and wired here although GridViewHolder hides it;
                    // tapping the cell itself opens the title through Helper.openEpaperTitle.
                    holder.readButton.setBackgroundColor(Color.WHITE);
                    holder.readButton.setRadius(4);
                    holder.readButton.setBorderWidth(1);
                    holder.readButton.setBorderColor(Color.BLACK);
                    holder.readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
                    holder.readButton.setTextColor(Color.BLACK);

                    selectedArticle = article;

                    holder.readButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openArticle(article);
                        }
                    });

                    final String finalUrl = imageUrl;

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Helper.openEpaperTitle(article,activity);
                        }
                    });
                    break;
                case 1:
                    // Header rows hide the divider with id view and show the subsection name at
                    // 16sp.
                    holder.collectionView.setTextSize(16);
                    holder.itemView.findViewById(R.id.view).setVisibility(View.GONE);
                    holder.collectionView.setText(items.get(position).getTitle());
                    break;

                case 3:
                    // Asks the loader for three ads when it is not loaded and its queue holds
                    // fewer than three, then shows and removes one queued ad in this cell. An
                    // empty queue leaves the placeholder empty, and exceptions are printed.
                    CardConfig cardConfig = AppConfig.getCurrent().designConfig.homeConfig.cardConfig;
                    try {
                        Queue<UnifiedNativeAd> adQueue = NativeAdLoader.getInstance().getAdQueue();
                        if(!NativeAdLoader.getInstance().isLoaded())
                            if(NativeAdLoader.getInstance().getAdQueue() == null || NativeAdLoader.getInstance().getAdQueue().size() < 3) {
                                NativeAdLoader.getInstance().loadAd(EPaperGridFragment.this.activity, 3);
                            }
                        if(adQueue != null && !adQueue.isEmpty()) {
                            NativeAdLoader.getInstance().showAd(EPaperGridFragment.this.activity, holder.adPlaceholder, cardConfig, adQueue.poll());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    // The container starts hidden. AdController receives it together with the
                    // listing banner's size, parsed from config strings, and the "listing-epaper"
                    // slot name; a non-numeric size throws NumberFormatException here.
                    holder.linearLayout.setVisibility(View.GONE);
                    new AdController(holder.linearLayout,
                            EPaperGridFragment.this.activity,
                            Integer.parseInt(adConfig.getWidth()),
                            Integer.parseInt(adConfig.getHeight()),
                            "listing-epaper",
                            adConfig.getAdUnit());

                    break;

                case 5:
                    // Same as the banner case, but with topAdSettings and the "top-epaper" slot
                    // name.
                    holder.linearLayout.setVisibility(View.GONE);
                    new AdController(holder.linearLayout,
                            EPaperGridFragment.this.activity,
                            Integer.parseInt(topAdSettings.getWidth()),
                            Integer.parseInt(topAdSettings.getHeight()),
                            "top-epaper",
                            topAdSettings.getAdUnit());

                    break;

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if(items != null && items.size() > 0 && items.get(position).getType().equalsIgnoreCase("header")) {
                return 1;

            } else if(items != null && items.size() > 0 && items.get(position).getType().equalsIgnoreCase("nativeADs")) {
                return 3;

            } else if(items != null && items.size() > 0 && items.get(position).getType().equalsIgnoreCase("bannerADs")) {
                return 4;

            } else if(items != null && items.size() > 0 && items.get(position).getType().equalsIgnoreCase("topAD")) {
                return 5;

            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Fields that belong to other view types stay null; the read button of a cover cell is
         * hidden as soon as the holder is built.
         */
        public class GridViewHolder extends RecyclerView.ViewHolder {
            private FancyButton readButton;
            private TextView titleView;
            public View itemView;
            private ImageView imageView;
            private TextView dateView;
            private TextView collectionView;
            private FrameLayout adPlaceholder;
            private LinearLayout linearLayout;

            public GridViewHolder(View itemView, int itemViewType) {
                super(itemView);
                this.itemView = itemView;
                if(itemViewType == 2) {
                    dateView = this.itemView.findViewById(R.id.date);
                    readButton = this.itemView.findViewById(R.id.readButton);
                    readButton.setVisibility(View.GONE);
                    titleView = this.itemView.findViewById(R.id.title);
                    imageView = this.itemView.findViewById(R.id.iv_latest_vol_image);
                } else if(itemViewType == 1) {
                    collectionView = this.itemView.findViewById(R.id.collectionTV);
                } else if(itemViewType == 3) {
                    adPlaceholder = this.itemView.findViewById(R.id.fl_adplaceholder);
                } else if(itemViewType == 4 || itemViewType == 5) {
                    linearLayout = this.itemView.findViewById(R.id.linearLayout);
                }
            }
        }

    }
}
