/*
 * Fills a RecyclerView with news cards whose size, margins, colours, text and images all come from
 * one CardConfig. onCreateViewHolder inflates the given layout and looks up its views.
 * onBindViewHolder goes to bindCell, which sets visibility, layout parameters, text and a click
 * handler. bindCell then calls bindCellImages, which sizes the image from the configured aspect
 * ratio and picks which URL to show, and loadImage, which makes the Picasso requests. A click
 * opens either the story detail or, for photo items, the photo gallery. Labels and a filtered list
 * set from outside change the read styling and the list that a click passes on.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.NoiseOverlayTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> {
    /**
     * Recomputed on every bind from the section type, so it always matches the current section.
     */
    private boolean isVideos;
    private Context context;
    final ArrayList<NewsItem> posts;
    Activity activity;

    private CardConfig style;
    private int layoutId;
    private Category section;
    /**
     * Passed to Helper.applyReadGrayscale on each bind; defaults to an empty list.
     */
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * When non-null and non-empty, clicks pass this list to the story detail instead of posts.
     */
    private ArrayList<NewsItem> filteredPosts;
    /**
     * Refreshed on every getItemCount call from the current size of posts.
     */
    private int itemCount;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The posts list is
     * held by reference, so items added to it later are counted by getItemCount.
     */
    FeedAdapter(Context context, ArrayList<NewsItem> posts1, CardConfig cardStyle, int layoutId, Category section) {
        this.context = context;
        this.posts = posts1;
        this.style = cardStyle;
        this.layoutId = layoutId;
        this.activity = (Activity) context;
        this.section = section;
        this.itemCount = posts.size();
    }

    /**
     * With a centre view, imageView gets a noise-overlaid, blurred copy and the centre view gets
     * the plain image. Without one, only imageView is loaded. A null or empty URL returns and
     * leaves both views unchanged.
     */
    private void loadImage(ImageView imageView, ImageView imageViewCentreHolder, String URL, int placeholderImage) {
        if (URL == null || TextUtils.isEmpty(URL)) {
            return;
        }

        if (imageViewCentreHolder != null) {
            // blurred, noisy background behind the centred image
            try {
                imageViewCentreHolder.setVisibility(View.VISIBLE);
                List<Transformation> transformations = new ArrayList<>();
                transformations.add(new NoiseOverlayTransform(Picasso.with(context), R.drawable.noise));
                transformations.add(new BlurTransformation(context, 25));
                if (!TextUtils.isEmpty(URL)) {
                    Picasso.with(context).load(URL).transform(transformations).placeholder(R.drawable.placeholder_default_image).into(imageView);

                } else {

                    imageView.setImageResource(R.drawable.bg_shadow_s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                imageView.setImageResource(R.drawable.bg_shadow_s);
            }


            // The centre view uses the caller's placeholder, which is square for banner styles.
            Picasso.with(context).load(URL).placeholder(placeholderImage).into(imageViewCentreHolder);
        } else {
            Picasso.with(context).load(URL).placeholder(placeholderImage).into(imageView);
        }

    }

    /**
     * Works out the image height from the card's usable width and the ratio, resizes the image,
     * centre view and card for non-banner styles, then loads either the item image or a video
     * thumbnail.
     */
    private void bindCellImages(CardConfig style, NewsItem post, ImageView imageView, View card, ImageView imageViewCentreHolder) {
        String URL = post.thumbnail;
        ImageView.ScaleType scaleType = null;
        // Usable width is the style width minus the left and right margins, e.g. 360 − 8 − 8 =
        // 344.
        int padding = (int) (style.width - style.menuPadding[0] - style.menuPadding[2]);

        int placeholderImage;
        // The ratio is width,height. With no configured ratio, "4,3" is used and FIT_CENTER is
        // queued for the centre view. A value without a comma, or with a part that is not a
        // number, throws when it is split and parsed below.
        String ratio = "4,3";
        if (Helper.isNonEmpty(style.imageRatio)) {
            ratio = style.imageRatio;

        } else {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        String[] ratioArray = ratio.split(",");
        double height = Helper.dpToPixels(context, Float.parseFloat(ratioArray[1]));
        double width = Helper.dpToPixels(context, Float.parseFloat(ratioArray[0]));
        // desiredHeight is padding × converted height / converted width; with a 344 width and
        // "4,3" this is 344 times dp(3)/dp(4).
        double desiredHeight = padding * (height / width);

        double currentHeight = style.height;

        // Banner styles keep the thumbnail URL and the layout's sizes. Every other style switches
        // to imageLarge and is resized below.
        if (style.styleType.equalsIgnoreCase("banner") || style.styleType.equalsIgnoreCase("leftImageBanner") || style.styleType.equalsIgnoreCase("rightImageBanner")) {
            placeholderImage = R.drawable.placeholder_default_image_square;
        } else {
            placeholderImage = R.drawable.placeholder_default_image;
            URL = post.imageLarge;
            // Zero arises when the margins use up the whole width, or when the ratio's height part
            // is 0. The image then fills its parent instead of collapsing.
            if (desiredHeight == 0) {

                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.requestLayout();
                if (imageViewCentreHolder != null) {
                    imageViewCentreHolder.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageViewCentreHolder.requestLayout();
                }

            } else {
                int actualHeight = (int) (desiredHeight);
                imageView.getLayoutParams().height = actualHeight;
                imageView.requestLayout();
                if (imageViewCentreHolder != null) {
                    imageViewCentreHolder.getLayoutParams().height = actualHeight;
                    imageViewCentreHolder.requestLayout();
                }

                // Title-on-image styles let the card wrap the resized image; other styles fix the
                // card at the style height.
                if (style.styleType.equalsIgnoreCase("titleOnImage") || style.styleType.equalsIgnoreCase("titleOnImageGrad")) {
                    card.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    card.requestLayout();
                } else {
                    card.getLayoutParams().height = (int) currentHeight;
                    card.requestLayout();
                }


            }
        }


        // With no image URL, a video item falls back to its YouTube thumbnail, and any other item
        // shows the placeholder.
        if (URL.equalsIgnoreCase("")) {
            if (post.videoUrl.equalsIgnoreCase("")) {
                imageView.setImageResource(placeholderImage);
            } else {
                // The ID is everything after the first "?v=", e.g. "watch?v=abc123" gives
                // "abc123". With no "?v=", indexOf gives −1 and the substring starts at index 2.
                String videoID = post.videoUrl.substring(post.videoUrl.indexOf("?v=") + 3, post.videoUrl.length());
                String thumbnailURL = "http://img.youtube.com/vi/" + videoID + "/default.jpg";
                // With no ratio configured, loadImage adds the blurred background; with a ratio,
                // only a plain load into imageView is done.
                if (!Helper.isNonEmpty(style.imageRatio)) {
                    loadImage(imageView, imageViewCentreHolder, thumbnailURL, placeholderImage);
                } else {
                    RequestCreator req = Picasso.with(context).load(thumbnailURL);
                    req.placeholder(placeholderImage).into(imageView);

                }

            }
        } else {
            // Setting the placeholder first keeps a reused view from showing its previous image
            // while the new one loads.
            imageView.setImageResource(placeholderImage);

            if (!Helper.isNonEmpty(style.imageRatio)) {
                loadImage(imageView, imageViewCentreHolder, URL, placeholderImage);
            } else {
                RequestCreator req = Picasso.with(context).load(URL);
                req.placeholder(placeholderImage).into(imageView);
            }
        }
        // scaleType is set only when no ratio is configured, and is applied only when the layout
        // has a centre image view.
        if (scaleType != null && imageViewCentreHolder != null) {
            imageViewCentreHolder.setScaleType(scaleType);
        }
        imageView.setVisibility(View.VISIBLE);


    }

    /**
     * position is copied into a final local so the click listener opens the item it was bound for.
     */
    private void bindCell(ViewHolder holder, int position) {

        final int position1 = position;

        final NewsItem post = posts.get(position1);


        // Layouts without a live indicator skip this. Where the pulsator exists, liveCard is
        // expected in the same layout.
        if (holder.livePulsator != null) {
            if (post.isLiveStream()) {
                holder.livePulsator.start();
                holder.liveCard.setVisibility(View.VISIBLE);
            } else {
                holder.liveCard.setVisibility(View.GONE);
            }

        }
        // Layouts without a toolbar skip the share/save menu.
        if (holder.toolbar != null) {
            holder.toolbar.inflateMenu(R.menu.share_save_menu);
        }
        holder.categoryButton.setTag(post);
        holder.categoryButton.setText(post.categoryName);
        // extra holds a colour string for Color.parseColor, such as "#FF0000"; a string it cannot
        // parse throws IllegalArgumentException.
        if (post.extra != null && !TextUtils.isEmpty(post.extra)) {
            holder.categoryButton.setBackgroundColor(Color.parseColor(post.extra));
        }
        if (style.showCatLabel) {
            holder.categoryButton.setVisibility(View.VISIBLE);
        } else {
            holder.categoryButton.setVisibility(View.GONE);
        }
        // The card must sit inside a RelativeLayout for this cast. menuPadding is read as left,
        // top, right, bottom.
        RelativeLayout.LayoutParams cardViewParams = (RelativeLayout.LayoutParams) holder.card.getLayoutParams();
        int width = (int) (style.width);
        int height = (int) (style.height);
        cardViewParams.setMargins((int) style.menuPadding[0], (int) style.menuPadding[1], (int) style.menuPadding[2], (int) style.menuPadding[3]);

        isVideos = section != null && Helper.isNonEmpty(section.type) && section.type.equalsIgnoreCase("videos");

        Helper.setMediaIcon(post, holder.playImage, isVideos, context, style.showGalleryIcon, style.showVideoIcon);
        Helper.setVideoBadge(post, holder.pinPost);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        // The separator shows only when bannerStyle exists and its status is true, drawn 1 px high
        // in the banner colour.
        if (style.bannerStyle != null) {
            if (style.bannerStyle.status) {
                holder.separatorLayout.setVisibility(View.VISIBLE);
                holder.separator.setBackgroundColor(Color.parseColor(style.bannerStyle.color));
                ((RelativeLayout.LayoutParams) holder.separator.getLayoutParams()).height = 1;

            } else {
                holder.separatorLayout.setVisibility(View.GONE);
            }

        } else {
            holder.separatorLayout.setVisibility(View.GONE);
        }
        // titleOnImage sizes the image and reapplies the card margins. The two title/image order
        // styles size only the image. Other styles reapply the card margins, and all of them
        // except rightImageBanner also get the fixed image size.
        if (style.styleType.equalsIgnoreCase("titleOnImage")) {
            layoutParams.height = height;
            layoutParams.width = width;
            holder.image.setLayoutParams(layoutParams);
            holder.card.setLayoutParams(cardViewParams);
        } else if (style.styleType.equalsIgnoreCase("imageThenTitle") || style.styleType.equalsIgnoreCase("titleThenImage")) {
            layoutParams.height = height;
            layoutParams.width = width;
            holder.image.setLayoutParams(layoutParams);
        } else {
            if (!style.styleType.equalsIgnoreCase("rightImageBanner")) {
                layoutParams.height = height;
                layoutParams.width = width;
            }

            holder.card.setLayoutParams(cardViewParams);
        }
        try {
            // The placeholder is reset before the real image is requested in bindCellImages.
            holder.image.setImageResource(R.drawable.placeholder_default_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // backgroundColor, excerptColor and titleColor must be colour strings that
        // Color.parseColor accepts.
        holder.card.setCardBackgroundColor(Color.parseColor(style.backgroundColor));

        if (style.showExcerpt) {
            holder.description.setVisibility(View.VISIBLE);
            // An empty intro falls back to the full content as the excerpt.
            if (post.intro.equalsIgnoreCase("")) {
                holder.description.setText(post.content);
            } else {
                holder.description.setText(post.intro);
            }
            holder.description.setTextColor(Color.parseColor(style.excerptColor));
            holder.description.setTextSize(style.excerptSize);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        if (style.showDate) {
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }
        // A radius of 0 keeps whatever radius the layout defines.
        if (style.cornerRadius != 0) {
            holder.card.setRadius(style.cornerRadius);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty filtered list counts as absent, so the click falls back to the full
                // list.
                ArrayList<NewsItem> newsItems = (filteredPosts != null && filteredPosts.size() > 0) ? filteredPosts : posts;
                // This is true for every type except "photos", so only photo items open the
                // gallery.
                if (post.type.equalsIgnoreCase("videos") || !post.type.equalsIgnoreCase("photos")) {
                    Helper.openStoryDetail(activity, newsItems, position1, 2, section, 1);
                } else {
                    Intent intent = new Intent(context, PhotoGalleryActivity.class);
                    intent.putExtra("post", post);
                    int index = 0;
                    // With multi-gallery on, the gallery gets the news, video and photo items
                    // through PostListHolder, with "pos" set to the clicked item's index in that
                    // list. With it off, "pos" stays 0.
                    boolean filterPhotos = AppConfig.getCurrent().feedConfig.cmsFeatures.multiGalleryEnabled;
                    if(filterPhotos){
                        ArrayList<NewsItem> items = new ArrayList<>();
                        ArrayList<NewsItem> posts = FeedAdapter.this.posts;
                        for (int i = 0; i < posts.size(); i++) {
                            NewsItem newsItem = posts.get(i);
                            if (newsItem.type.equalsIgnoreCase("news") || newsItem.type.equalsIgnoreCase("videos") || newsItem.type.equalsIgnoreCase("photos") || post.type.equalsIgnoreCase("astro")) {
                                items.add(newsItem);
                            }
                        }
                        index = post != null ? items.indexOf(post) : 0;
                        PostListHolder.setPosts(items);
                    }

                    intent.putExtra("pos", index);
                    intent.putExtra("title", post.title);
                    context.startActivity(intent);
                }

            }
        });

        // Images are bound after the layout parameters above, because bindCellImages reads and
        // changes the same image and card sizes.
        bindCellImages(style, post, holder.image, holder.card, holder.centreImage);
        holder.title.setText(post.title);

        holder.title.setTextColor(Color.parseColor(style.titleColor));
        holder.title.setTextSize(style.titleSize);

        holder.title.setMaxLines(style.maxLines);

        holder.date.setText(Helper.buildStoryInfoText(post, style, context));

        holder.date.setTextSize(style.bylineSize);

        // Read styling is applied last so it works on the final image and text.
        Helper.applyReadGrayscale(holder.image, holder.centreImage, holder.title, holder.date, post, context, labels);
        // Toolbar setup failures are caught, so the rest of the card stays bound.
        try {
            Helper.setupStoryToolbar(holder.toolbar, post, style, activity, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every item uses the same layoutId, inflated without attaching so RecyclerView can add the
     * view itself.
     */
    public ViewHolder newViewHolder(ViewGroup parent, int viewType)
    {

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    public void bindItem(ViewHolder holder, int position)
    {

        bindCell(holder, position);
    }

    void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    void setFilteredPosts(ArrayList<NewsItem> filteredPosts) {
        this.filteredPosts = filteredPosts;
    }

    /**
     * The size is read from the shared list each time, so additions to it show once the adapter is
     * notified.
     */
    @Override
    public int getItemCount()
    {
        itemCount = posts.size();
        return itemCount;

    }

    /**
     * Returning the position makes each position its own view type, so RecyclerView reuses a
     * holder only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Inner (non-static) so it can read the adapter's style for the item size. Views that the
     * inflated layout lacks stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TitleTextView title;
        public ImageView image, centreImage;
        public CardView card;
        public BylineTextView date;
        public TextView description, pinPost;
        public LinearLayout separator;
        public RelativeLayout separatorLayout;
        public ImageView playImage;
        public Button categoryButton;
        public Toolbar toolbar;
        public PulsatorLayout livePulsator;
        public CardView liveCard;

        public ViewHolder(View itemView) {
            super(itemView);
            // Every item view gets the fixed width and height from the card style.
            itemView.setLayoutParams(new RecyclerView.LayoutParams((int) style.width, (int) style.height));
            title = itemView.findViewById(R.id.featuredCellTitle);
            image = itemView.findViewById(R.id.featuredCellImageView);
            centreImage = itemView.findViewById(R.id.featuredCellCentreImageView);
            pinPost = itemView.findViewById(R.id.pinPostTV);
            description = itemView.findViewById(R.id.description);
            card = itemView.findViewById(R.id.cardLayout);
            separator = itemView.findViewById(R.id.separator);
            separatorLayout = itemView.findViewById(R.id.separator_rl);
            categoryButton = itemView.findViewById(R.id.categoryButton);
            playImage = itemView.findViewById(R.id.playImage);

            date = itemView.findViewById(R.id.featuredCellDate);
            toolbar = itemView.findViewById(R.id.toolbar_menu);
            livePulsator = itemView.findViewById(R.id.livePulsatorTop);
            liveCard = itemView.findViewById(R.id.liveCardLayout);

        }

    }

}
