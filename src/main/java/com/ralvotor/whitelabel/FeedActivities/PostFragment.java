/*
 * Shows one news story as a full page of a brief feed, filling a cached root layout with its
 * title, excerpt, byline, image, blurred backdrop and the next story's title, all styled from the
 * section's featured card or else its default card. newInstance stores the story, the whole list,
 * its position, the section config and the owning BriefFragment as plain fields. onCreateView must
 * set the activity before populateView runs, because the image, icon and database helpers all use
 * it. Bookmark taps toggle the story in FeedDatabaseHelper. Share taps either build a share card
 * once storage permission is held, possibly later in onRequestPermissionsResult, or share plainly.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.SectionConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.NoiseOverlayTransform;
import com.ralvotor.whitelabel.other.utilities.ShareCardBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class PostFragment extends Fragment {

    /**
     * Story shown on this page; populateView does nothing while it is null.
     */
    public NewsItem post;
    /**
     * Inflated on the first onCreateView and kept, so later calls return the same view tree
     * instead of inflating again.
     */
    RelativeLayout rootView;
    /**
     * Set from getActivity in onCreateView; Picasso, the icons and the bookmark database all need
     * it, so it must be set before populateView.
     */
    private Activity activity;
    /**
     * Index of post within posts: 0 hides the up button, and position + 1 picks the next story
     * shown at the bottom.
     */
    private int position;
    /**
     * Mirrors the database after updateBookmarkState and toggleBookmark.
     */
    private boolean bookmarked;
    private FeedDatabaseHelper databaseHelper;
    /**
     * Whole feed list, read here only to find the story after this one.
     */
    private ArrayList<NewsItem> posts;
    private BriefFragment listener;
    private SectionConfig feedConfig;
    /**
     * Captured in populateView and handed to ShareCardBuilder, both from the share tap and from
     * the permission result.
     */
    private LinearLayout inflatedLayout;

    /**
     * Values are assigned to fields directly and not put into the fragment's arguments Bundle.
     */
    public static PostFragment newInstance(NewsItem post, ArrayList<NewsItem> posts, SectionConfig feedConfig, int pos, BriefFragment briefFragment) {
        PostFragment postFragment = new PostFragment();
        postFragment.feedConfig = feedConfig;
        postFragment.post = post;
        postFragment.posts = posts;
        postFragment.position = pos;
        postFragment.listener = briefFragment;
        return postFragment;
    }

    /*
        Bind post image
     */
    private void bindImage(final ImageView imageView, final ImageView backgroundImageView, final NewsItem newsItem, final CardConfig cardConfig) {
        // Image source order: the large image URL, then a YouTube thumbnail built from the video
        // URL, then the placeholder alone.
        String imageUrl = newsItem.getImageLarge();
        int placeholderID;
        // Height is derived from the full screen width, not from the view's measured width.
        int imageAspectWidth = Helper.getDisplayMetricsOf(activity).widthPixels;
        ImageView.ScaleType imageViewScaleType = null;
        // Default ratio when the card has none configured
        String imageAspectRatio[] = "4,3".split(",");
        // imageRatio is "width,height". When it is set, Picasso loads the image straight into
        // imageView. When it is empty, 4,3 is used for sizing, loadImage adds the blurred variant,
        // and the background view gets FIT_CENTER.
        if (Helper.isNonEmpty(cardConfig.imageRatio)) {
            imageAspectRatio = cardConfig.imageRatio.split(",");
        } else {
            imageViewScaleType = ImageView.ScaleType.FIT_CENTER;
        }

        // Ratio is height over width, each converted from dp to pixels; for "4,3" the ratio is
        // 0.75 (up to rounding), so a 1080 px wide screen gives an 810 px tall image.
        double displayAspectRatio = (double) Helper.dpToPixels(activity, Float.parseFloat(imageAspectRatio[1])) / (double) Helper.dpToPixels(activity, Float.parseFloat(imageAspectRatio[0]));
        double imageAspectHeight = imageAspectWidth * displayAspectRatio;
        float cornerRadius = cardConfig.cornerRadius;
        // Banner styles keep their layout height and use the square placeholder; every other style
        // gets the computed height, or FILL_PARENT when that height is 0.
        if (!cardConfig.styleType.equalsIgnoreCase("banner") && !cardConfig.styleType.equalsIgnoreCase("leftImageBanner")
                && !cardConfig.styleType.equalsIgnoreCase("rightImageBanner")) {
            placeholderID = R.drawable.placeholder_default_image;
            if (imageAspectHeight != 0) {
                imageView.getLayoutParams().height = (int) imageAspectHeight;
            } else {
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
            }
            imageView.requestLayout();
        } else {
            placeholderID = R.drawable.placeholder_default_image_square;
        }

        RequestCreator imageLoader = null;
        // The placeholder is set at once, so it shows until the load finishes.
        if (!imageUrl.equalsIgnoreCase("")) {
            imageView.setImageResource(placeholderID);
            if (Helper.isNonEmpty(cardConfig.imageRatio)) {
                imageLoader = Picasso.with(activity).load(imageUrl);
                imageLoader.placeholder(placeholderID).into(imageView);
            } else {
                loadImage(imageView, backgroundImageView, imageUrl, placeholderID);
            }
        } else {
            if (newsItem.videoUrl.equalsIgnoreCase("")) {
                imageView.setImageResource(placeholderID);
            } else {
                String imgURL = "http://img.youtube.com/vi/" + newsItem.videoUrl.substring(newsItem.videoUrl.indexOf("?v=") + 3, newsItem.videoUrl.length()) + "/default.jpg";
                if (Helper.isNonEmpty(cardConfig.imageRatio)) {
                    imageLoader = Picasso.with(activity).load(imgURL);
                    imageLoader.placeholder(placeholderID).into(imageView);
                } else {
                    loadImage(imageView, backgroundImageView, imgURL, placeholderID);
                }
            }
        }
        imageView.setVisibility(View.VISIBLE);
        // Only the ratio-less case sets a scale type, and it is applied to the background view.
        if (imageViewScaleType != null) {
            backgroundImageView.setScaleType(imageViewScaleType);

        }
    }

    /**
     * With a background view, imageView gets the image with a noise overlay and a radius-25 blur,
     * and the background view gets the sharp image with placeholderID. Without a background view,
     * imageView gets the sharp image. An empty URL leaves both views untouched.
     */
    private void loadImage(ImageView imageView, ImageView backgroundImageView, String imageUrl, int placeholderID) {
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            if (backgroundImageView != null) {
                backgroundImageView.setVisibility(View.VISIBLE);
                try {
                    List<Transformation> transformations = new ArrayList<Transformation>();
                    transformations.add(new NoiseOverlayTransform(Picasso.with(activity), R.drawable.placeholder_default_image));
                    transformations.add(new BlurTransformation(activity, 25));


                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                        Picasso.with(activity)
                                .load(imageUrl)
                                .transform(transformations)
                                .placeholder(R.drawable.placeholder_default_image)
                                .into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.bg_shadow_s);

                    }
                } catch (Exception e) {
                    // When setting up the blurred load throws, imageView shows the shadow drawable
                    // instead, and the sharp background load below still runs.
                    e.printStackTrace();
                    imageView.setImageResource(R.drawable.bg_shadow_s);
                }

                Picasso.with(activity).load(imageUrl).placeholder(placeholderID).into(backgroundImageView);
            } else {
                Picasso.with(activity).load(imageUrl).placeholder(placeholderID).into(imageView);
            }
        }
    }

    /*
        Bind post texts
     */
    private void bindTexts(TextView postTitleTextView, NewsItem item, ImageView imageViewPlayImage, TextView authorTextView, TextView postExcerptTextView, TextView nextPostName, TextView tvPinnedPost) {
        // Any exception, such as the IllegalArgumentException that Color.parseColor throws for a
        // malformed colour, stops the remaining styling, and the views after that point keep their
        // layout defaults.
        try {
            CardConfig cardConfig;

            // Same choice as populateView: the featured card is used if present, otherwise the
            // default card.
            if (feedConfig.design.featuredCard != null) {
                cardConfig = feedConfig.design.featuredCard;
            } else {
                cardConfig = feedConfig.design.defaultCard;

            }
            if (cardConfig != null) {
                postTitleTextView.setTextColor(Color.parseColor(cardConfig.titleColor));
                postTitleTextView.setTextSize(cardConfig.titleSize);
                postTitleTextView.setMaxLines(3);


                postExcerptTextView.setTextColor(Color.parseColor(cardConfig.excerptColor));
                postExcerptTextView.setTextSize(cardConfig.excerptSize);
                authorTextView.setTextColor(Color.parseColor(cardConfig.bylineColor));
                authorTextView.setText(Helper.buildStoryInfoText(item, cardConfig, activity));
                authorTextView.setTextSize(cardConfig.bylineSize);
                // The byline is hidden when the helper builds empty text; nothing here makes it
                // visible again.
                if (authorTextView.getText().length() == 0) {
                    authorTextView.setVisibility(View.GONE);
                }

                // nextPostName is the view that populateView found as readTV; here it shows the
                // next story's title in the title style.
                nextPostName.setTextSize(cardConfig.titleSize);
                nextPostName.setTextColor(Color.parseColor(cardConfig.titleColor));
                // Set only when a next story exists and has a non-empty title; on the last story
                // the view keeps its layout text and gets no click action.
                if (posts != null && posts.size() > 0) {
                    if (position + 1 < posts.size()) {
                        if (Helper.isNonEmpty(posts.get(position + 1).title)) {
                            nextPostName.setText(posts.get(position + 1).title);
                            nextPostName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // position is read at click time, and the next story is
                                    // fetched by its id.
                                    Helper.fetchStoryAndOpen(activity, posts.get(position + 1).id, false, "");
                                }
                            });
                        }
                    }
                }

                Helper.setMediaIcon(item, imageViewPlayImage, false, activity, cardConfig.showGalleryIcon, cardConfig.showVideoIcon);
                Helper.setVideoBadge(item, tvPinnedPost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the database state rather than on the bookmarked field. Removing shows the
     * outline icon and adding shows the filled one.
     */
    private void toggleBookmark(NewsItem item, ImageView imageViewBookmark) {
        databaseHelper = FeedDatabaseHelper.getInstance(activity);
        try {
            if (databaseHelper.isBookmarked(item.id)) {
                databaseHelper.deleteBookmark(item.id);
                setBookmarkIcon(true, imageViewBookmark);
                bookmarked = false;
            } else {
                bookmarked = true;
                databaseHelper.insertBookmark(item);
                setBookmarkIcon(false, imageViewBookmark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the backdrop: the large image with the noise drawable overlaid, then blurred at radius
     * 25. The shadow drawable shows while loading, when there is no URL, or when setup throws.
     */
    private void loadBlurBackground(NewsItem newsItem, final ImageView backgroundImageView, TextView authorTextView) {
        try {

            String imageUrl = newsItem.getImageLarge();
            List<Transformation> transformations = new ArrayList<Transformation>();
            transformations.add(new NoiseOverlayTransform(Picasso.with(activity), R.drawable.noise));
            transformations.add(new BlurTransformation(activity, 25));


            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                Picasso.with(activity)
                        .load(imageUrl)
                        .transform(transformations)
                        .placeholder(R.drawable.bg_shadow_s)
                        .into(backgroundImageView);
            } else {
                backgroundImageView.setImageResource(R.drawable.bg_shadow_s);

            }
        } catch (Exception e) {
            e.printStackTrace();
            backgroundImageView.setImageResource(R.drawable.bg_shadow_s);
        }
    }

    /**
     * b true means "not bookmarked" and shows the outline icon; false shows the filled icon.
     * Colour -1 is ARGB 0xFFFFFFFF, opaque white.
     */
    private void setBookmarkIcon(boolean b, ImageView imageViewBookmark) {
        try {
            Drawable icon = null;
            if (b) {
                icon = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o).color(-1).actionBarSize();

            } else {
                icon = new IconDrawable(activity, Iconify.IconValue.fa_bookmark).color(-1).actionBarSize();
            }

            imageViewBookmark.setImageDrawable(icon);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateBookmarkState(NewsItem newsItem, ImageView imageViewBookmark) {
        databaseHelper = FeedDatabaseHelper.getInstance(activity);
        bookmarked = databaseHelper.isBookmarked(newsItem.id);
        // Negated because setBookmarkIcon takes true to mean the outline (not bookmarked) icon.
        setBookmarkIcon(!bookmarked, imageViewBookmark);
    }

    /*
        Populate post detail views
    */
    public void populateView() {
        // The local shadows the field. The whole method is skipped when post is null, leaving the
        // inflated layout as it is.
        RelativeLayout rootView = this.rootView;
        if (post != null) {
            final ImageView imageViewShare;
            final ImageView imageViewBookmark;

            inflatedLayout = rootView.findViewById(R.id.inflatedLL);
            TextView postTitleTextView = rootView.findViewById(R.id.textView);
            TextView tvReadCount = rootView.findViewById(R.id.readTV);
            TextView tvPinnedPost = rootView.findViewById(R.id.pinPostTV);

            TextView postExcerptTextView = rootView.findViewById(R.id.textView_link);
            final ImageView imageViewFeaturedImage = rootView.findViewById(R.id.featuredCellImageView);
            final ImageView imageViewCentreImage = rootView.findViewById(R.id.featuredCellCentreImageView);
            LinearLayout linearLayoutBookmark = rootView.findViewById(R.id.bookmarkLL);
            LinearLayout linearLayoutShare = rootView.findViewById(R.id.shareLL);
            final RelativeLayout relativeLayoutPost = rootView.findViewById(R.id.relativeLayout2);
            RelativeLayout relativeLayoutUp = rootView.findViewById(R.id.upRV);

            relativeLayoutPost.setVisibility(View.VISIBLE);

            TextView authorTextView = rootView.findViewById(R.id.newByTV);

            imageViewBookmark = rootView.findViewById(R.id.bookmarkIV);
            imageViewShare = rootView.findViewById(R.id.shareIV);
            ImageView imageViewUp = rootView.findViewById(R.id.upIV);


            // INVISIBLE rather than GONE, so the layout keeps the up button's space on the first
            // story.
            relativeLayoutUp.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

            ImageView imageViewPlayImage = rootView.findViewById(R.id.playImage);
            ImageView ivBackIcon = rootView.findViewById(R.id.backIV);
            Drawable drawable = new IconDrawable(activity, Iconify.IconValue.fa_share).color(-1).actionBarSize();


            imageViewShare.setImageDrawable(drawable);

            // The outline icon is set first, then updateBookmarkState replaces it to match the
            // database.
            drawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o).color(-1).actionBarSize();
            imageViewBookmark.setImageDrawable(drawable);
            updateBookmarkState(post, imageViewBookmark);


            postTitleTextView.setText(post.title);

            CardConfig config;
            // When both cards are null, image binding is skipped here, and bindTexts also skips
            // all styling.
            if (this.feedConfig.design.featuredCard != null) {
                config = this.feedConfig.design.featuredCard;
            } else {
                config = this.feedConfig.design.defaultCard;

            }
            // Binding the post image
            if (config != null) {
                bindImage(imageViewFeaturedImage, imageViewCentreImage, post, config);
            }

            // Excerpt, falling back to the description converted from HTML
            String excerpt = post.getIntro();
            String shortDescription = post.getContent();

            // The intro is preferred; otherwise the HTML content is converted to plain text. If
            // both are empty, the excerpt view keeps its layout text.
            if (excerpt != null && !TextUtils.isEmpty(excerpt)) {
                postExcerptTextView.setText(excerpt);
            } else if (shortDescription != null && !TextUtils.isEmpty(shortDescription)) {
                excerpt = Html.fromHtml(shortDescription).toString();
                postExcerptTextView.setText(excerpt);
            }

            // Applying background blur to image view
            loadBlurBackground(post, ivBackIcon, authorTextView);

            final NewsItem bookmarkPost = post;
            linearLayoutBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBookmark(bookmarkPost, imageViewBookmark);
                }
            });

            linearLayoutShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Card sharing needs storage permission. If it is not yet granted,
                    // checkStoragePermission requests it and returns false, and the card is built
                    // in onRequestPermissionsResult instead.
                    if (!AppConfig.getCurrent().feedConfig.disableCardShare) {
                        if (checkStoragePermission()) {
                            new ShareCardBuilder(activity, post, inflatedLayout, "");
                        }
                    } else {
                        Helper.shareStory(post, activity);
                    }
                }
            });
            relativeLayoutUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is the BriefFragment given to newInstance; it is used only for this
                    // scroll-to-first call.
                    listener.scrollToFirst();
                }
            });

            // The view found as readTV is passed in the next-post slot and receives the next
            // story's title.
            bindTexts(postTitleTextView, post, imageViewPlayImage, authorTextView, postExcerptTextView, tvReadCount, tvPinnedPost);

        }
    }

    public boolean checkStoragePermission() {
        // Returns the permission state at call time; the request below completes asynchronously,
        // so a pending request still returns false.
        boolean hasPermission = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Requesting the storage permission at runtime on Android 6.0 and above
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 112 is matched in onRequestPermissionsResult.
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 112);
        }
        return hasPermission;

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout, stores the activity, populates the views and tracks
        // the screen as "Brief Story : " plus the title. Later calls reuse rootView without
        // inflating.
        if (rootView == null) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.content_main, container, false);
            activity = getActivity();
            populateView();
            try {
                // A null post throws here, and the exception is caught, so only tracking is
                // skipped.
                String screenName = "Brief Story : " + post.title;
                AnalyticsTracker.getInstance(activity).trackScreen(screenName, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("called NONO NO CreateView");
        }


        // On a visible first creation, populateView runs a second time; on later calls this
        // refreshes the cached views.
        if (getUserVisibleHint()) {
            populateView();
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112) {
            // 0 is PackageManager.PERMISSION_GRANTED; a grant builds the same share card as the
            // share tap, while a denial or an empty result shows the toast.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                new ShareCardBuilder(activity, post, inflatedLayout, "");
            } else {
                Toast.makeText(activity, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        super.getUserVisibleHint();
    }


    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            getActivity();
        }
    }
}
