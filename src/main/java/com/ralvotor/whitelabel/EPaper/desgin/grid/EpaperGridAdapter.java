/*
 * Builds the rows of an e-paper home grid in a RecyclerView. With a header there are three leading
 * rows: an editions heading, a carousel or horizontal strip of edition titles, and a "Top
 * Headlines" heading. Story cards follow, with native ad rows mixed in when epaper ads are enabled
 * and the network is up. getItemViewType and getItemCount decide the row layout, createHolder
 * inflates one layout per view type, and bindItem maps each adapter position back to an index into
 * stories through the same three-row shift and adjustForAds. Ad rows draw from NativeAdLoader's
 * shared queue and ask it for more when it runs low.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.FeedActivities.StoryListFromTagsActivity;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Entity;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class EpaperGridAdapter extends RecyclerView.Adapter {
    private androidx.fragment.app.FragmentActivity activity;
    private ArrayList<NewsItem> stories;
    /**
     * When true, positions 0 to 2 are fixed header rows, and every story position is shifted back
     * by 3 before it indexes stories.
     */
    private boolean hasHeader;
    private ArrayList<Title> editions;
    /**
     * Set from isSubscribedItem. It picks the horizontal strip (type 3) over the carousel (type 1)
     * for position 1, and it hides the edit link on the editions heading.
     */
    private boolean showEditions;
    /**
     * Holds the last carousel view inflated by createHolder. bindItem fills this view with
     * editions, not the holder's own itemView, so it must have been created before the carousel
     * row is bound.
     */
    private View carouselView;
    /**
     * Holds the last horizontal strip view inflated by createHolder, which bindItem later fills
     * the same way as carouselView.
     */
    private View horizontalScrollView;

    public EpaperGridAdapter(androidx.fragment.app.FragmentActivity activity, ArrayList<NewsItem> stories, ArrayList<Title> editions, Boolean hasHeader, boolean isSubscribedItem) {
        this.activity = activity;
        this.stories = stories;
        this.hasHeader = hasHeader;
        this.showEditions = isSubscribedItem;
        this.editions = editions;
    }

    /**
     * Turns a story-row position, already shifted past the header rows, into an index in stories
     * by removing the ad rows before it. With swipesBetweenAds 4, ad rows sit at 4 and 8, so
     * position 5 gives 5 - 5/4 = 4 and position 9 gives 9 - 2 = 7. The enabled and network checks
     * match getItemViewType, so with ads off or offline the position is used as is.
     */
    private int adjustForAds(int position){
        if(AppConfig.getCurrent().feedConfig.epaper.enabled && Helper.isNetworkAvailable(this.activity) && position > 0 )
            return position - position / AppConfig.getCurrent().feedConfig.epaper.swipesBetweenAds;
        else
            return position;
    }

    /**
     * The listener keeps the index into stories rather than the adapter position. It passes the
     * whole list so the gallery can open at that story.
     */
    private void setStoryClickListener(View itemView, final int storyIndex){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.openPhotoGalleryForStory(activity, stories, storyIndex,null);
            }
        });
    }

    /**
     * Looks the story up by its stories index when tapped, not when bound.
     */
    private void setShareClickListener(ImageView shareView, final int storyIndex){
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareStory(stories.get(storyIndex));
            }
        });
    }

    /**
     * Opens the tag story list searched by the entity's name, marked as coming from entities.
     * originalName is added as an extra only when it is non-empty.
     */
    private void setTagClickListener(TextView entityView, String entity,String originalName){
        final String thisEntity = entity;
        entityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, StoryListFromTagsActivity.class);
                intent.putExtra("tag",thisEntity);
                intent.putExtra("from","entities");
                if(Helper.isNonEmpty(originalName))
                    intent.putExtra("originalName", originalName);

                activity.startActivity(intent);
            }
        });
    }

    /**
     * Requests the large image only when its URL is non-null and non-empty. Otherwise no load is
     * started for this holder.
     */
    private void loadCoverImage(ViewHolder holder, NewsItem story){
        String imageURL = story.imageLarge;
        if(imageURL!=null && !TextUtils.isEmpty(imageURL)){
            Picasso.with(activity).load(imageURL)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(holder.imageView);
        }
    }

    /**
     * Shares the title as the subject, and the title and story URL on two lines as the plain-text
     * body, through the system chooser.
     */
    private void shareStory(NewsItem story){
        String shareSubject = story.getTitle();
        String shareTitle = story.getTitle() + "\n" + story.getUrl();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,shareSubject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
        sendIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(sendIntent, "Share Using");
        activity.startActivity(chooser);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public PercentageCropImageView imageView;
        public CardView cardView;
        public TextView dateView;
        public TextView descriptionView;
        public TextView entityView;
        public TextView categoryView;
        public ProgressBar progressBar;
        public ImageView playIcon;
        public ImageView shareIcon;
        public TitleTextView headerView;
        public TextView editView;
        public FrameLayout adContainer;
        private Activity activity;

        /**
         * Every view id is looked up whatever the row type, and an id missing from the inflated
         * layout leaves its field null. Only the fields that the branch for that type in bindItem
         * uses can be relied on.
         */
        public ViewHolder(View v, Activity activity, int type) {
            super(v);
            this.activity = activity;
            cardView = v.findViewById(R.id.cardLayout);
            titleView = (TitleTextView) v.findViewById(R.id.featuredCellTitle);
            imageView = v.findViewById(R.id.featuredCellImageView);
            playIcon = v.findViewById(R.id.playImage);
            shareIcon = v.findViewById(R.id.shareIV);
            dateView = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            descriptionView = v.findViewById(R.id.description);
            entityView = v.findViewById(R.id.entityTV);
            categoryView = (TitleTextView)v.findViewById(R.id.categoryLabelTV);
            headerView = v.findViewById(R.id.headerTV);
            editView = v.findViewById(R.id.editTV);
            progressBar = v.findViewById(R.id.headerProgresBar);
            // view type 4 is the native ad row
            if(type == 4)
                adContainer = v.findViewById(R.id.fl_adplaceholder);
        }
    }

    // view types: 0 header, 1 carousel, 2 story, 3 horizontal scroll, 4 native ad
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Types 1 and 3 also keep their inflated view in a field for bindItem to fill. Type 2 and
        // any other unlisted type get the story card layout.
        View v;
        if(viewType==1) {
            carouselView = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.section_carousal_layout_epaper, parent, false);
            v=carouselView;
        }
        else if(viewType== 0)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaper_header, parent, false);
        else if(viewType == 3){
            horizontalScrollView = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.epaper_horizontal_scroll_layout, parent, false);
            v = horizontalScrollView;
        }
        else if(viewType == 4)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image_epaper, parent, false);
        return new ViewHolder(v, activity,viewType);
    }

    public void bindItem(ViewHolder holder, int position) {

        // Keeps the raw adapter position for the heading branch, because the story branch changes
        // position.
        int typePos = position;

        int type = getItemViewType(position);
        if(type == 2) {
            // Removes the three header rows so the first story row counts as 0, the same shift
            // that getItemViewType applies.
            if (hasHeader)
                position -= 3;
            int newPosition = adjustForAds(position);
            final NewsItem story = stories.get(newPosition);
            // A displayType of "videos", in any letter case, shows the play overlay. Every other
            // value, or null, hides it.
            if (story.displayType != null && story.displayType.equalsIgnoreCase("videos"))
                holder.playIcon.setVisibility(View.VISIBLE);
            else
                holder.playIcon.setVisibility(View.GONE);

            List<Entity> entityNames = story.getEntities();
            // The null check runs before size(), so a null list hides the entity label.
            if (entityNames != null && entityNames.size() >0) {
                holder.entityView.setVisibility(View.VISIBLE);
                // The label prefers the entity's original name and falls back to its name. The tag
                // click still searches by name.
                if(Helper.isNonEmpty(entityNames.get(0).getOriginalName()))
                    holder.entityView.setText("#"+entityNames.get(0).getOriginalName());
                else
                    holder.entityView.setText("#"+entityNames.get(0).getName());

                setTagClickListener(holder.entityView, entityNames.get(0).getName(),entityNames.get(0).getOriginalName());
            } else {
                holder.entityView.setVisibility(View.GONE);
            }

            holder.titleView.setText(story.getTitle());

            // A fresh config forces a white date and byline with a " | " separator, apart from the
            // app's card settings.
            CardConfig cardConfig = new CardConfig();

            cardConfig.bylineSeparator = " | ";
            cardConfig.dateColor = "#FFFFFF";
            cardConfig.bylineColor = "#FFFFFF";
            cardConfig.showByline = true;
            cardConfig.showDate = true;

            holder.dateView.setText(Helper.buildStoryInfoText(story,cardConfig,this.activity));


            //set image
            loadCoverImage(holder, story);
            // Builds a white 20 dp share glyph on every bind.
            IconDrawable shareIcon = new IconDrawable(this.activity, Iconify.IconValue.fa_share)
                    .color(this.activity.getResources().getColor(R.color.white))
                    .sizeDp(20);
            holder.shareIcon.setImageDrawable(shareIcon);

            //onclick listeners
            setStoryClickListener(holder.itemView, newPosition);
            // Both listeners get newPosition, the stories index after the header and ad
            // adjustment, so a tap reaches the story shown.
            setShareClickListener(holder.shareIcon, newPosition);
            Helper.applyRippleForeground(this.activity, holder.cardView);
        }else if(type == 1) {
              // Creates a new EpaperCarousel on each bind and fills the stored carouselView with
              // editions.
              new EpaperCarousel(this.activity).bind(carouselView,editions);
        }else if(type == 3) {
            // Creates a new EpaperHorizontalSection on each bind, which rebuilds the strip's list
            // and adapter inside the stored view.
            new EpaperHorizontalSection(activity).setItems(horizontalScrollView,editions);

        }else if(type==0){
            // Position 2 is the "Top Headlines" heading. Its spinner shows only with a header
            // while stories is null or empty.
            if(typePos==2){
                holder.headerView.setText("Top Headlines");
                holder.editView.setVisibility(View.GONE);
                if(hasHeader) {
                    if (this.stories == null || this.stories.size()<1)
                        holder.progressBar.setVisibility(View.VISIBLE);
                    else
                        holder.progressBar.setVisibility(View.GONE);
                }else {
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.headerView.setVisibility(View.VISIBLE);
            }else if(typePos==0){
                // Position 0 is the editions heading, shown only when editions has entries. Its
                // edit link opens SubscribeEpaperCollection and is hidden when showEditions is
                // true.
                if(editions.size() > 0) {
                    holder.headerView.setText("Your Editions");
                    holder.headerView.setVisibility(View.VISIBLE);
                    if (showEditions)
                        holder.editView.setVisibility(View.GONE);
                    else
                        holder.editView.setVisibility(View.VISIBLE);

                    holder.editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent _intent = new Intent(EpaperGridAdapter.this.activity, SubscribeEpaperCollection.class);
                            EpaperGridAdapter.this.activity.startActivity(_intent);
                        }
                    });
                }else{
                    holder.headerView.setVisibility(View.GONE);
                    holder.editView.setVisibility(View.GONE);
                }
            }

        }else if(type ==4) {

            // Ad rows take the home design's card config, unlike story rows, which build their
            // own.
            CardConfig cardConfig = AppConfig.getCurrent().designConfig.homeConfig.cardConfig;
            try{
                // The queue is read before any load request, so the ad shown comes from ads
                // already queued. If the queue is null or empty, the row shows no ad.
                Queue<UnifiedNativeAd> currentQueue = NativeAdLoader.getInstance().getAdQueue();
                // Asks for 3 more ads only when the loader reports it is not loaded and holds
                // fewer than 3.
                if(!NativeAdLoader.getInstance().isLoaded() && (NativeAdLoader.getInstance().getAdQueue() == null || NativeAdLoader.getInstance().getAdQueue().size() < 3))
                    NativeAdLoader.getInstance().loadAd(activity,3);
                if(currentQueue!=null && !currentQueue.isEmpty()) {
                    // poll removes the ad from the shared queue, so no queued ad is handed to more
                    // than one row.
                    NativeAdLoader.getInstance().showAd(activity,holder.adContainer,cardConfig,currentQueue.poll());
                }
            }catch (Exception e){
                // A failure while loading or showing an ad is printed, and the row is left without
                // an ad.
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        // Three extra rows with a header. Then one ad row after the first adFrequency stories and
        // after every adFrequency - 1 stories that follow: 10 stories plus header gives 13 + 9/4 = 15.
        int baseCount = hasHeader ? stories.size() + 3 : stories.size(); //for the additional header row
        // The max calls keep the divisor at least 1 and the dividend at least 0, so a frequency of
        // 1 or an empty list still gives a defined count.
        return baseCount +
                (AppConfig.getCurrent().feedConfig.epaper.enabled && Helper.isNetworkAvailable(activity) ?
                        Math.max(stories.size() - 1, 0) / Math.max(AppConfig.getCurrent().feedConfig.epaper.swipesBetweenAds - 1, 1) : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is a heading, 1 is the edition row and 2 is a heading. Without
        // one, every position goes to the story and ad rule.
        if(hasHeader && position == 0)
            return 0;
        else if(hasHeader&&position == 1&&!showEditions)
            return 1;
        else if(hasHeader&&position == 1&&showEditions)
            return 3;
        else if (hasHeader&&position == 2){
            return 0;
            }
        else if(AppConfig.getCurrent().feedConfig.epaper.enabled && Helper.isNetworkAvailable(activity)) {
            int frequency = AppConfig.getCurrent().feedConfig.epaper.swipesBetweenAds;
            // Shifts position back by 3 with a header, as bindItem does, so the first story row is
            // 0.
            if (hasHeader)
                position -= 3;
            // The first story row is never an ad. After it, every shifted position divisible by
            // frequency is an ad: with frequency 4, positions 4 and 8 are ads, and 1 to 3 and 5 to
            // 7 are stories.
            if (position == 0)
                return 2;
            if (position % frequency == 0)
                return 4;
            return 2;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // The cast holds because onCreateViewHolder only returns holders made by createHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
