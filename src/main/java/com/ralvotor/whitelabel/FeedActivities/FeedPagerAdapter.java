/*
 * Feeds a ViewPager with story cards for one section; createCell builds each page from a post and
 * the shared CardConfig and attaches a tap handler that opens the story or a photo gallery. Cells
 * also show a pulsing badge for live streams, a video badge, a title line limit by style and an
 * optional corner radius. bindCellImage sizes the image from the configured aspect ratio and the
 * screen width, then loads it directly or through loadImage, which puts a blurred copy behind a
 * centred one. Callers may supply labels for the read-state grayscale helper and an override list
 * that changes which list a tap pages through.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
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
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class FeedPagerAdapter extends PagerAdapter {
    /**
     * Recomputed in every createCell call from section.type.
     */
    private boolean isVideos;
    private Category section;

    private Context context;
    final ArrayList<NewsItem> posts;
    CardConfig config;
    LinearLayout parent;
    int layoutId;
    private int itemCount;
    Activity activity;
    /**
     * Set through setOverridePosts; the click handler uses it only when it contains the tapped
     * post.
     */
    private ArrayList<NewsItem> overridePosts;

    /**
     * Replaced through setLabels and passed to applyReadGrayscale, so a new list reaches only
     * cells built after the call.
     */
    private ArrayList<String> labels = new ArrayList<>();
    public FeedPagerAdapter(Context context, ArrayList<NewsItem> posts, LinearLayout parent, CardConfig config, int layoutId, Category section) {
        this.context = context;
        this.posts = posts;
        this.config = config;
        this.parent = parent;
        this.layoutId = layoutId;
        activity = (Activity) context;
        this.section = section;
        // A snapshot of the list size; later changes to posts do not change getCount.
        itemCount = posts.size();
    }

    private View createCell(final int pos) {
        final NewsItem post = posts.get(pos);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView;
        try {
            cellView = inflater.inflate(layoutId, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        TitleTextView title = cellView.findViewById(R.id.featuredCellTitle);
        // The main image is typed as PercentageCropImageView, so the layout must declare
        // featuredCellImageView as that view class or the assignment throws ClassCastException.
        final PercentageCropImageView imageView = cellView.findViewById(R.id.featuredCellImageView);
        final ImageView centreImageView = cellView.findViewById(R.id.featuredCellCentreImageView);
        TextView pinPostTV = cellView.findViewById(R.id.pinPostTV);
        TextView descriptionTv = cellView.findViewById(R.id.description);
        CardView cardView = cellView.findViewById(R.id.cardLayout);
        cardView.setTag("card" + pos);
        LinearLayout separatorBannerStyle = cellView.findViewById(R.id.separator);
        separatorBannerStyle.setVisibility(View.GONE);
        RelativeLayout separatorRl = cellView.findViewById(R.id.separator_rl);
        Button tvCategoryName = cellView.findViewById(R.id.categoryButton);
        ImageView playImage = cellView.findViewById(R.id.playImage);
        BylineTextView dateTv = cellView.findViewById(R.id.featuredCellDate);
        Toolbar toolbar = cellView.findViewById(R.id.toolbar_menu);

            PulsatorLayout pulsatorLayout = cellView.findViewById(R.id.livePulsatorTop);
            CardView liveCardView = cellView.findViewById(R.id.liveCardLayout);
        // Called before the live check below; skipped when the layout has no livePulsatorTop.
        if (pulsatorLayout != null)
        pulsatorLayout.start();
            // The live card is shown only when the layout has a pulsator and the post is a live
            // stream; otherwise it is hidden whenever the layout contains it.
            if (pulsatorLayout != null && post.isLiveStream()) {
                pulsatorLayout.start();
                liveCardView.setVisibility(View.VISIBLE);
            } else if(liveCardView!=null){
                liveCardView.setVisibility(View.GONE);
            }
        tvCategoryName.setTag(post);
        tvCategoryName.setText(post.categoryName);
        if (post.extra != null && !TextUtils.isEmpty(post.extra))
            tvCategoryName.setBackgroundColor(Color.parseColor(post.extra));
        if (config.cardLabelEnabled) {
            tvCategoryName.setVisibility(View.VISIBLE);
        } else
            tvCategoryName.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        lp.setMargins((int) config.menuPadding[0], (int) config.menuPadding[1], (int) config.menuPadding[2], (int) config.menuPadding[3]);
        // A section with type "Videos" gives true; a null section or an empty type gives false,
        // and the flag goes to setMediaIcon.
        isVideos = section != null && Helper.isNonEmpty(section.type) && section.type.equalsIgnoreCase("videos");
        Helper.setMediaIcon(post, playImage, isVideos, context, config.showGalleryIcon, config.showVideoIcon);
        Helper.setVideoBadge(post, pinPostTV);

        if (config.bannerStyle != null && config.bannerStyle.status) {
            separatorRl.setVisibility(View.VISIBLE);
            separatorBannerStyle.setBackgroundColor(Color.parseColor(config.bannerStyle.color));
            ((RelativeLayout.LayoutParams) separatorBannerStyle.getLayoutParams()).height = 1;
        } else
            separatorRl.setVisibility(View.GONE);

        // The card height is the larger of its minimum height (read only from API 16) and
        // config.height, e.g. minimum 120 and config.height 200.0 gives 200; bindCellImage may
        // change it again.
        int height = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            height = cardView.getMinimumHeight();
        if ((int) config.height > height)
            height = (int) config.height;
        lp.height = height;
        cardView.setLayoutParams(lp);

        // Shown until bindCellImage sets the style's placeholder or the loaded image.
        imageView.setImageResource(R.drawable.placeholder_default_image);
        cardView.setCardBackgroundColor(Color.parseColor(config.backgroundColor));
        if (config.showExcerpt) {
            descriptionTv.setVisibility(View.VISIBLE);
            // An empty intro falls back to the raw content with no HTML conversion; post.intro
            // must not be null.
            descriptionTv.setText(post.intro.equalsIgnoreCase("") ? post.content : post.intro);
            descriptionTv.setTextColor(Color.parseColor(config.excerptColor));
            descriptionTv.setTextSize(config.excerptSize);
        } else
            descriptionTv.setVisibility(View.GONE);
        if (config.showDate)
            dateTv.setVisibility(View.VISIBLE);
        else
            dateTv.setVisibility(View.GONE);


        // The handler captures post and pos from this call, so each page opens the story it was
        // built for.
        cellView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A non-empty override list that holds the tapped post replaces posts as the list
                // the detail screen pages through, and the position is the post's index within it.
                ArrayList<NewsItem> postsOfSection = overridePosts != null && overridePosts.indexOf(post) >= 0 ? overridePosts : posts;
                // Example: if overridePosts holds the tapped post at index 5, the detail screen
                // opens at 5 in overridePosts; otherwise it opens at pos within posts.
                int storyPosition = postsOfSection == posts ? pos : overridePosts.indexOf(post);

                // Videos and every type other than photos open the story detail with the same
                // arguments; only photos go to the gallery screen.
                if (post.type.equalsIgnoreCase("videos")) {
                    Helper.openStoryDetail(activity, postsOfSection, storyPosition, 2, section, 1);

                } else if (post.type.equalsIgnoreCase("photos")) {
                    // Passing the post as an extra requires NewsItem to be Serializable or
                    // Parcelable.
                    Intent galleryIntent = new Intent(context, PhotoGalleryActivity.class);
                    galleryIntent.putExtra("post", post);
                    int position = 0;

                    // With multi-gallery enabled, the posts of type news, videos or photos are
                    // collected in list order and stored in PostListHolder; otherwise pos stays 0
                    // and nothing is stored.
                    if (AppConfig.getCurrent().feedConfig.cmsFeatures.multiGalleryEnabled) {

                        ArrayList<NewsItem> feedData = new ArrayList<>();
                        ArrayList<NewsItem> oldData = posts;
                        for (int ckPost = 0; ckPost < oldData.size(); ckPost++) {
                            NewsItem item = oldData.get(ckPost);
                            if (item.type.equalsIgnoreCase("news")
                                    || item.type.equalsIgnoreCase("videos")
                                    || item.type.equalsIgnoreCase("photos") || post.type.equalsIgnoreCase("astro")) {
                                feedData.add(item);
                            }

                        }
                        if (post != null) {
                            // indexOf relies on NewsItem.equals; e.g. posts of types news, ad,
                            // photos give a filtered list of news, photos, so tapping the photos
                            // post gives position 1.
                            position = feedData.indexOf(post);
                        }
                        // The filtered list is placed in the process-wide holder instead of the
                        // intent.
                        PostListHolder.setPosts(feedData);


                    }
                    galleryIntent.putExtra("pos", position);
                    galleryIntent.putExtra("title", post.title);
                    context.startActivity(galleryIntent);
                } else {
                    Helper.openStoryDetail(activity, postsOfSection, storyPosition, 2, section, 1);
                }
            }
        });

        bindCellImage(imageView, post, cardView, config, centreImageView);
        title.setText(post.title);
        title.setTextColor(Color.parseColor(config.titleColor));
        title.setTextSize(config.titleSize);
        // Image-then-title and title-then-image styles allow up to 10 title lines; other styles
        // use config.maxLines.
        if (config.styleType.equalsIgnoreCase("imageThenTitle") || config.styleType.equalsIgnoreCase("titleThenImage")) {
            title.setMaxLines(10);
        } else
            title.setMaxLines(config.maxLines);
        dateTv.setText(Helper.buildStoryInfoText(post, config, context));
        dateTv.setTextSize(config.bylineSize);

        // A zero radius leaves the card's own corner radius unchanged.
        if (config.cornerRadius != 0) {
            cardView.setRadius(config.cornerRadius);
        }

        Helper.applyReadGrayscale(imageView, centreImageView, title, dateTv, post, context, labels);

        try {
            Helper.setupStoryToolbar(toolbar, post, config, activity, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cellView;
    }


    /**
     * The image height follows the ratio at the card's width: screen width minus 50 dp and the
     * left and right margins. Example: width 1080 at density 2 and margins 16 and 16 give 1080 -
     * (100 + 32) = 948, and ratio "16,9" gives 948 × 9/16 = 533.25, set as 533.
     */
    private void bindCellImage(final PercentageCropImageView imageView, final NewsItem post,
                               CardView cv, CardConfig config, ImageView centreImageView) {
        String imageUrl = post.thumbnail;
        DisplayMetrics metrics = Helper.getDisplayMetricsOf(context);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        float cellVerticalMargins = Helper.dpToPixels(context, 50);
        float cellHorizontalMargins = config.menuPadding[0] + config.menuPadding[2];
        double scaledWidth = (int) (screenWidth - (cellVerticalMargins + cellHorizontalMargins));
        double scaledHeight = 0;
        ImageView.ScaleType scaleType = null;
        String ratio = "4,3";
        if (Helper.isNonEmpty(config.imageRatio))
            ratio = config.imageRatio;
        else
            scaleType = ImageView.ScaleType.FIT_CENTER;
            String[] aspectRatio = ratio.split(",");
            double imageHeight = Helper.dpToPixels(context, Float.parseFloat(aspectRatio[1]));
            double imageWidth = Helper.dpToPixels(context, Float.parseFloat(aspectRatio[0]));
            // The dp conversion cancels in the division, so only the ratio numbers matter, and the
            // default 4:3 also produces a height here.
            scaledHeight = scaledWidth * (imageHeight / imageWidth);


        float maxHeight = config.height;
        int placeholderResource;


        if (config.styleType.equalsIgnoreCase("banner") || config.styleType.equalsIgnoreCase("leftImageBanner") || config.styleType.equalsIgnoreCase("rightImageBanner"))
            placeholderResource = R.drawable.placeholder_default_image_square;
        else {
            imageUrl = post.imageLarge;
            placeholderResource = R.drawable.placeholder_default_image;
            // For non-banner styles a non-zero scaled height is applied to both image views; the
            // card wraps for the title-on-image styles and takes config.height for others.
            if (scaledHeight != 0) {
                imageView.getLayoutParams().height = (int) scaledHeight;
                imageView.requestLayout();
                if (centreImageView != null) {
                    centreImageView.getLayoutParams().height = (int) scaledHeight;
                    centreImageView.requestLayout();
                }
                if (config.styleType.equalsIgnoreCase("titleOnImage") || config.styleType.equalsIgnoreCase("titleOnImageGrad"))
                    cv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                else
                    cv.getLayoutParams().height = (int) (config.height);
                cv.requestLayout();
            } else {
                // Reached only when the ratio's height part is 0; both image views then fill the
                // card.
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.requestLayout();
                if (centreImageView != null) {
                    centreImageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    centreImageView.requestLayout();
                }
            }
        }

        String videoUrl = post.videoUrl;

        // post.thumbnail or post.imageLarge and post.videoUrl must be non-null, since
        // equalsIgnoreCase is called on them.
        if (imageUrl.equalsIgnoreCase("")) {
            if (videoUrl.equalsIgnoreCase("")) {
                imageView.setImageResource(placeholderResource);
            } else {
                // YouTube thumbnail built from the video id after "?v="
                videoUrl = "http://img.youtube.com/vi/" +
                        videoUrl.substring(videoUrl.indexOf("?v=") + 3,
                                videoUrl.length()) + "/default.jpg";
                // The id is the text after "?v=", e.g. ".../watch?v=abc" gives
                // ".../vi/abc/default.jpg"; without "?v=" it starts at index 2. With no configured
                // ratio the blurred two-view load is used.
                if (!Helper.isNonEmpty(config.imageRatio))
                    loadImage(imageView, centreImageView, videoUrl, placeholderResource);
                else
                    Picasso.with(context).load(videoUrl)
                            .placeholder(placeholderResource)
                            .into(imageView);
            }
        } else {
            // The placeholder shows at once and Picasso replaces it when the download finishes.
            imageView.setImageResource(placeholderResource);
            if (!Helper.isNonEmpty(config.imageRatio))
                loadImage(imageView, centreImageView, imageUrl, placeholderResource);
            else
                Picasso.with(context).load(imageUrl)
                        .placeholder(placeholderResource)
                        .into(imageView);
        }
        // The scale type applies only when no ratio is configured and the layout has a centre view.
        if (scaleType != null && centreImageView != null)
            centreImageView.setScaleType(scaleType);
        imageView.setVisibility(View.VISIBLE);
    }


    /**
     * With a centre view, the URL loads twice: a noise-overlaid, blurred copy into the main image
     * as a backdrop and the plain image into the centre view; without one it loads plainly into
     * the main image. A null or empty URL does nothing.
     */
    private void loadImage(ImageView imageView, ImageView centreImageView,
                           String url, int placeholderResource) {
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (centreImageView != null) {
            // blurred copy as the background, the plain image in the centre view
            try {
                centreImageView.setVisibility(View.VISIBLE);
                List<Transformation> transformations = new ArrayList<>();
                transformations.add(new NoiseOverlayTransform(Picasso.with(context), R.drawable.noise));
                transformations.add(new BlurTransformation(context, 25));
                if (url == null || TextUtils.isEmpty(url)) {
                    imageView.setImageResource(R.drawable.bg_shadow_s);
                } else
                    Picasso.with(context).load(url)
                            .transform(transformations)
                            .placeholder(R.drawable.placeholder_default_image)
                            .into(imageView);
            } catch (Exception ex) {
                // If building the transforms throws, the main view shows bg_shadow_s and the plain
                // load into the centre view still runs.
                ex.printStackTrace();
                imageView.setImageResource(R.drawable.bg_shadow_s);
            }
            Picasso.with(context).load(url)
                    .placeholder(placeholderResource)
                    .into(centreImageView);
        } else {

            Picasso.with(context).load(url)
                    .placeholder(placeholderResource)
                    .into(imageView);
        }
    }


    /**
     * The page view itself is the key object, which isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rowView = createCell(position);
        container.addView(rowView);
        return rowView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    /**
     * Only cells created after this call see the new list.
     */
    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    /**
     * Read at tap time, so a list set after the cells were built still takes effect.
     */
    public void setOverridePosts(ArrayList<NewsItem> overridePosts) {
        this.overridePosts = overridePosts;
    }

}
