/*
 * Loads native ads from the Google Mobile Ads SDK in the background and lays each one out inside a
 * feed slot. A single shared instance is used; loadAd fills a static queue as ads arrive, callers
 * take ads from getAdQueue and pass them to showAd. showAd inflates a card for the configured
 * style, and populateAdView binds the ad's text, media and colours. Media sizing depends on screen
 * width and fixed width, which measureLayout stores on the instance, so measureLayout runs before
 * any sizing. Image-backed media is resized later, once Glide has decoded the first image.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralvotor.whitelabel.model.AdConfig;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class NativeAdLoader {
    /**
     * Banner slot height in pixels, computed once per process; zero means it has not been computed
     * yet, so later calls with a different CardConfig still get the first value.
     */
    private static int cachedBannerHeight;
    private static NativeAdLoader instance;
    /**
     * Ads delivered by the loader wait here until a caller takes them; the queue is static, so it
     * is shared by every caller and outlives any one activity.
     */
    private static Queue<UnifiedNativeAd> pendingAds = new LinkedList<>();
    private AdLoader adLoader;
    private double bannerHeight;
    /**
     * Media width in pixels for banner styles, set by measureLayout from the image ratio; zero
     * means the media view's width is left as inflated.
     */
    private double fixedWidth;
    /**
     * Screen width in pixels, refreshed by measureLayout on each populateAdView call.
     */
    private int screenWidth;

    private NativeAdLoader() {
    }

    /**
     * Picks the larger of the configured card height (truncated to int) and the slot's minimum
     * height, e.g. height 250.7 against a minimum of 200 gives 250.
     */
    private static int computeBannerHeight(FrameLayout feedAdLayout, CardConfig cardConfig) {
        if (cachedBannerHeight == 0) {
            // View.getMinimumHeight needs API 16, which is the first level above
            // ICE_CREAM_SANDWICH_MR1; older devices use 0 as the minimum.
            int parentMinHeight = Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? feedAdLayout.getMinimumHeight() : 0;
            cachedBannerHeight = (int) cardConfig.height > parentMinHeight ? (int) cardConfig.height : parentMinHeight;
        }
        return cachedBannerHeight;
    }

    /**
     * Lazily creates the one shared loader on first use.
     */
    public static NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    /**
     * Banner styles fill the slot's height and take fixedWidth when it is set; other styles derive
     * the height from the ratio (width / height). For a ratio of 1.5 on a 1080 px screen the
     * height is 720 and the width matches the parent. For a ratio of 0.5 with a 600 px media
     * width, the view becomes 600 wide and 450 high.
     */
    private void sizeMediaView(double mediaWidth, double imageRatio, CardConfig cardConfig, MediaView mediaView) {
        double height = 0.0d;
        if (cardConfig.styleType.equalsIgnoreCase("banner") || cardConfig.styleType.equalsIgnoreCase("leftImageBanner") || cardConfig.styleType.equalsIgnoreCase("rightImageBanner")) {
            if (this.fixedWidth != 0.0d) {
                mediaView.getLayoutParams().width = (int) this.fixedWidth;
            }
            // -1 is MATCH_PARENT, so banner media stretches to the slot height computed in
            // populateAdView.
            mediaView.getLayoutParams().height = -1;
        } else {
            if (!(imageRatio == 0.0d)) {
                height = (int) (this.screenWidth / imageRatio);
            }
            // Portrait media and a zero ratio both land here, replacing the screen-based height
            // with three quarters of the given media width.
            if (imageRatio < 1.0d) {
                height = 0.75d * mediaWidth;
                mediaView.getLayoutParams().width = (int) mediaWidth;
            } else {
                mediaView.getLayoutParams().width = -1;
            }
            // A height of zero is never applied, so the inflated height stays in that case.
            if (!(height == 0.0d)) {
                mediaView.getLayoutParams().height = (int) height;
            }
        }
        mediaView.requestLayout();
    }

    /**
     * Only "l", "c" and "r" are honoured. Any other value keeps the current gravity.
     */
    private void applyGravity(TextView target, String alignment) {
        if (Helper.isNonEmpty(alignment)) {
            if (alignment.equalsIgnoreCase("l")) {
                target.setGravity(Gravity.LEFT);
            } else if (alignment.equalsIgnoreCase("c")) {
                target.setGravity(Gravity.CENTER);
            } else if (alignment.equalsIgnoreCase("r")) {
                target.setGravity(Gravity.RIGHT);
            }
        }
    }

    /**
     * Only the first image of the ad is used; Glide decodes it off the main thread and resizes the
     * media view once the bitmap is ready. The width passed on is the bitmap's own pixel width.
     * Any exception while starting the load is printed and ignored.
     */
    private void loadMediaImage(final MediaView mediaView, final List<NativeAd.Image> images, final Context context, final CardConfig cardConfig) {
        try {
            NativeAd.Image image = images.get(0);
            com.bumptech.glide.Glide.with(context).load(image.getUri()).asBitmap().placeholder(R.drawable.placeholder_default_image).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                    // The ratio passed on is width / height.
                    double imageHeight = resource.getHeight();
                    double imageWidth = resource.getWidth();
                    NativeAdLoader.this.sizeMediaView(imageWidth, imageWidth / imageHeight, cardConfig, mediaView);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Binds one ad into an inflated card. measureLayout must run first because sizeMediaView reads
     * screenWidth and fixedWidth. The image, body and call-to-action views are registered with the
     * ad view before setNativeAd is called at the end. Video ads are sized at once from the
     * controller's aspect ratio; image ads are sized asynchronously.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, CardConfig cardConfig, FrameLayout feedAdLayout, Activity activity, CardView cardLayout) {
        MediaView mediaView = adView.findViewById(R.id.contentad_image);
        adView.setMediaView(mediaView);
        RelativeLayout separatorRl = cardLayout.findViewById(R.id.separator_rl);
        LinearLayout separator = cardLayout.findViewById(R.id.separator);
        View rl = cardLayout.findViewById(R.id.rl);
        rl.setBackgroundColor(Color.parseColor("#ffffff"));
        TextView headline = cardLayout.findViewById(R.id.contentad_headline);
        TextView body = cardLayout.findViewById(R.id.contentad_body);
        TextView callToAction = cardLayout.findViewById(R.id.contentad_call_to_action);
        ImageView logo = cardLayout.findViewById(R.id.contentad_logo);
        TextView advertiser = cardLayout.findViewById(R.id.contentad_advertiser);
        TextView ad = cardLayout.findViewById(R.id.ad);
        measureLayout(cardConfig, activity);
        if (cardConfig.styleType.equalsIgnoreCase("banner") || cardConfig.styleType.equalsIgnoreCase("leftImageBanner") || cardConfig.styleType.equalsIgnoreCase("rightImageBanner")) {
            // Banner styles fix the slot height so every banner card in the feed has the same
            // height.
            int bannerHeight = computeBannerHeight(feedAdLayout, cardConfig);
            FrameLayout.LayoutParams feedAdLayoutParams = (FrameLayout.LayoutParams) feedAdLayout.getLayoutParams();
            feedAdLayoutParams.height = bannerHeight;
            feedAdLayout.setLayoutParams(feedAdLayoutParams);
        }
        adView.setImageView(cardLayout.findViewById(R.id.contentad_image));
        adView.setBodyView(cardLayout.findViewById(R.id.contentad_body));
        adView.setCallToActionView(cardLayout.findViewById(R.id.contentad_call_to_action));
        ((TextView) adView.getBodyView()).setGravity(Gravity.LEFT);
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        headline.setText(nativeAd.getHeadline());
        List<NativeAd.Image> images = nativeAd.getImages();
        logo.setVisibility(View.GONE);
        // The separator shows only when a banner style exists and is enabled; its colour string
        // goes to Color.parseColor, which throws IllegalArgumentException on a malformed value.
        if (cardConfig.bannerStyle == null || !cardConfig.bannerStyle.status) {
            separatorRl.setVisibility(View.GONE);
        } else {
            separatorRl.setVisibility(View.VISIBLE);
            separator.setBackgroundColor(Color.parseColor(cardConfig.bannerStyle.color));
        }
        ad.setTextColor(Color.parseColor("#000000"));
        applyGravity(headline, cardConfig.titleAlign);
        headline.setTextColor(Color.parseColor("#000000"));
        headline.setTextSize(cardConfig.titleSize);
        // An ad with no body text hides the body view instead of leaving an empty line.
        if (Helper.isNonEmpty(nativeAd.getBody())) {
            body.setText(nativeAd.getBody());
            body.setVisibility(View.VISIBLE);
            applyGravity(body, cardConfig.excerptAlign);
            body.setTextColor(Color.parseColor("#000000"));
            body.setTextSize(cardConfig.excerptSize);
        } else {
            body.setVisibility(View.GONE);
        }
        VideoController videoController = nativeAd.getVideoController();
        if (videoController != null && videoController.hasVideoContent()) {
            float aspectRatio = videoController.getAspectRatio();
            // The screen width is passed as the media width, so a portrait video (ratio below 1)
            // on a 1080 px screen gets 1080 by 810.
            sizeMediaView(this.screenWidth, aspectRatio, cardConfig, mediaView);
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else if (images.size() > 0 && !activity.isDestroyed()) {
            loadMediaImage(mediaView, images, activity, cardConfig);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Reads imageRatio as "a,b", with the first part as height and the second as width, each
     * converted from dp to pixels. bannerHeight becomes screenWidth × (width / height) and
     * fixedWidth becomes cardConfig.height × (height / width). When imageRatio is empty,
     * fixedWidth and bannerHeight keep whatever the previous call left.
     */
    private void measureLayout(CardConfig cardConfig, Context context) {
        DisplayMetrics displayMatrix = Helper.getDisplayMetricsOf(context);
        int screenHeight = displayMatrix.heightPixels;
        this.screenWidth = displayMatrix.widthPixels;
        if (Helper.isNonEmpty(cardConfig.imageRatio)) {
            String[] imageRatio = cardConfig.imageRatio.split(",");
            double imageRatioWidth = Helper.dpToPixels(context, Float.parseFloat(imageRatio[1]));
            double imageRatioHeight = Helper.dpToPixels(context, Float.parseFloat(imageRatio[0]));
            double aspectRatio = imageRatioWidth / imageRatioHeight;
            this.bannerHeight = this.screenWidth * aspectRatio;
            this.fixedWidth = cardConfig.height * (imageRatioHeight / imageRatioWidth);
        }
    }

    /**
     * Runs the ad request from an AsyncTask worker thread and asks for up to count ads. Nothing is
     * requested when the feed has no listing ad slot. Each delivered ad is added to the shared
     * queue, and its arrival time is saved as a preference. Failures are only logged with their
     * error code.
     */
    public void loadAd(final Activity activity, final int count) {
        try {
            new AsyncTask() {
                protected Void loadAdAsync(Void... params) {
                    AdConfig adConfig = AppConfig.getCurrent().feedConfig.feed.listingAdSlot;
                    if (adConfig != null) {
                        String adUnit = adConfig.getAdUnit();
                        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnit);
                        NativeAdLoader.this.adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // Ads are only queued here; nothing is displayed until a caller
                                // takes one from getAdQueue and passes it to showAd.
                                NativeAdLoader.pendingAds.add(unifiedNativeAd);
                                Helper.putLongPreference(activity, NativeAdLoader.class.getName(), "unified_time_saved", System.currentTimeMillis());
                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.error(NativeAdLoader.class.getName(), "error code- " + errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        }).build();
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
                        NativeAdLoader.this.adLoader.loadAds(new AdRequest.Builder().build(), count);
                        return null;
                    }
                    return null;
                }

                @Override
                protected Object doInBackground(Object[] objArr) {
                    return loadAdAsync((Void[]) objArr);
                }
            }.execute(new Void[0]);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Inflates the card layout chosen for the style, binds the ad into it, and only then replaces
     * whatever the slot held before.
     */
    public void showAd(Activity activity, FrameLayout feedAdLayout, CardConfig cardConfig, UnifiedNativeAd ad) {
        CardView adCardView = (CardView) activity.getLayoutInflater().inflate(Helper.getAdCardLayoutResource(cardConfig.styleType), null);
        feedAdLayout.setBackground(activity.getResources().getDrawable(R.color.white));
        UnifiedNativeAdView adView = adCardView.findViewById(R.id.ad_view);
        populateAdView(ad, adView, cardConfig, feedAdLayout, activity, adCardView);
        feedAdLayout.removeAllViews();
        feedAdLayout.addView(adCardView);
    }

    /**
     * Returns the live static queue, so polling it removes ads for every caller.
     */
    public Queue<UnifiedNativeAd> getAdQueue() {
        return pendingAds;
    }

    /**
     * True only while a loader exists and still reports a request in progress.
     */
    public boolean isLoaded() {
        return this.adLoader != null && this.adLoader.isLoading();
    }
}
