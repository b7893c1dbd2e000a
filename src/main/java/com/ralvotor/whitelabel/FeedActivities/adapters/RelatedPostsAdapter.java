/*
 * Shows a capped list of related stories as cards in a RecyclerView, styled from the app design
 * configuration. Each bind picks the related card config, falling back to the default card. It
 * then sizes and colours the card, loads its image with Picasso and attaches a click listener.
 * When the network is up, a click notifies the ActionListener, shows a spinner and opens the
 * tapped story with a category built from that item. Offline, a click shows a "No Internet
 * Connection" snackbar, or a toast if the snackbar cannot be made.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RelatedPostsAdapter extends RecyclerView.Adapter<RelatedPostsAdapter.RelatedPostViewHolder> {
    private ArrayList<NewsItem> items;
    private Activity activity;
    /**
     * When true, the configured colours are replaced by white text on black backgrounds.
     */
    private boolean darkMode = false;
    private ActionListener listener;
    /**
     * Caps the row count; 0 means no cap.
     */
    private int maxItems;

    public RelatedPostsAdapter(int maxItems, ArrayList<NewsItem> stories, Activity activity, boolean darkMode, ActionListener actionListener) {
        this.items = stories;
        this.activity = activity;
        this.darkMode = darkMode;
        this.listener = actionListener;
        this.maxItems = maxItems;
    }

    /**
     * Method to handle card click
     */
    private void attachClickListener(final View view, final int position) {
        // The position is fixed when the row is bound; the listener is replaced on each bind, so a
        // recycled card opens its current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Helper.isNetworkAvailable(activity)) {
                    // The listener must be non-null; it is told about the tap before the story
                    // opens.
                    listener.onAction();
                    KProgressHUD hud = KProgressHUD.create(activity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Please wait..")
                            .setDetailsLabel("")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f);
                    // The spinner is dismissed as soon as openStoryOrGallery returns, so it shows
                    // only while that call runs.
                    hud.show();
                    Category category = null;
                    // The category copies the tapped item's category id, name and display type; an
                    // empty list passes a null category.
                    if (items.size() > 0) {
                        NewsItem newsItem = items.get(position);
                        category = new Category(newsItem.categoryId, newsItem.categoryName, newsItem.displayType, "", null, null);
                    }
                    Helper.openStoryOrGallery(activity, items, position, category);
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                } else {
                    // If Snackbar.make cannot find a suitable parent for the content view and
                    // throws, the message falls back to a toast.
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private final void loadImage(ImageView imageView, NewsItem post, CardConfig cardConfig) {
        // Prefers the medium image and falls back to the thumbnail; this choice and the square
        // placeholder are kept only for banner styles.
        String imageUrl = (Helper.isNonEmpty(post.imageMedium) ? post.imageMedium : post.thumbnail);

        int placeHolderId = R.drawable.placeholder_default_image_square;

        // Any style other than banner, leftImageBanner or rightImageBanner switches to the large
        // image and the non-square placeholder; styleType must be non-null.
        if(!cardConfig.styleType.equalsIgnoreCase("banner") &&
                !cardConfig.styleType.equalsIgnoreCase("leftImageBanner") &&
                !cardConfig.styleType.equalsIgnoreCase("rightImageBanner")) {
            imageUrl = post.getImageLarge();
            placeHolderId = R.drawable.placeholder_default_image;
        }

        // With no image URL, a video post gets a thumbnail URL made from the text after "?v=" in
        // the video URL.
        if (imageUrl.equalsIgnoreCase("")) {
            if (Helper.isNonEmpty(post.getVideoUrl())) {
                String url = "http://img.youtube.com/vi/" + post.getVideoUrl().substring((post.getVideoUrl().indexOf("?v=") + 3), post.getVideoUrl().length()) + "/default.jpg";

                if (url != null && !TextUtils.isEmpty(url)) {
                    Picasso.with(activity)
                            .load(url)
                            .placeholder(placeHolderId)
                            .into(imageView);
                }
            } else {
                imageView.setImageResource(placeHolderId);
            }
        } else {
            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                Picasso.with(activity)
                        .load(imageUrl)
                        .placeholder(placeHolderId)
                        .into(imageView);
            }

            // Scale type is set only when an image URL exists; a null or empty scaleType leaves
            // the view's current scale type, and an unrecognised value gives CENTER_CROP.
            imageView.setAdjustViewBounds(true);
            String type = cardConfig.scaleType;
            if(type != null && !TextUtils.isEmpty(type)) {
                ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                if(type.equalsIgnoreCase("FIT_XY"))
                    scaleType = ImageView.ScaleType.FIT_XY;
                else if(type.equalsIgnoreCase("FIT_CENTER"))
                    scaleType = ImageView.ScaleType.FIT_CENTER;
                else if(type.equalsIgnoreCase("CENTER_INSIDE"))
                    scaleType = ImageView.ScaleType.CENTER_INSIDE;

                imageView.setScaleType(scaleType);
            }
        }
        imageView.setVisibility(View.VISIBLE);
    }

    private void bindItem(RelatedPostViewHolder holder, CardConfig cardConfig, NewsItem post) {
        // The card must sit in a RelativeLayout for this cast; menuPadding needs four entries,
        // used as left, top, right and bottom margins.
        RelativeLayout.LayoutParams holderParams = ((RelativeLayout.LayoutParams)holder.card.getLayoutParams());
        holderParams.setMargins((int)cardConfig.menuPadding[0], (int)cardConfig.menuPadding[1], (int)cardConfig.menuPadding[2], (int)cardConfig.menuPadding[3]);
        // getMinimumHeight is only called above API 15, and 0 is used below that; the card takes
        // the larger of the configured height and this minimum, so with a configured 120 and a
        // minimum of 150, the card is 150.
        int minHeight = (Build.VERSION.SDK_INT) > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ?  holder.card.getMinimumHeight() : 0;
        holderParams.height = ((int)cardConfig.height > minHeight ? (int)cardConfig.height : minHeight);
        holder.card.setLayoutParams(holderParams);

        Helper.applyRippleForeground(activity, holder.card);

        // Shows a 1dp separator line with the banner colour and margins. An unparsable colour
        // makes parseColor throw, and bindHolder catches that, so the row is left part-bound.
        if(cardConfig.bannerStyle != null && cardConfig.bannerStyle.status) {
            holder.separator.setVisibility(View.VISIBLE);
            holder.separator.setBackgroundColor(Color.parseColor(cardConfig.bannerStyle.color));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.separator.getLayoutParams();
            params.setMargins((int)cardConfig.bannerStyle.margins[0], (int)cardConfig.bannerStyle.margins[1], (int)cardConfig.bannerStyle.margins[2], (int)cardConfig.bannerStyle.margins[3]);
            params.height = (int)Helper.dpToPixels(activity, 1f);
            holder.separator.setLayoutParams(params);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        String title = post.getTitle();
        holder.title.setText(title);
        holder.title.setTextSize(cardConfig.titleSize);
        // Titles are capped at four lines whatever the card config says.
        holder.title.setMaxLines(4);
        if(darkMode) {
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.card.setCardBackgroundColor(Color.parseColor("#000000"));
            holder.relatedLayout.setBackgroundColor(Color.parseColor("#000000"));
            holder.mainLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            holder.title.setTextColor(Color.parseColor(cardConfig.titleColor));
            holder.card.setCardBackgroundColor(Color.parseColor(cardConfig.backgroundColor));
            holder.relatedLayout.setBackgroundColor(Color.parseColor(cardConfig.backgroundColor));
            holder.mainLayout.setBackgroundColor(Color.parseColor(cardConfig.backgroundColor));
        }

        holder.image.setVisibility(View.VISIBLE);
        Helper.setMediaIcon(post, holder.playIcon, false, activity, cardConfig.showGalleryIcon, cardConfig.showVideoIcon);
        loadImage(holder.image, post, cardConfig);

        // The excerpt uses the story intro and is hidden entirely when showExcerpt is off.
        if(cardConfig.showExcerpt) {
            holder.description.setText(post.getIntro());
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
    }

    public RelatedPostViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_post_items, parent, false);
        return new RelatedPostViewHolder(v, activity);
    }

    public void bindHolder(RelatedPostViewHolder holder, int position) {
        final NewsItem item = items.get(position);
        // The design config is read on every bind, so config changes apply to rows bound
        // afterwards.
        CardDesignConfig designConfig = AppConfig.getInstance(activity).designConfig.newsList;
        CardConfig cardConfig = designConfig.relatedCard;
        if (cardConfig == null) {
            cardConfig = designConfig.defaultCard;
        }

        // An exception in bindItem is logged and stops that bind part way, but the click listener
        // below is still attached.
        try {
            bindItem(holder, cardConfig, item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        attachClickListener(holder.card, position);
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since its size is read first. With maxItems 5, eight items give
        // 5 rows, three items give 3, and maxItems 0 gives all.
        int itemCount = items.size();
        if (items != null && itemCount >= 1) {
            if (maxItems == 0) {
                return items.size();
            } else {
                return itemCount >= maxItems ? maxItems : items.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RelatedPostsAdapter.RelatedPostViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public RelatedPostsAdapter.RelatedPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Called on each online card tap, before the spinner and the story screen appear.
     */
    public interface ActionListener {
        public void onAction();
    }

    /**
     * Looks up each card view once by id, so binding does not repeat findViewById.
     */
    public class RelatedPostViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        private TitleTextView title;
        public ImageView image;
        public ImageView playIcon;
        public TextView date;
        public TextView description;
        public RelativeLayout separator;
        private Activity activity;
        private RelativeLayout relatedLayout;
        private RelativeLayout mainLayout;

        public RelatedPostViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            card = ((CardView) itemView.findViewById(R.id.cardLayout));
            title = itemView.findViewById(R.id.featuredCellTitle);
            image = itemView.findViewById(R.id.featuredCellImageView);
            playIcon = itemView.findViewById(R.id.playImage);
            description = itemView.findViewById(R.id.description);
            separator = itemView.findViewById(R.id.separator_rl);
            date = itemView.findViewById(R.id.featuredCellDate);
            relatedLayout = itemView.findViewById(R.id.realtedRL);
            mainLayout = itemView.findViewById(R.id.mainRV);
        }
    }
}
