/*
 * Supplies the pages of a ViewPager from a list of news posts: instantiateItem builds one card per
 * position through createCell and adds it to the pager container, and destroyItem removes it
 * again. createCell styles the card from the shared CardConfig and hands the picture to
 * bindCellImage. bindCellImage picks the image URL and placeholder by style type, then either
 * loads straight into the main image or goes through loadImage for a blurred backdrop with a plain
 * copy in the centre view. The page count is fixed at the list size read in the constructor.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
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

import com.ralvotor.whitelabel.eesanje.R;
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

public class FeaturedPagerAdapter extends PagerAdapter {

    private Context context;
    final ArrayList<NewsItem> posts;
    CardConfig config;
    LinearLayout parent;
    int layoutId;
    /**
     * Read once in the constructor from posts.size(), so later changes to the posts list do not
     * change what getCount reports.
     */
    private int itemCount;
    Activity activity;
    /**
     * Passed to Helper.applyReadGrayscale for every cell; nothing in this class adds to it.
     */
    private ArrayList<String> labels = new ArrayList<>();

    public FeaturedPagerAdapter(Context context, ArrayList<NewsItem> posts, LinearLayout parent, CardConfig config, int layoutId) {
        this.context = context;
        this.posts = posts;
        this.config = config;
        this.parent = parent;
        this.layoutId = layoutId;
        // The cast throws ClassCastException when the context is not an Activity; the activity is
        // later handed to setupStoryToolbar.
        activity = (Activity) context;
        itemCount = posts.size();
    }

    /**
     * Builds the page for position pos from posts.get(pos), which throws for an index outside the
     * list; returns null if inflation throws.
     */
    private View createCell(final int pos) {
        final NewsItem post = posts.get(pos);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView;
        try {
            // Inflated with attachToRoot false, so parent only supplies layout params;
            // instantiateItem adds the view to the pager container.
            cellView = inflater.inflate(layoutId, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        TitleTextView title = cellView.findViewById(R.id.featuredCellTitle);
        final ImageView imageView = cellView.findViewById(R.id.featuredCellImageView);
        final ImageView centreImageView = cellView.findViewById(R.id.featuredCellCentreImageView);
        TextView descriptionTv = cellView.findViewById(R.id.description);
        CardView cardView = cellView.findViewById(R.id.cardLayout);
        // Each card gets a per-position tag, e.g. "card3" for position 3.
        cardView.setTag("card" + pos);
        LinearLayout separatorBannerStyle = cellView.findViewById(R.id.separator);
        separatorBannerStyle.setVisibility(View.GONE);
        RelativeLayout separatorRl = cellView.findViewById(R.id.separator_rl);
        Button tvCategoryName = cellView.findViewById(R.id.categoryButton);
        ImageView playImage = cellView.findViewById(R.id.playImage);
        BylineTextView dateTv = cellView.findViewById(R.id.featuredCellDate);
        Toolbar toolbar = cellView.findViewById(R.id.toolbar_menu);
        // Only layouts that contain toolbar_menu get the share/save menu; the toolbar reference is
        // still passed to setupStoryToolbar below.
        if (toolbar != null) toolbar.inflateMenu(R.menu.share_save_menu);
        tvCategoryName.setTag(post);
        tvCategoryName.setText(post.categoryName);
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so a
        // non-empty post.extra must hold a valid colour.
        if (post.extra != null && !TextUtils.isEmpty(post.extra))
            tvCategoryName.setBackgroundColor(Color.parseColor(post.extra));
        if (config.cardLabelEnabled) {
            tvCategoryName.setVisibility(View.VISIBLE);
        } else
            tvCategoryName.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        // menuPadding is read as left, top, right, bottom margins truncated to int, so it needs at
        // least four entries.
        lp.setMargins((int) config.menuPadding[0], (int) config.menuPadding[1], (int) config.menuPadding[2], (int) config.menuPadding[3]);
        Helper.setMediaIcon(post, playImage, false, context, config.showGalleryIcon, config.showVideoIcon);
        // With banner style on, the separator row is shown and the line inside it is coloured and
        // set to 1 pixel high.
        if (config.bannerStyle != null && config.bannerStyle.status) {
            separatorRl.setVisibility(View.VISIBLE);
            separatorBannerStyle.setBackgroundColor(Color.parseColor(config.bannerStyle.color));
            ((RelativeLayout.LayoutParams) separatorBannerStyle.getLayoutParams()).height = 1;
        } else
            separatorRl.setVisibility(View.GONE);

        int height = 0;
        // With an image ratio and a non-banner style the card wraps its content; otherwise it
        // takes the larger of the card's minimum height and config.height, e.g. minimum 0 and
        // config.height 180.6 gives 180.
        if (Helper.isNonEmpty(config.imageRatio) && !config.styleType.equalsIgnoreCase("banner") && !config.styleType.equalsIgnoreCase("leftImageBanner") && !config.styleType.equalsIgnoreCase("rightImageBanner"))
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        else {
            // getMinimumHeight exists only from API 16, so on older devices the start value stays
            // 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                height = cardView.getMinimumHeight();
            if ((int) config.height > height)
                height = (int) config.height;
        }
        // For non-banner styles bindCellImage later sets the card height to WRAP_CONTENT again.
        lp.height = height;
        cardView.setLayoutParams(lp);

        cardView.setCardBackgroundColor(Color.parseColor(config.backgroundColor));
        if (config.showExcerpt) {
            descriptionTv.setVisibility(View.VISIBLE);
            // With an empty intro the excerpt falls back to the HTML content rendered as plain
            // text, and the multiline regex drops each line made only of spaces or tabs together
            // with its line break; post.intro must not be null.
            descriptionTv.setText(post.intro.equalsIgnoreCase("") ? Html.fromHtml(post.content).toString().replaceAll("(?m)^[ \t]*\r?\n", "") : post.intro);
            descriptionTv.setTextColor(Color.parseColor(config.excerptColor));
            descriptionTv.setTextSize(config.excerptSize);
        } else
            descriptionTv.setVisibility(View.GONE);
        if (config.showDate)
            dateTv.setVisibility(View.VISIBLE);
        else
            dateTv.setVisibility(View.GONE);
        // Runs after the card layout params are set, because for non-banner styles it overwrites
        // the card height.
        bindCellImage(imageView, centreImageView, post, cardView, config);
        title.setText(post.title);
        title.setTextColor(Color.parseColor(config.titleColor));
        title.setTextSize(config.titleSize);
        dateTv.setText(Helper.buildStoryInfoText(post, config, context));
        dateTv.setTextSize(config.bylineSize);


        Helper.applyReadGrayscale(imageView, centreImageView, title, dateTv, post, context, labels);

        // A failure in toolbar setup is printed and swallowed, so the card is still returned.
        try {
            Helper.setupStoryToolbar(toolbar, post, config, activity, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cellView;
    }


    /**
     * Banner styles use the thumbnail and a square placeholder; other styles switch to imageLarge,
     * stretch the image to the card and let the card wrap. An empty image URL falls back to a
     * YouTube thumbnail built from videoUrl, or to the placeholder when both are empty.
     */
    private void bindCellImage(final ImageView imageView, final ImageView centreImageView, final NewsItem post,
                               CardView cv, CardConfig config) {
        String imageUrl = post.thumbnail;
        DisplayMetrics metrics = Helper.getDisplayMetricsOf(context);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        float cellVerticalMargins = Helper.dpToPixels(context, 75);
        float cellHorizontalMargins = config.menuPadding[0] + config.menuPadding[2];

        ImageView.ScaleType scaleType = null;
        // Defaults to 4:3 when no ratio is configured, and only that case sets FIT_CENTER for the
        // centre view; a ratio must be "width,height" with two numbers, e.g. "16,9", or the split
        // and parseFloat below throw.
        String ratio = "4,3";
        if (Helper.isNonEmpty(config.imageRatio))
            ratio = config.imageRatio;
        else
            scaleType = ImageView.ScaleType.FIT_CENTER;
        String[] aspectRatio = ratio.split(",");
        double imageHeight = Helper.dpToPixels(context, Float.parseFloat(aspectRatio[1]));
        double imageWidth = Helper.dpToPixels(context, Float.parseFloat(aspectRatio[0]));

        float maxHeight = config.height;
        int placeholderResource;

        if (config.styleType.equalsIgnoreCase("banner") || config.styleType.equalsIgnoreCase("leftImageBanner") || config.styleType.equalsIgnoreCase("rightImageBanner"))
            placeholderResource = R.drawable.placeholder_default_image_square;
        else {
            imageUrl = post.imageLarge;
            placeholderResource = R.drawable.placeholder_default_image;
            imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.requestLayout();
            cv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cv.requestLayout();
        }

        String videoUrl = post.videoUrl;

        // Both post.thumbnail or post.imageLarge and post.videoUrl must be non-null, since
        // equalsIgnoreCase is called on them.
        if (imageUrl.equalsIgnoreCase("")) {
            if (videoUrl.equalsIgnoreCase("")) {
                imageView.setImageResource(placeholderResource);
            } else {
                // YouTube thumbnail built from the video id after "?v="
                videoUrl = "http://img.youtube.com/vi/" +
                        videoUrl.substring(videoUrl.indexOf("?v=") + 3,
                                videoUrl.length()) + "/default.jpg";
                // The id is everything after "?v=", e.g. ".../watch?v=abc" gives
                // ".../vi/abc/default.jpg"; if "?v=" is absent indexOf returns -1 and the id
                // starts at index 2. Without a configured ratio the two-view blurred load is used,
                // with one a plain Picasso load into the main image.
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
        imageView.setVisibility(View.VISIBLE);
        // centreImageView is not null-checked here, so the layout is expected to contain
        // featuredCellCentreImageView when no ratio is configured.
        if (scaleType != null)
            centreImageView.setScaleType(scaleType);

    }

    /**
     * With a centre view, the URL is loaded twice: a noise-overlaid, blurred copy into the main
     * image as a backdrop and the plain image into the centre view. Without one, the plain image
     * goes into the main view. A null or empty URL leaves both views untouched.
     */
    private void loadImage(ImageView imageView, ImageView centreImageView,
                           String url, int placeholderResource) {
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (centreImageView != null) {
            // blurred copy as the background, the plain image in the centre view
            centreImageView.setVisibility(View.VISIBLE);
            try {
                List<Transformation> transformations = new ArrayList<>();
                // Picasso applies the list in order, so the noise overlay is added before the blur
                // of radius 25.
                transformations.add(new NoiseOverlayTransform(Picasso.with(context), R.drawable.placeholder_default_image));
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
                // load into the centre view below still runs.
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
     * The page view itself is the key object returned to the pager, which isViewFromObject
     * compares by identity.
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

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return itemCount;
    }
}
