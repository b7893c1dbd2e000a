package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryLabelAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.EntitiesAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.RelatedPostsAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.TagsAdapter;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Author;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.KeyValuePair;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.config.AdConfig;
import com.ralvotor.whitelabel.config.AppSettings;
import com.ralvotor.whitelabel.config.ArticleConfig;
import com.ralvotor.whitelabel.config.ImaAdsConfig;
import com.ralvotor.whitelabel.config.PairAdsConfig;
import com.ralvotor.whitelabel.config.ToolbarConfig;
import com.ralvotor.whitelabel.config.TypedFlag;
import com.ralvotor.whitelabel.mvp.StoryDetails;
import com.ralvotor.whitelabel.mvp.StoryRealm;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.DescriptionTextView;
import com.ralvotor.whitelabel.other.Textviews.StoryTitleTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.ads.AdController;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityBroadcastReceiver;
import com.ralvotor.whitelabel.other.utilities.PausableHandler;
import com.ralvotor.whitelabel.other.utilities.ShareCardBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.TaboolaEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Installed as the touch listener of both story web views, so a tap on an image opens the gallery,
 * and as the YouTube player's initialization listener, which cues the id held in youtubeVideoId;
 * the host activity is expected to implement StoryListener.
 */
public class StoryFragment extends androidx.fragment.app.Fragment implements
        View.OnTouchListener, com.google.android.youtube.player.YouTubePlayer.OnInitializedListener, SurfaceHolder.Callback {


    /**
     * The story on screen. fetchStory and loadStoryFromDb replace this reference with a fresh or
     * cached copy, and isYoutubeEmbed rewrites its content and type, so code should read the field
     * at the moment it needs it rather than keep an earlier copy.
     */
    public NewsItem story;
    /**
     * webView carries the whole body, or only the first half when shouldUseSecondWebView allows
     * the split layout; webView2 then carries the second half, below the story box ad.
     */
    public WebView webView;
    private WebView webView2;
    private RelativeLayout topAdLayout, bottomAdLayout;
    private LinearLayout topAdContainer;
    /**
     * Last value passed to setUserVisibleHint; onStart and onStop use it so only the page the user
     * is looking at resumes or releases its video.
     */
    protected boolean visibleToUser;
    private LinearLayout storyAdContainer, bottomAdContainer;
    private TextView excerptView;
    private ImageView youtubeButton;
    private RelativeLayout storyBoxAd, headerLayout;
    private FrameLayout thumbFrame, contentFrame, videoFrame, webviewFrame, playerFrame;
    private ImageView storyThumb, centreThumb, galleryIcon;
    private CardView fbShareCard, mailShareCard, twitterShareCard, whatsappShareCard;
    private DescriptionTextView descriptionView, secondDescriptionView;
    private StoryTitleTextView storyTitle;
    private ViewGroup videoContainer;
    private Button commentButton;
    /**
     * Host activity cast in onAttach; it stays null when the host does not implement
     * StoryListener, so every call through it is null-checked.
     */
    StoryListener listener;
    RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private ProgressBar loadingSpinner;
    private BylineTextView bylineText;
    private TitleTextView relatedTitle, tagsTitle, entityTitle;
    private RecyclerView moreStoriesRecycler, tagsRecycler, entitiesRecycler, categoryRecycler;
    private TagsAdapter tagsAdapter;
    private EntitiesAdapter entitiesAdapter;
    private CategoryLabelAdapter categoryAdapter;
    /**
     * Overlay shown while playback is handed to a cast device; showCastConnecting shows it and the
     * session and ad callbacks hide it again.
     */
    private RelativeLayout castingMessage;

    /**
     * Set in bindViews from getActivity(); most methods use it as their context, so they assume
     * the view has already been bound.
     */
    private Activity activity;
    /**
     * The full list the pager was built from, as passed to newInstance; the related section itself
     * is filled from a separate request, not from this list.
     */
    private ArrayList<NewsItem> relatedStories;
    private RelatedPostsAdapter relatedAdapter;
    private LinearLayout webviewLayout, readMoreLayout, inflatedLayout, relatedLayout, socialShareLayout;
    // video layout
    private LinearLayout youtubeContainer, tagsLayout, entitiesLayout, bottomLayout, topLayout;
    /**
     * Scrolling container of the whole page; canScroll and the scroll listener both measure it to
     * decide when the bottom-of-page sections are loaded.
     */
    private NestedScrollView storyScroll;
    private View loadingView;
    private TextView readMoreButton, photoDescView, videoErrorView;
    private LinearLayout storyScrollLayout, photoDescLayout;

    Handler handler = new Handler();
    // periodic refresh of live stories
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run fetches the story and re-posts this same runnable from scheduleRefresh, so
            // the loop continues until isLive turns false or the callbacks are removed from
            // refreshHandler.
            scheduleRefresh();
        }
    };
    /**
     * Index of this story in the pager list given to newInstance.
     */
    private int selectedIndex;
    /**
     * pageFinished lets the one-time setup in onPageFinished run only for the first page finish of
     * either web view; contentLoaded marks that related posts, tags, entities and the
     * TaboolaWidget were requested, and loadRelatedStories clears it on a network error so a later
     * scroll tries again.
     */
    private boolean pageFinished = false, scrollLoaded = false, contentLoaded = false, pendingLoad = false;
    /**
     * Measured width of the live badge card, set by the global layout listener in loadStory and
     * used by updateHeader as the title's first-line indent.
     */
    private int bodyWidth;
    private String dateStyleTemplate = "<%= story_date.style %>", displayBlockStyle = "display : block", displayNoneStyle = "display : none", imageStyleTemplate = "<%= storyimage.style %>",
            authorStyleTemplate = "<%= writtenby.style %>", agencyStyleTemplate = "<%= agency.style %>";
    private RelativeLayout authorLayout;
    private CardView liveCard;
    private TextView authorName;
    private ImageView authorImage;
    /**
     * Second half of the split body, empty when the body was not split. onPageFinished uses it to
     * pick which web view triggers the height check, and updateStoryBox uses it to decide whether
     * the in-body ad is reloaded.
     */
    private String secondBodyText = "";
    private boolean playEnabled = true;
    /**
     * Gates the extra section reload in applyThemeMode; loadStory sets it and loadStoryIfVisible
     * clears it once the live refresh loop has started.
     */
    private boolean firstLoad = true;
    /**
     * Colors are hex strings fed to Color.parseColor; applyThemeMode fills them, so anything that
     * parses them must run after it.
     */
    private String titleColor, bylineColor, descColor, backgroundColor, storyFontMode;
    private String titleFontPath, bylineFontPath, descFontPath;

    // video player
    private View exoBottomLayout, controllerLayout, nextButton, prevButton, rewindButton, fastForwardButton;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * IMA ad loader, created by loadLiveInfo only when the IMA config is enabled; initPlayer wraps
     * the media source with it and releaseAdPlayer drops it.
     */
    private com.google.android.exoplayer2.ext.ima.ImaAdsLoader adPlayer;
    /**
     * Resume point saved by releasePlayer, the idle-state listener and onDisconnected; initPlayer
     * seeks to it whenever playbackWindow is not -1. The field starts at 0, so the very first
     * preparation also takes the seek path, to window 0 at position 0.
     */
    private int playbackWindow;
    private long playbackPosition;
    private boolean fullscreen = false;
    /**
     * True when fullscreen was entered from the corner card, so exitFullscreen puts the player
     * back into the card instead of the inline frame.
     */
    private boolean fullscreenRequested;
    private FrameLayout fullscreenButton;
    private ImageView fullscreenIcon;
    /**
     * Built by createFullscreenDialog in initPlayer; enterFullscreen and exitFullscreen move
     * playerFrame into and out of it.
     */
    private Dialog fullscreenDialog;
    private Uri videoUri;
    /**
     * videoLoaded is set once playVideoUri has received a stream; videoPrepared while an ExoPlayer
     * exists or is being built for it. resumeVideo and the connectivity listener rebuild the
     * player only when the first is true and the second false.
     */
    private boolean videoLoaded, videoPrepared;
    private ConnectivityBroadcastReceiver connectivityReceiver;
    /**
     * pipContainer is the parent that holds playerFrame while the video floats in the corner card.
     */
    private RelativeLayout pipContainer, pipFrame, pipFullscreenLayout;
    /**
     * videoVisible is the last on-screen state of the inline video frame seen by the scroll
     * listener, so it reacts only to changes; inPip is true while playerFrame sits in the corner
     * card.
     */
    private boolean videoVisible, inPip;
    private CardView pipCard;
    private ImageView pipClose, pipFullscreenIcon;
    /**
     * Control dispatcher that pausePlayback uses to clear play-when-ready on the local player.
     */
    private com.google.android.exoplayer2.DefaultControlDispatcher exoPlayer;
    private MediaRouteButton mediaRouteButton;
    private com.google.android.gms.cast.framework.CastContext castContext;
    /**
     * Rebuilt by every startCastPlayback call and dropped by releaseCastSession; the ad callbacks
     * in initPlayer hand playback between it and the local player.
     */
    private com.google.android.exoplayer2.ext.cast.CastPlayer castPlayer;
    /**
     * Reset for each new preparation in playVideoUri so the watched-video event is sent once, when
     * the player first becomes ready.
     */
    private boolean firstPlay = true;
    /**
     * True while the casting overlay is up; initPlayer then leaves play-when-ready untouched, and
     * the ad onPlay callback clears it.
     */
    private boolean castPending = false;
    /**
     * Set when a related post is opened; onStart then restarts cast playback of videoUri and
     * clears it.
     */
    private boolean resumeAfterStart;
    private int playbackMode = 1;
    private int playbackRetries = 0;
    /**
     * Set when the player falls into the idle state; the connectivity listener rebuilds the player
     * on reconnect only while it is set.
     */
    private boolean pendingRestore = false;
    /**
     * Lets the cast analytics event fire once per load; loadStory and a lost cast session set it,
     * the first successful cast load clears it.
     */
    private boolean videoEnabledFlag = false;
    private boolean stopped;
    /**
     * True until the first extraction result that contains key 1001, which triggers one retry with
     * isRetry set; later results never retry.
     */
    private volatile boolean ytInitial = true;

    // youtube
    private com.google.android.youtube.player.YouTubePlayer youtubePlayer;
    /**
     * Video id handed to the YouTube player when its initialization succeeds; showStoryContentFor
     * sets it from the story's video URL.
     */
    private String youtubeVideoId;

    /**
     * Hides every control row of the player for the small corner card; the views are looked up in
     * initPlayer, so this must not run before a player was built.
     */
    private void hideVideoControls() {
        exoBottomLayout.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        rewindButton.setVisibility(View.GONE);
        fastForwardButton.setVisibility(View.GONE);
    }

    /**
     * Moves playerFrame from the corner card back into the inline frame and restores the controls.
     * The frame is detached from its current parent first because a view that already has a parent
     * cannot be added elsewhere; addView would throw otherwise.
     */
    private void exitPip() {
        ((ViewGroup) playerFrame.getParent()).removeView(playerFrame);
        videoFrame.addView(playerFrame);
        inPip = false;
        showVideoControls();
        pipClose.setVisibility(View.GONE);
        pipCard.setVisibility(View.GONE);
        // The host is told that the floating state has ended.
        if (listener != null) {
            listener.onPipChanged(false);
        }
    }

    private void showVideoControls() {
        exoBottomLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
        fastForwardButton.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the custom fullscreen button inside the player's controller layout to toggle between
     * the inline frame and the fullscreen dialog, using the fullscreen flag as the current state.
     */
    private void setupFullscreenButton() {
        PlaybackControlView controlView = playerView.findViewById(R.id.exo_controller);
        fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fullscreen) {
                    enterFullscreen(false);
                } else {
                    exitFullscreen();
                }
            }
        });
    }

    /**
     * Saves the current window and position, clamped at zero, then releases the player so a later
     * initPlayer can resume there. It acts only while both the view and the player exist, and
     * clears videoPrepared so resumeVideo and the connectivity listener may rebuild the player.
     */
    private void releasePlayer() {
        if (playerView != null && player != null) {
            playbackWindow = player.getCurrentWindowIndex();
            playbackPosition = Math.max(0L, player.getCurrentPosition());
            player.setPlayWhenReady(!player.getPlayWhenReady());
            player.release();
            player = null;
            videoPrepared = false;
            // Helper.adsEnabled is a shared flag; when it is set, releasing also drops the cast
            // player, hides the casting overlay and clears the flag.
            if (Helper.adsEnabled) {
                releaseCastSession(0);
                castingMessage.setVisibility(View.GONE);
                Helper.adsEnabled = false;
            }
        }
    }

    private Toolbar toolbar;
    private boolean nightMode;

    // for database
    private io.realm.Realm realm;

    /**
     * Runs on every loadStory. The default configuration deletes the database when a schema
     * migration would be needed, so cached stories are discarded rather than migrated after a
     * model change.
     */
    private void initRealm() {
        io.realm.Realm.init(activity);
        io.realm.Realm.setDefaultConfiguration(new io.realm.RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        realm = io.realm.Realm.getDefaultInstance();
    }

    /**
     * Only the first author is used. The author row becomes visible only for a non-empty name,
     * while the image falls back to the default profile drawable when the URL is empty and while
     * it loads.
     */
    private void showAuthor() {
        List<Author> authors = story.getAuthors();
        boolean validAuthor = authors != null && authors.size() > 0;
        if (validAuthor) {
            String authorNameStr = authors.get(0).getName();
            String imageUrl = authors.get(0).getImage();
            if (Helper.isNonEmpty(authorNameStr)) {
                authorLayout.setVisibility(View.VISIBLE);
                authorName.setText(authorNameStr);
            }
            if (Helper.isNonEmpty(imageUrl)) {
                Picasso.with(activity).load(authors.get(0).getImage())
                        .placeholder(R.drawable.profile_default_image).into(authorImage);
            } else {
                authorImage.setImageResource(R.drawable.profile_default_image);
            }
        }
    }

    /**
     * Applies only to audio stories. The button is shown when the story has a link, and its click
     * opens AudioActivity with the whole story as an extra; setHeight takes pixels, so 40 is a raw
     * pixel height.
     */
    private void setupAudioButton() {
        if (story.displayType != null && story.displayType.equalsIgnoreCase("audio")) {
            Button audioButton = rootLayout.findViewById(R.id.audioButton);
            if (story.link != null && !story.link.equalsIgnoreCase("")) {
                audioButton.setVisibility(View.VISIBLE);
                audioButton.setHeight(40);
            } else {
                audioButton.setVisibility(View.GONE);
                audioButton.setHeight(0);
            }
            audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AudioActivity.class);
                    intent.putExtra("story", story);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The split layout needs the in-content config enabled with a non-empty layout, a story of
     * type news or astro, no leading YouTube embed and a non-webpage story. isYoutubeEmbed may
     * rewrite story.content and set the type to videos, so even this check can change the story.
     * Any exception on the config chain yields false.
     */
    private boolean shouldUseSecondWebView() {
        try {
            boolean flag = AppConfig.getInstance(activity).feedConfig.feed.inContentConfig.enabled;
            String layoutType = AppConfig.getInstance(activity).feedConfig.feed.inContentConfig.layout;
            boolean condition = flag && layoutType != null && !TextUtils.isEmpty(layoutType) && story.type != null && (story.type.equalsIgnoreCase("news") || story.type.equalsIgnoreCase("astro")) && !isYoutubeEmbed() && !story.webpage;
            return condition;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void hideStoryBox() {
        storyBoxAd.setVisibility(View.GONE);
    }

    /**
     * Builds a label list from the story's categories, each tagged with the story's display type,
     * and shows it in a horizontal list; the list hides when the design config turns category
     * headers off or the story has none.
     */
    private void showCategories() {
        if (AppConfig.getInstance(activity).designConfig.storyDetail.showCategoryHeader) {
            ArrayList<Category> categoriesList = new ArrayList<>();
            if (story.categories != null && story.categories.size() > 0) {
                categoryRecycler.setVisibility(View.VISIBLE);
                try {
                    for (int i = 0; i < story.categories.size(); i++) {
                        Category category = new Category();
                        category.name = story.categories.get(i).getName();
                        category.id = story.categories.get(i).getId();
                        category.type = story.displayType;
                        categoriesList.add(category);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Orientation 0 is horizontal.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 0, false);
                categoryRecycler.setLayoutManager(layoutManager);
                categoryAdapter = new CategoryLabelAdapter(activity, categoriesList, detailSettings);
                categoryRecycler.setAdapter(categoryAdapter);
            } else {
                categoryRecycler.setVisibility(View.GONE);
            }
        } else {
            categoryRecycler.setVisibility(View.GONE);
        }
    }


    /**
     * The comment button appears only when the CMS features carry an enabled comments flag; it
     * opens WebViewActivity with the story URL and the header key comments. A failure anywhere on
     * the config chain hides it.
     */
    private void setupCommentButton() {
        TypedFlag commentFlag = null;
        try {
            if (storyConfig != null) {
                commentFlag = storyConfig.cmsFeatures.commentsConfig;
            }
            if (commentFlag != null && commentFlag.enabled) {
                commentButton.setVisibility(View.VISIBLE);
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", story.url)
                                .putExtra("header", "comments"));
                    }
                });
            } else {
                commentButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            commentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Configures a TaboolaWidget from the feed config with the story URL and id, adds it to its
     * container and fetches content; nothing is added when that config is absent.
     */
    private void loadTaboolaWidget() {
        // A one-element array so the anonymous listener can change the flag, since captured locals
        // must be effectively final.
        final boolean[] firstResize = {true};
        LinearLayout taboolContainer = rootLayout.findViewById(R.id.ad_container_taboola);
        final TaboolaWidget taboolaWidget = new TaboolaWidget(getContext());

        TaboolaEventListener listener = new TaboolaEventListener() {
            @Override
            public boolean taboolaViewItemClickHandler(String url, boolean isOrganic) {
                return true;
            }

            @Override
            public void taboolaViewResizeHandler(TaboolaWidget view, int height) {
                // report the widget only on its first resize
                if (firstResize[0]) {
                    AnalyticsTracker.getInstance(activity).trackMonetization("taboola", activity.getLocalClassName(), "Taboola - bottom", 1);
                    firstResize[0] = false;
                }
            }
        };

        String pageUrl = "";
        if (story != null)
            pageUrl = story.url;
        AdConfig taboolaDetails = AppConfig.getCurrent().feedConfig.cmsFeatures.taboolaConfig;
        if (taboolaDetails != null) {
            // A scrollable config lets the widget intercept scroll gestures.
            if (taboolaDetails.scrollable) {
                taboolaWidget.setInterceptScroll(true);
            }
            taboolaWidget.setPublisher(taboolaDetails.publisherId)
                    .setMode(taboolaDetails.mode)
                    .setPageType(taboolaDetails.design)
                    .setPlacement(taboolaDetails.placement)
                    .setPageUrl(pageUrl)
                    .setPageId(story.id);
            taboolaWidget.setTaboolaEventListener(listener);
            taboolContainer.addView(taboolaWidget);
            taboolaWidget.fetchContent();
        }
    }

    /**
     * Replaces whatever is in the in-body ad box with a fresh banner; does nothing before
     * bindViews has set activity.
     */
    private void reloadStoryBox() {
        if (activity != null) {
            storyAdContainer.removeAllViews();
            Helper.showBannerAd(storyAdContainer, activity);
        }
    }

    /**
     * Waits 10 ms so the page has laid out, then wires the share buttons and asks both pages to
     * run loadSocialMediaJS. If the scroll view cannot scroll, its listener will never see the
     * bottom of the page, so the bottom sections load here instead; setting contentLoaded stops
     * the scroll listener from loading them a second time.
     */
    private void scheduleDelayedSetup() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupShareButtons();
                if (webView2 != null) {
                    webView2.loadUrl("javascript:loadSocialMediaJS()");
                }
                if (webView != null) {
                    webView.loadUrl("javascript:loadSocialMediaJS()");
                }
                if (!canScroll(storyScroll) && story != null && !story.webpage) {
                    contentLoaded = true;
                    loadRelatedStories();
                    setupTaboola();
                    loadCategoryTags();
                    loadEntities();
                }
            }
        }, 10L);
    }

    /**
     * With HTML bodies the colors and font mode are pushed into the page by calling its
     * updateStoryMode script, each value placed inside single quotes in the script text; the
     * second page gets the same call only in the split layout. Native text views are recolored
     * instead when bodyHtml is off. Parse and config failures are only logged.
     */
    private void applyStoryMode() {
        try {
            if (AppConfig.getInstance(activity).designConfig.storyDetail.bodyHtml) {
                webView.loadUrl("javascript:updateStoryMode('" + backgroundColor + "' , '" + descColor + "' ,'" + storyFontMode + "')");
                if (shouldUseSecondWebView()) {
                    webView2.loadUrl("javascript:updateStoryMode('" + backgroundColor + "' , '" + descColor + "' ,'" + storyFontMode + "')");
                }
            } else {
                descriptionView.setTextColor(Color.parseColor(descColor));
                secondDescriptionView.setTextColor(Color.parseColor(descColor));
                bylineText.setTextColor(Color.parseColor(bylineColor));
                storyTitle.setTextColor(Color.parseColor(titleColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // updating rootLayout as per mode
    SharedPreferences modePrefs, fontPrefs;
    String mode;
    float titleTextSize, bylineTextSize, descTextSize;
    private float fontSizeOffset;

    /**
     * Picks the palette: night mode uses fixed light-on-black colors, any other mode the
     * story-detail config colors. The stored font offset is added to each configured size, so a
     * title size of 20 with an offset of 2 gives 22. Must run before the header and body templates
     * are built, since they read these colors and sizes.
     */
    private void applyThemeMode() {
        mode = modePrefs.getString("mode", "day mode");
        if (mode.equalsIgnoreCase("night mode")) {
            bylineColor = "#aaaaaa";
            descColor = "#eeeeee";
            titleColor = "#ffffff";
            backgroundColor = "#000000";
            nightMode = true;
        } else {
            nightMode = false;
            backgroundColor = AppConfig.getInstance(getActivity()).designConfig.storyDetail.bgColor;
            titleColor = AppConfig.getInstance(getActivity()).designConfig.storyDetail.titleColor;
            descColor = AppConfig.getInstance(getActivity()).designConfig.storyDetail.descColor;
            bylineColor = AppConfig.getInstance(getActivity()).designConfig.storyDetail.byColor;
        }

        storyFontMode = AppConfig.getInstance(getActivity()).designConfig.storyDetail.fontMode;
        storyTitle.setTextColor(Color.parseColor(titleColor));
        descriptionView.setTextColor(Color.parseColor(descColor));
        secondDescriptionView.setTextColor(Color.parseColor(descColor));
        bylineText.setTextColor(Color.parseColor(bylineColor));
        try {
            // A non-integer value under this key throws and leaves the previous offset in place.
            fontSizeOffset = fontPrefs.getInt("fontSize", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleTextSize = AppConfig.getInstance(getActivity()).designConfig.storyDetail.titleSize + fontSizeOffset;
        bylineTextSize = AppConfig.getInstance(getActivity()).designConfig.storyDetail.bySize + fontSizeOffset;
        descTextSize = AppConfig.getInstance(getActivity()).designConfig.storyDetail.descSize + fontSizeOffset;

        rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        applyReadMoreStyle();
        try {
            // The bottom sections are rebuilt here only when they were already requested and
            // firstLoad is still set.
            if (firstLoad && contentLoaded) {
                loadRelatedStories();
                loadCategoryTags();
                loadEntities();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the read-more pill and the fade above it. Night mode uses a grey pill with black
     * text; otherwise the menu bar colors are used, except that a white bar gives a black pill
     * with white text. The fade runs from a transparent start color to the page background.
     */
    private void applyReadMoreStyle() {
        ToolbarConfig toolConfig = AppConfig.getInstance(activity).designConfig.menuConfig;
        String startColor;
        String fontColor = "#ffffff";
        String colorBg = "#000000";
        if (nightMode) {
            colorBg = "#bcbbbd";
            fontColor = "#000000";
            startColor = "#00000000";
        } else {
            startColor = "#00FFFFFF";
            if (toolConfig != null) {
                colorBg = toolConfig.backgroundColor;
                fontColor = toolConfig.textColor;
                if (Helper.isNonEmpty(colorBg) && colorBg.equalsIgnoreCase("#ffffff")) {
                    colorBg = "#000000";
                    fontColor = "#ffffff";
                }
            }
        }
        GradientDrawable drawable = new GradientDrawable();
        readMoreButton.setTextColor(Color.parseColor(fontColor));
        drawable.setColor(Color.parseColor(colorBg));
        // Corner radius and stroke width are in pixels.
        drawable.setCornerRadius(50);
        drawable.setStroke(4, Color.TRANSPARENT);
        readMoreButton.setBackground(drawable);
        String[] colors = {startColor, backgroundColor};
        Helper.applyTwoColorGradient(readMoreLayout, colors);
    }

    /**
     * Called from onDestroy: drops the ad loader and cast player, detaches the touch listeners,
     * clears the in-body and top ad containers and stops the live refresh loop.
     */
    private void releaseResources() {
        releaseAdPlayer();
        releaseCastSession(0);
        if (webView != null) {
            webView.setOnTouchListener(null);
        }
        if (webView2 != null) {
            webView2.setOnTouchListener(null);
        }
        if (storyAdContainer != null) {
            storyAdContainer.removeAllViews();
        }
        if (topAdContainer != null) {
            topAdContainer.removeAllViews();
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Releases the IMA loader and clears the player's overlay; playerView is set to null, so
     * initPlayer has to look it up again.
     */
    private void releaseAdPlayer() {
        if (adPlayer != null) {
            adPlayer.release();
            adPlayer = null;
        }
        if (playerView != null) {
            playerView.getOverlayFrameLayout().removeAllViews();
            playerView = null;
        }
    }


    /**
     * Clears play-when-ready through the control dispatcher, which keeps the player and its
     * position; failures are only logged.
     */
    private void pausePlayback() {
        try {
            if (exoPlayer != null && player != null) {
                exoPlayer.dispatchSetPlayWhenReady(player, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a Realm transaction left open, for example by a read that threw before its commit.
     * Realm refuses to begin a transaction while another is in progress, so each read here calls
     * this first.
     */
    private void releaseRealm() {
        if (realm != null && realm.isInTransaction())
            realm.cancelTransaction();
    }

    private ImaAdsConfig liveInfo;

    /**
     * Reads the IMA config and creates the ad loader from its ad tag URL when enabled; with no
     * config or a disabled one, adPlayer keeps its value and videos play without ads.
     */
    private void loadLiveInfo() {
        try {
            liveInfo = AppConfig.getCurrent().feedConfig.getImaAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (liveInfo != null && liveInfo.isEnabled()) {
            adPlayer = new com.google.android.exoplayer2.ext.ima.ImaAdsLoader(activity, Uri.parse(liveInfo.getAdTagUrl()));
        }
    }

    /**
     * Share cards are shown only when the config enables social sharing and the story is not a
     * webpage; each card passes its own share type key to shareStory.
     */
    private void setupShareButtons() {
        if (AppConfig.getInstance(activity).designConfig.storyDetail.showSocialShare && !story.webpage) {
            socialShareLayout.setVisibility(View.VISIBLE);
            fbShareCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory("fbShare");
                }
            });
            mailShareCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory("gmailShare");
                }
            });
            twitterShareCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory("twitterShare");
                }
            });
            whatsappShareCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory("whatsappShare");
                }
            });

        } else
            socialShareLayout.setVisibility(View.GONE);
    }

    /**
     * Restarts the live refresh loop for a visible live story. Pending callbacks are removed first
     * so two refresh chains never run side by side.
     */
    private void loadStoryIfVisible() {
        if (story != null && isLive && getUserVisibleHint()) {
            refreshHandler.removeCallbacks(refreshRunnable);
            scheduleRefresh();
            firstLoad = false;
        }
    }

    private boolean isLive;
    PausableHandler refreshHandler = new PausableHandler();

    /**
     * Fetches the live story and queues the next run; userRate is in seconds, so a rate of 30
     * schedules the next fetch 30000 ms later.
     */
    private void scheduleRefresh() {
        if (isLive) {
            Logger.error("api-call", "in-handler");
            fetchStory(activity, story.id, isLive);
            refreshHandler.postDelayed(refreshRunnable, detailSettings.userRate * 1000);
        }
    }

    /**
     * Returns the first key when that format exists, else the second when it exists, else the key
     * passed in unchanged; a result of 0 means neither was found.
     */
    private int chooseVideoFormatPlaceholder(SparseArray<at.huber.youtubeExtractor.YtFile> ytFiles, int selectedKey, int highResFormatCode, int lowResFormatCode) {
        if (ytFiles.get(highResFormatCode) != null) {
            selectedKey = highResFormatCode;
        } else if (ytFiles.get(lowResFormatCode) != null) {
            selectedKey = lowResFormatCode;
        }
        return selectedKey;
    }

    /**
     * Chooses a source factory from the type the player library infers from the URI: inferred
     * types 0 to 2 build an HLS source, type 3 an extractor source, and any other value throws.
     */
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri uri, com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0:
            case 1:
            case 2:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 3:
                return new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Builds a page for the story at position; the values go straight into fields, and isLive is
     * read from the story here, before any view exists.
     */
    public static StoryFragment newInstance(ArrayList<NewsItem> stories, int position, StoryDetailActivity activity, Toolbar toolbar, RelativeLayout headerLayout
            , com.google.android.gms.cast.framework.CastContext castContext) {
        StoryFragment myFragment = new StoryFragment();
        myFragment.story = stories.get(position);
        if (myFragment.story != null) {
            myFragment.isLive = myFragment.story.isLiveStream();
        }
        myFragment.selectedIndex = position;
        myFragment.relatedStories = stories;
        myFragment.toolbar = toolbar;
        myFragment.headerLayout = headerLayout;
        myFragment.castContext = castContext;
        return myFragment;
    }

    /**
     * Reads the stream line by line and joins the lines without separators, so line breaks are
     * dropped; an IOException keeps whatever was read so far.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Appends one body part to half. Splitting on <p removes that prefix, so a part that contains
     * the closing tag and has unequal open and close counts gets <p put back; for example the part
     * >Hi</p> has one close and no open and is appended as <p>Hi</p>.
     */
    private String insertTagIntoParagraph(ArrayList<String> descriptionStringArray, String half, int i, String closeTag, String openTag) {
        String part = descriptionStringArray.get(i);
        int closeCount = org.apache.commons.lang3.StringUtils.countMatches(part, closeTag);
        int openCount = org.apache.commons.lang3.StringUtils.countMatches(part, openTag);
        half = descriptionStringArray.get(i).contains(closeTag) && closeCount != openCount ?
                half + openTag + part
                : half + part;
        return half;
    }

    /**
     * Splits were made on <p, so a tag such as an iframe can be cut across several parts. A part
     * whose open and close counts for the tag differ is joined with the following parts, each
     * rejoined with <p, until the counts match, and the whole run becomes one block. The block
     * must close before the list ends; otherwise the lookahead runs past the last part and throws,
     * which extractDescriptionParts catches.
     */
    private ArrayList<String> groupTagBlocks(List<String> descriptionArray, String currentTag, boolean containsTag) {
        String startTag = "<" + currentTag;
        String endTag = "</" + currentTag + '>';
        ArrayList<String> tagBlockArrayList = new ArrayList<>();
        // joins consecutive parts until the tag is closed, so a block stays in one piece
        for (int i = 0; i < descriptionArray.size(); i++) {
            String left = descriptionArray.get(i);
            int closeCount = org.apache.commons.lang3.StringUtils.countMatches(left, endTag);
            int openCount = org.apache.commons.lang3.StringUtils.countMatches(left, startTag);
            if (closeCount != openCount) {
                // Example: the parts ><iframe src=a> and ></iframe></p> join into ><iframe
                // src=a><p></iframe></p>, which has one open and one close, so both become one
                // block and the index skips the second.
                String tempStr = left + "<p" + descriptionArray.get(i + 1);
                int joinedOpenCount = org.apache.commons.lang3.StringUtils.countMatches(tempStr, "" + startTag);
                while (org.apache.commons.lang3.StringUtils.countMatches(tempStr, "" + endTag) != joinedOpenCount) {
                    i++;
                    tempStr += "<p" + descriptionArray.get(i + 1);
                    joinedOpenCount = org.apache.commons.lang3.StringUtils.countMatches(tempStr, "" + startTag);
                }
                tagBlockArrayList.add(tempStr);
                // Skips the part that was just merged into the block.
                i++;
            } else {
                tagBlockArrayList.add(left);
            }
        }
        return tagBlockArrayList;
    }

    /**
     * Drops the current story by id or guid and any duplicate, then shows the rest in a single
     * column; count is handed to the adapter. The section hides when nothing remains after
     * filtering or the results are empty.
     */
    private void showRelatedStories(List<NewsItem> results, int count) {
        if (results.size() > 0) {
            ArrayList<NewsItem> list = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                NewsItem item = results.get(i);
                if (!item.getId().equalsIgnoreCase(story.id) && !item.getGuid().equalsIgnoreCase(story.guid)) {
                    if (!Helper.containsStory(list, item)) {
                        list.add(item);
                    }
                }
            }
            // Span count 1 with orientation 1, a single vertical column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1, 1, false);
            moreStoriesRecycler.setLayoutManager(gridLayoutManager);
            // Opening a related post drops the cast player and sets resumeAfterStart, so onStart
            // restarts casting when the user returns.
            relatedAdapter = new RelatedPostsAdapter(count, list, activity, nightMode, new RelatedPostsAdapter.ActionListener() {
                @Override
                public void onAction() {
                    resumeAfterStart = true;
                    releaseCastSession(0);
                }
            });
            moreStoriesRecycler.setNestedScrollingEnabled(false);
            moreStoriesRecycler.setAdapter(relatedAdapter);
            if (list.size() >= 1) {
                relatedLayout.setVisibility(View.VISIBLE);
            } else {
                relatedLayout.setVisibility(View.GONE);
            }
        } else {
            relatedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An explicit video type decides by itself; only when it is empty is the URL host compared,
     * and only an exact match of the host string counts. Exceptions count as not YouTube.
     */
    private boolean isYoutubeUrl(Uri url) {
        try {
            String videoType = story.getVideoType();
            if (Helper.isNonEmpty(videoType)) {
                if (videoType.equalsIgnoreCase("youtube")) {
                    return true;
                }
            } else if ("www.youtube.com".equals(url.getHost())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the first child plus vertical padding is taller than the scroll view. Example: a
     * 1000 px view with a 900 px child and no padding gives false, so the bottom-of-page content
     * is loaded without any scrolling.
     */
    private boolean canScroll(NestedScrollView scrollView) {
        View childView = scrollView.getChildAt(0); // retrieve child of scrollview
        if (childView != null) {
            int height = childView.getHeight();
            return scrollView.getHeight() < height + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        return false;
    }

    /**
     * Sets the close icon, remembers the URI and builds the player only when none is prepared; an
     * already prepared player just has its spinner hidden. It then tries to cast the same URI and
     * marks the video as loaded.
     */
    private void playVideoUri(Uri uri, String url) {
        ImageView slideUpImage = rootLayout.findViewById(R.id.reloadIV);
        slideUpImage.setImageDrawable(new com.joanzapata.android.iconify.IconDrawable(activity, com.joanzapata.android.iconify.Iconify.IconValue.fa_close)
                .color(androidx.core.content.ContextCompat.getColor(activity, R.color.white)).actionBarSize());
        videoUri = uri;
        Logger.info("exoUri", videoUri.toString());
        if (!videoPrepared) {
            videoPrepared = true;
            firstPlay = true;
            initPlayer(videoUri);
        } else {
            if (loadingSpinner != null && loadingSpinner.getVisibility() == View.VISIBLE) {
                loadingSpinner.setVisibility(View.GONE);
            }
        }
        // startCastPlayback loads the item only when a cast session is already connected;
        // otherwise it just installs the session listener.
        if (videoUri != null)
            startCastPlayback(uri);
        videoLoaded = true;

        slideUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFrame.setVisibility(View.GONE);
                releasePlayer();
                releaseAdPlayer();
            }
        });
    }

    /**
     * Picks a stream by measured speed. Up to 300 it prefers keys 36 and 17, then 43 and 18, then
     * 22, 43 and 18; from 301 to 700 it prefers 43 and 18, then 22, 43 and 18; above that 22, 43
     * and 18 in order. Before Lollipop only 36 and 17 are tried. Example: a speed of 500 with keys
     * 18 and 22 available picks 18, since 43 is missing. A key of 0 means nothing matched, and
     * playFormat falls back.
     */
    private void chooseVideoFormat(SparseArray<at.huber.youtubeExtractor.YtFile> ytFiles, int speedKb) {
        int selectedKey = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (speedKb <= 300) {
                // low-net speed
                selectedKey = selectLowQualityItag(ytFiles, 0);
                if (selectedKey == 0) {
                    selectedKey = chooseVideoFormatPlaceholder(ytFiles, selectedKey, 43, 18);
                }
                if (selectedKey == 0) {
                    selectedKey = selectHighQualityItag(ytFiles, selectedKey);
                }
            } else if (speedKb > 300 && speedKb <= 700) {
                selectedKey = chooseVideoFormatPlaceholder(ytFiles, 0, 43, 18);
                if (selectedKey == 0) {
                    selectedKey = selectHighQualityItag(ytFiles, selectedKey);
                }
            } else {
                selectedKey = selectHighQualityItag(ytFiles, selectedKey);
            }
        } else {
            selectedKey = selectLowQualityItag(ytFiles, 0);
        }
        Logger.error("exoUri", "kb-value- " + speedKb + "itag- " + selectedKey);
        playFormat(ytFiles, selectedKey);
    }

    /**
     * Looks up every view from the already inflated rootLayout and sets activity, so it must run
     * right after inflation and before any other method here. It also hides the read-more parts
     * and the bottom ad until they are needed, and creates the IMA loader through loadLiveInfo.
     */
    private void bindViews(LayoutInflater inflater, ViewGroup container) {
        contentLoaded = false;
        activity = getActivity();
        progressBar = rootLayout.findViewById(R.id.progress_bar);
        storyScrollLayout = rootLayout.findViewById(R.id.storyScrollViewLayout);
        LayoutInflater inflaterview = activity.getLayoutInflater();
        loadingView = inflaterview.inflate(R.layout.view_loading_video, null);
        videoContainer = rootLayout.findViewById(R.id.videoLayout);
        photoDescView = rootLayout.findViewById(R.id.photoDescriptionTV);
        descriptionView = rootLayout.findViewById(R.id.storyDesc);
        secondDescriptionView = rootLayout.findViewById(R.id.storyDesc1);
        storyTitle = rootLayout.findViewById(R.id.storyTitle);
        excerptView = rootLayout.findViewById(R.id.excerptTV);
        relatedTitle = rootLayout.findViewById(R.id.relatedTV);
        tagsTitle = rootLayout.findViewById(R.id.tagsTV);
        entityTitle = rootLayout.findViewById(R.id.entityTV);

        storyThumb = rootLayout.findViewById(R.id.storyThumbImage);
        galleryIcon = rootLayout.findViewById(R.id.galleryIV);
        centreThumb = rootLayout.findViewById(R.id.storyThumbCentreImageView);
        centreThumb.setVisibility(View.GONE);

        bylineText = rootLayout.findViewById(R.id.byAndTime);
        String language = Helper.getStringPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
        // Bylines align to the end when the stored language preference equals this one value.
        if (language.equalsIgnoreCase("826885342")) {
            bylineText.setGravity(Gravity.END);
        }
        thumbFrame = rootLayout.findViewById(R.id.frameforImage);
        contentFrame = rootLayout.findViewById(R.id.parentContentFL);
        webviewFrame = rootLayout.findViewById(R.id.webviewContentFL);
        videoFrame = rootLayout.findViewById(R.id.nativeVideoPlayer);
        playerFrame = rootLayout.findViewById(R.id.playerRL);

        youtubeButton = rootLayout.findViewById(R.id.youtubeButton);
        youtubeContainer = rootLayout.findViewById(R.id.youtube_container);
        relatedLayout = rootLayout.findViewById(R.id.relatedLL);
        webviewLayout = rootLayout.findViewById(R.id.webviewLL);
        tagsLayout = rootLayout.findViewById(R.id.storyTagsLL);
        entitiesLayout = rootLayout.findViewById(R.id.entitiesLL);
        storyScroll = rootLayout.findViewById(R.id.storyScrollView);
        commentButton = rootLayout.findViewById(R.id.commentBT);
        storyBoxAd = rootLayout.findViewById(R.id.story_box_ad_layout);
        storyAdContainer = storyBoxAd.findViewById(R.id.linearLayout);
        inflatedLayout = rootLayout.findViewById(R.id.inflatedLL);
        socialShareLayout = rootLayout.findViewById(R.id.socialShareLL);
        photoDescLayout = rootLayout.findViewById(R.id.photoDescriptionLL);
        fbShareCard = rootLayout.findViewById(R.id.fbShareCV);
        mailShareCard = rootLayout.findViewById(R.id.mailShareCV);
        twitterShareCard = rootLayout.findViewById(R.id.twitterShareCV);
        whatsappShareCard = rootLayout.findViewById(R.id.whatsappShareCV);
        liveCard = rootLayout.findViewById(R.id.liveCardLayout);
        // initializing structure layout
        bottomAdLayout = rootLayout.findViewById(R.id.bottom_ad_layout);
        bottomAdContainer = bottomAdLayout.findViewById(R.id.linearLayout);
        topAdLayout = rootLayout.findViewById(R.id.top_ad_layout);
        topAdContainer = topAdLayout.findViewById(R.id.linearLayout);
        bottomLayout = rootLayout.findViewById(R.id.bottomLL);
        topLayout = rootLayout.findViewById(R.id.topLL);
        webView = rootLayout.findViewById(R.id.storyWebView);
        webView2 = rootLayout.findViewById(R.id.storyWebView1);
        readMoreButton = rootLayout.findViewById(R.id.rmBT);
        readMoreLayout = rootLayout.findViewById(R.id.rmLL);
        readMoreLayout.setVisibility(View.GONE);
        readMoreButton.setVisibility(View.GONE);
        bottomAdContainer.setVisibility(View.GONE);

        moreStoriesRecycler = rootLayout.findViewById(R.id.moreStoriesLayoutRV);

        tagsRecycler = rootLayout.findViewById(R.id.storyTagsRV);
        entitiesRecycler = rootLayout.findViewById(R.id.entitiesRV);
        categoryRecycler = rootLayout.findViewById(R.id.categoryRV);

        castingMessage = rootLayout.findViewById(R.id.castingMszRL);
        loadingSpinner = rootLayout.findViewById(R.id.progressBar2);
        authorName = rootLayout.findViewById(R.id.authorNameTV);
        authorLayout = rootLayout.findViewById(R.id.authorRL);
        authorImage = rootLayout.findViewById(R.id.authorIV);

        videoErrorView = rootLayout.findViewById(R.id.videoErrorTV);
        // Tapping the error text hides it and retries the extraction from the start.
        videoErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoErrorView.setVisibility(View.GONE);
                loadYoutubeStream(false);
            }
        });

        // A theme color of 0 means none was derived, so the progress bar falls back to the primary
        // dark resource color.
        int color = Helper.getThemeDarkenedColor(activity, AppConfig.getCurrent().designConfig);
        if (color == 0) {
            progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(activity, R.color.primaryDark), PorterDuff.Mode.SRC_IN);
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        loadLiveInfo();

    }

    /**
     * Prepares one web view and loads either the filled template with url as its base, so relative
     * links and images resolve against the story's folder, or, with no html, the url itself.
     * viewId 1 is the first web view and 2 the second; the page-finish handler uses it to tell
     * which load completes the body. It reads mode, so onCreateView must already have set it.
     */
    private void loadStoryHtml(WebView view, String url, String html, final int viewId) {
        WebSettings webSettings = view.getSettings();
        // The templates call script functions such as updateStoryMode and loadSocialMediaJS, which
        // need JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(false);
        webSettings.setLoadsImagesAutomatically(true);
        // Cached resources are used whenever present, even when stale, and the network only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(false);
        webSettings.setGeolocationEnabled(false);
        // Page script reaches the bridge object under the name appendHTML.
        view.addJavascriptInterface(new HtmlBridge(activity), "appendHTML");

        // Night mode paints the root and the page black; otherwise both take the configured story
        // background.
        if (mode.equalsIgnoreCase("night mode")) {
            rootLayout.setBackgroundColor(Color.BLACK);
            view.setBackgroundColor(Color.BLACK);
        } else {
            rootLayout.setBackgroundColor(Color.parseColor(AppConfig.getInstance(activity).designConfig.storyDetail.bgColor));
            view.setBackgroundColor(Color.parseColor(AppConfig.getInstance(activity).designConfig.storyDetail.bgColor));
        }

        // Routes touches to onTouch, which opens the gallery for a tapped image.
        view.setOnTouchListener(StoryFragment.this);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // pageFinished is shared by both web views, so categories, the comment button and
                // the delayed setup run once per fragment, on whichever page finishes first.
                if (!pageFinished) {
                    pageFinished = true;
                    if (progressBar != null) {
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);
                    }
                    showCategories();
                    setupCommentButton();
                    scheduleDelayedSetup();
                }
                if (getUserVisibleHint()) {
                    // measure once the web view that holds the last part of the body has loaded
                    if ((viewId == 1 && !Helper.isNonEmpty(secondBodyText)) || (viewId == 2 && Helper.isNonEmpty(secondBodyText))) {
                        scheduleHeightCheck();
                    }
                    // Theme values are pushed into the page again after every finished load while
                    // the page is visible.
                    applyStoryMode();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Image links open the gallery for that single image instead of navigating.
                if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg")) {
                    openImageGallery(url);

                } else if (url.startsWith("http://inner_html_call")) {
                    // The page signals a content change through this pseudo URL, and the delayed
                    // setup runs again.
                    scheduleDelayedSetup();
                } else {
                    // Webpage stories navigate inside the web view; returning false lets the load
                    // go ahead.
                    if (story.webpage) {
                        return false;
                    }
                    if (url.contains("/")) {
                        // A link ending in digits is treated as a post id and opened in the app
                        // when post search is enabled; anything else opens externally. A URL
                        // without a slash skips both and, with the final true, is neither opened
                        // nor loaded.
                        String lastPart = Helper.getTrailingDigits(url);
                        if (lastPart != null && !TextUtils.isEmpty(lastPart) && TextUtils.isDigitsOnly(lastPart)
                                && detailSettings != null && detailSettings.isPostSearch()) {
                            Helper.fetchPostAndOpen(getActivity(), lastPart);
                        } else {
                            openExternalLink(url);
                        }
                    }
                }
                // true tells the web view the URL was handled, so it stays on the story page.
                return true;
            }
        });

        if (Helper.isNonEmpty(html)) {
            // The template is loaded as data with the story folder as base and UTF-8 encoding.
            view.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
        } else {
            view.loadUrl(url);
        }
        view.setWebChromeClient(new ConsoleChromeClient());
    }

    /**
     * Returning true marks every console message as handled, so the platform does not log it.
     */
    class ConsoleChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return true;
        }
    }

    public class HtmlBridge {
        Context context;

        /**
         * Instantiate the interface and set the context
         */
        HtmlBridge(Context ctx) {
            context = ctx;
        }

        @JavascriptInterface
        public void appendHTML() {
        }
    }

    /**
     * One listener drives three things while the page scrolls: the read analytics event, the move
     * between the inline player and the corner card, and the loading of the bottom sections.
     */
    private void setupScrollListener(RelativeLayout rootLayout) {
        final NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    // Helper.pushEnabled is shared across pages; after the first scroll past 100
                    // px it is cleared, so the read event is sent once until something sets it
                    // again.
                    if (Helper.pushEnabled && scrollY > 100) {
                        String newShowTags = "";
                        if (story.entities != null && story.entities.size() > 0) {
                            String joined = "";
                            for (int j = 0; j < story.entities.size(); j++) {
                                joined = joined + story.entities.get(j).getName() + ", ";
                            }
                            // Names are joined with a comma and a space and the last two
                            // characters are cut, so A and B give A, B.
                            newShowTags = joined.substring(0, joined.length() - 2);
                        }
                        AnalyticsTracker.getInstance(activity).trackPostRead(story, newShowTags);
                        Helper.pushEnabled = false;
                    }
                    if (story.type.equalsIgnoreCase("videos") || (story.videoUrl != null && !story.videoUrl.equalsIgnoreCase(""))) {
                        boolean currentVisible = isViewVisible(videoFrame);
                        // Acts only when the video frame's on-screen state changed since the last
                        // scroll event.
                        if (videoVisible != currentVisible) {
                            videoVisible = currentVisible;
                            // A playing video that scrolls off screen while inline moves to the
                            // corner card; every other change resumes a playing ad and returns the
                            // player inline if it was floating.
                            if (!currentVisible && !inPip && isVideoPlaying()) {
                                enterPip();
                            } else {
                                if (player != null && player.isPlayingAd()) {
                                    resumePlayer();
                                }
                                if (inPip) {
                                    exitPip();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Distance from the last child's bottom to the visible bottom; for example a
                // bottom at 3000 with an 1800 px view scrolled to 1150 leaves 50, which is within
                // 100, so the sections load once.
                View view = storyScroll.getChildAt(storyScroll.getChildCount() - 1);
                int diff = (view.getBottom() - (storyScroll.getHeight() + storyScroll.getScrollY()));
                if (diff <= 100 && !contentLoaded && story != null && !story.webpage) {
                    contentLoaded = true;
                    setupTaboola();
                    loadRelatedStories();
                    loadCategoryTags();
                    loadEntities();
                }

            }
        };
        storyScroll.setOnScrollChangeListener(scrollListener);
    }

    /**
     * Set after the first height check, so the read-more decision is taken only once per fragment.
     */
    private boolean heightChecked;

    /**
     * Shows the lead image, sized from irValue when configured, or a slideshow of it and the
     * gallery images when randomGallery is on.
     */
    private void showThumbnail(final String imageUrl) {
        storyThumb.setVisibility(View.VISIBLE);
        centreThumb.setVisibility(View.GONE);
        thumbFrame.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = Helper.getDisplayMetricsOf(activity);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (Helper.isNonEmpty(detailSettings.irValue)) {
            // irValue holds width,height in dp; both are converted and only their ratio matters.
            // Example: 16,9 on a 1080 px wide screen gives a height of 1080 × 9 / 16 = 607.5,
            // stored as 607.
            String[] heightWidth = detailSettings.irValue.split(",");
            double heightVal = Helper.dpToPixels(activity, Float.parseFloat(heightWidth[1]));
            double widthVal = Helper.dpToPixels(activity, Float.parseFloat(heightWidth[0]));

            double div;
            div = heightVal / widthVal;
            double c = (double) width * div;
            // A zero height ratio leaves the view's height untouched.
            if (c != 0) {
                storyThumb.getLayoutParams().height = (int) c;
                storyThumb.requestLayout();
            }
        } else {
            // Without a configured ratio the image takes the full width and its own height.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            storyThumb.setLayoutParams(layoutParams2);
        }

        if (story.galleryImages != null && story.galleryImages.size() > 0 && detailSettings.randomGallery) {
            ArrayList<String> images = new ArrayList<>();
            // The lead image is placed first, followed by each gallery image's key.
            images.add(imageUrl);
            for (int i = 0; i < story.galleryImages.size(); i++) {
                images.add(story.galleryImages.get(i).key);
            }
            showImageSlideshow(0, true, images);
        } else {
            // The gallery icon is shown only with more than one gallery image and no video.
            if (story.galleryImages != null && story.galleryImages.size() > 1 && !Helper.isNonEmpty(story.videoUrl)) {
                galleryIcon.setVisibility(View.VISIBLE);
            } else {
                galleryIcon.setVisibility(View.GONE);
            }
            // With no image URL the whole thumbnail block is hidden.
            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                Picasso.with(activity).load(imageUrl)
                        .placeholder(R.drawable.placeholder_default_image).into(storyThumb);
            } else {
                hideThumbnail();
            }
        }
    }


    /**
     * Fills the two asset templates with the body and loads them. The description placeholder gets
     * the first or second half from extractDescriptionParts, and the paragraph style placeholder
     * gets the size, color and font, so applyThemeMode must already have run. Live stories and
     * configs that refuse the split get the whole body in the first web view.
     */
    private void renderStoryBody(String baseString, String baseString2, boolean isLive) {
        if (Helper.isNonEmpty(baseString)) {
            String descString = story.content;

            // strip a leading youtube embed from the body
            if (isYoutubeEmbed() && activity.getPackageName() != null) {
                // getVideoBody returns the body without that iframe; isYoutubeEmbed has already
                // rewritten the tag and set the type to videos.
                descString = getVideoBody();
            }

            String[] streams = extractDescriptionParts(descString);
            // Stored before loading so the page-finish handler knows which view carries the last
            // part.
            secondBodyText = streams[1];
            String firstString = baseString.replace("<%= description %>", streams[0]);
            String secondString = baseString2.replace("<%= description %>", streams[1]);
            String fontFamily = "sans-serif";
            // One specific app package gets a named font ahead of the generic family.
            if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.ibee.namasthetelangana")) {
                fontFamily = "'Mandali', sans-serif";
            }
            String descriptionTemplate = "font-size: " + descTextSize + "px;" + "color: " + descColor + ";" + "font-family: " + fontFamily + ";";
            firstString = firstString.replaceAll("<%= storydetailpara.style %>", descriptionTemplate);
            secondString = secondString.replaceAll("<%= storydetailpara.style %>", descriptionTemplate);
            String storyUrl = "";
            try {
                // The base is the story URL's protocol and host followed by its directory: a file
                // part of /news/abc.html keeps /news. A malformed URL leaves the base empty.
                URL base = new URL(story.url);
                String path = base.getFile().substring(0, base.getFile().lastIndexOf('/'));
                storyUrl = base.getProtocol() + "://" + base.getHost() + path;
            } catch (Exception e) {

            }
            if (storyUrl.startsWith("https")) {
                // Every occurrence of https in the base is rewritten to http.
                storyUrl = storyUrl.replace("https", "http");
            }
            if (shouldUseSecondWebView() && !isLive) {
                loadStoryHtml(webView, storyUrl, firstString, 1);
                loadStoryHtml(webView2, storyUrl, secondString, 2);
            } else {
                // Video stories whose config turns off the description load no body at all; only
                // the progress bar is finished.
                if (story.type != null && story.type.equalsIgnoreCase("videos") && detailSettings != null && !detailSettings.videoDesc) {
                    if (progressBar != null) {
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    // Without the split the whole body goes into the first template.
                    String fullString = baseString.replace("<%= description %>", descString)
                            .replaceAll("<%= storydetailpara.style %>", descriptionTemplate);
                    loadStoryHtml(webView, storyUrl, fullString, 1);
                }
                // The second page is hidden whenever the split is not used.
                webView2.setVisibility(View.GONE);
            }
        }
    }

    // showing slideshow of thumbnails
    private void showImageSlideshow(final int index, final boolean repeat, final ArrayList<String> images) {
        // Shows images[index], fading it in over 500 ms and, from 3500 ms, out over 1000 ms; the
        // set repeats once. When the set ends it calls itself with the next index, and after the
        // last image starts again at 0 only when repeat is set.
        centreThumb.setVisibility(View.GONE);
        storyThumb.setVisibility(View.INVISIBLE);
        final AtomicBoolean running = new AtomicBoolean(true);
        Picasso.with(activity).load(images.get(index))
                .error(R.drawable.placeholder_default_image_square)
                .into(storyThumb, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (running.get()) {
                            Animation in = new AlphaAnimation(0.0f, 1.0f);
                            in.setInterpolator(new AccelerateInterpolator());
                            in.setDuration(1000);
                            storyThumb.startAnimation(in);
                            Animation out = new AlphaAnimation(1.0f, 0.0f);
                            out.setInterpolator(new AccelerateInterpolator());
                            out.setDuration(1000);
                            storyThumb.startAnimation(out);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
        running.set(false);
        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(500);
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setInterpolator(new AccelerateInterpolator());
        out.setStartOffset(3500);
        out.setDuration(1000);
        AnimationSet anim = new AnimationSet(false);
        anim.addAnimation(in);
        anim.addAnimation(out);
        anim.setRepeatCount(1);
        storyThumb.setAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // images.size() - 1 > index means another image follows; with three images,
                // indexes 0 and 1 advance and index 2 wraps or stops.
                if (images.size() - 1 > index) {
                    showImageSlideshow(index + 1, repeat, images);
                } else {
                    if (repeat) {
                        showImageSlideshow(0, repeat, images);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Requests the full story by id; live stories add /live/1 to the path. A successful reply with
     * content replaces story, tells the listener, renders it and caches it in Realm. A reply with
     * status true but empty content stops there without rendering. A false status, a parse error
     * or a network error falls back to showStoryContent.
     */
    private void fetchStory(Context context, String id, final boolean isLiveBlog) {
        String url = AppConfig.postByIdUrl + id + "/token/" + AppConfig.getInstance(context).feedKey + "/object/full";
        if (isLiveBlog) {
            url = url + "/live/" + 1;
        }
        ApiClient.getInstance(context).sendJsonRequest(url, new com.android.volley.Response.Listener() {
            public void parseResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (Boolean.valueOf(response.getBoolean("status"))) {
                            JSONObject dataObj = response.getJSONObject("data");
                            NewsItem freshStory = new NewsItem(dataObj);
                            if (freshStory.content != null && !TextUtils.isEmpty(freshStory.content)) {
                                story = freshStory;
                                try {
                                    if (listener != null && story != null) {
                                        listener.onStoryChanged(story);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                renderStory(isLiveBlog);
                                ArrayList array = new ArrayList<StoryDetails>();
                                try {
                                    if (realm != null) {
                                        // copyToRealmOrUpdate inserts the row or updates the one
                                        // with the same primary key.
                                        realm.beginTransaction();
                                        array.add(Helper.fillRealmFromStory(new StoryDetails(), freshStory));
                                        realm.copyToRealmOrUpdate(array);
                                        try {
                                            realm.commitTransaction();
                                        } catch (Throwable e) {
                                            // A failed commit cancels the transaction before
                                            // rethrowing, so the next beginTransaction does not
                                            // find one open.
                                            releaseRealm();
                                            throw e;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                        showStoryContent(isLiveBlog);
                        return;
                    } catch (Exception e) {
                    }
                }
                showStoryContent(isLiveBlog);
            }

            @Override
            public void onResponse(Object o1) {
                parseResponse((JSONObject) o1);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                showStoryContent(isLiveBlog);
            }
        }, true);
    }

    /**
     * Plays the stream for itag. When that key is missing, keys are scanned in order and the first
     * stream at least 240 high whose getAudioBitrate value, stored as videoWidth, is above zero is
     * played, so streams without audio are skipped. A present format is played only when both
     * values are positive. The call is posted to the UI thread because playVideoUri changes views;
     * nothing plays once the fragment is detached.
     */
    private void playFormat(SparseArray<at.huber.youtubeExtractor.YtFile> ytFiles, int itag) {
        at.huber.youtubeExtractor.YtFile format = ytFiles.get(itag);
        Activity latestActivity;
        Runnable runnable;
        if (format == null) {
            // requested format missing: play the first stream at least 240 high
            int i = 0;
            while (true) {
                // No usable stream: the method returns without playing or showing an error.
                if (i >= ytFiles.size()) {
                    return;
                }
                int key = ytFiles.keyAt(i);
                at.huber.youtubeExtractor.Format vMeta = ytFiles.get(key).getFormat();
                int videoHeight = vMeta.getHeight();
                int videoWidth = vMeta.getAudioBitrate();
                if (videoHeight >= 240 && videoWidth > 0) {
                    final String streamUrl = ytFiles.get(key).getUrl();
                    latestActivity = getActivity();
                    if (latestActivity != null && isAdded()) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                playVideoUri(Uri.parse(streamUrl), "live");
                            }
                        };
                        break;
                    }
                    return;
                }
                i++;
            }
        } else {
            at.huber.youtubeExtractor.Format vMeta = format.getFormat();
            int videoHeight = vMeta.getHeight();
            int videoWidth = vMeta.getAudioBitrate();
            if (videoHeight <= 0 || videoWidth <= 0) {
                return;
            }
            final String streamUrl = format.getUrl();
            latestActivity = getActivity();
            if (latestActivity == null || !isAdded()) {
                return;
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    playVideoUri(Uri.parse(streamUrl), "");
                }
            };
        }
        latestActivity.runOnUiThread(runnable);
    }

    /**
     * Moves playerFrame into the fullscreen dialog and requests landscape orientation (0); fromPip
     * is stored so exitFullscreen knows where to put the frame back.
     */
    private void enterFullscreen(boolean fromPip) {
        fullscreenRequested = fromPip;
        ((ViewGroup) playerFrame.getParent()).removeView(playerFrame);
        getActivity().setRequestedOrientation(0);
        fullscreenDialog.addContentView(playerFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_skrink));
        fullscreen = true;
        fullscreenDialog.show();
    }

    // stored save time of the story from realm database
    private String loadSavedTime(String id) {
        // Reads the saved time of the cached StoryDetails row. A missing row makes findFirst
        // return null and the call throw, which is swallowed, so the result is empty; a
        // transaction left open that way is cancelled by the next releaseRealm.
        String savedTime = "";
        try {
            releaseRealm();
            realm.beginTransaction();
            savedTime = ((StoryDetails) realm.where(StoryDetails.class).equalTo("postId", id).findFirst()).getSavedTime();
            try {
                realm.commitTransaction();
            } catch (Throwable e) {
                releaseRealm();
                throw e;
            }
        } catch (Exception e) {
        }
        return savedTime;
    }

    // falls back to the stored copy of the story
    private void showStoryContent(boolean isLiveBlog) {
        // Fallback after a failed or empty fetch: renders from the cache when a cached body
        // exists. Otherwise a live request is retried once as a normal fetch, with isLive cleared
        // so the refresh loop stops, and in lite mode with no network an indefinite snackbar
        // offers a retry.
        try {
            progressBar.setVisibility(View.GONE);
            String storedContent = loadStoryFromDb(story.id);
            if (storedContent != null && !TextUtils.isEmpty(storedContent)) {
                renderStory(isLiveBlog);
            } else {
                if (Helper.isNetworkAvailable(activity) && isLiveBlog) {
                    isLive = false;
                    fetchStory(activity, story.id, false);
                }
                // showing snackbar and retry button
                if (Helper.isLiteMode(activity) && !Helper.isNetworkAvailable(activity)) {
                    try {
                        final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No Internet Connection", -2);
                        // setAction needs a listener for the button to appear; the real handler
                        // replaces this one in onShown.
                        snackbar.setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        snackbar.setDuration(-2);
                        snackbar.show();
                        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            @Override
                            public void onShown(Snackbar shown) {
                                super.onShown(shown);
                                // sets button on click to reload the story if internet restored
                                View view = shown.getView().findViewById(R.id.snackbar_action);
                                // Replacing the action's listener keeps the snackbar up when retry
                                // is tapped without a network; it closes and reloads only once a
                                // connection exists.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Helper.isNetworkAvailable(activity)) {
                                            snackbar.dismiss();
                                            loadStory();
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Showing the snackbar can fail, for example without an activity view; a
                        // short toast says the same.
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the split layout the in-body ad is reloaded unless a bottom ad is enabled and the body
     * has no second half; without the split the ad box is hidden.
     */
    private void updateStoryBox(String secondBodyText) {
        if (shouldUseSecondWebView()) {
            if (adSettings == null || adSettings.bottomAd == null || !adSettings.bottomAd.isEnabled() || Helper.isNonEmpty(secondBodyText)) {
                reloadStoryBox();
            }
        } else {
            hideStoryBox();
        }
    }

    /**
     * Renders the current story. Order matters: applyThemeMode sets colors and sizes,
     * showStoryContentFor fills the header and media, and only then are the templates filled.
     * Stories without content load as webpages from their URL with the top and bottom blocks
     * hidden. For non-webpage stories the ads are placed; with read-more on, the in-body ad is
     * left to the height check.
     */
    private void renderStory(boolean isLiveBlog) {
        if (story != null) {
            applyThemeMode();
            try {
                setupAudioButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String storyTags = "";
            if (story.entities != null && story.entities.size() > 0) {
                String joined = "";
                for (int i = 0; i < story.entities.size(); i++) {
                    joined = joined + story.entities.get(i).getName() + ", ";
                }
                storyTags = joined.substring(0, joined.length() - 2);
            }
            // A page view is recorded on every render, including each refresh of a live story.
            AnalyticsTracker.getInstance(activity).trackPostView(story, storyTags);
            hideStoryViews();
            showStoryContentFor(isLiveBlog);
            if (detailSettings != null && detailSettings.showAuthorImage) {
                showAuthor();
            }
            if (Helper.isNonEmpty(story.content)) {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                webView2.setVisibility(View.VISIBLE);
                try {
                    // Templates are read from the assets on every render; a failed read leaves the
                    // previous text in place.
                    bodyHtml = readStream(activity.getAssets()
                            .open("bodycontainer.html"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    bodyHtml2 = readStream(activity.getAssets()
                            .open("bodycontainer2.html"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bodyHtml = replaceFonts(bodyHtml);
                bodyHtml2 = replaceFonts(bodyHtml2);
                renderStoryBody(bodyHtml, bodyHtml2, isLiveBlog);
            } else {
                // case when story is webpage
                loadStoryHtml(webView, story.url, "", 1);
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                webView2.setVisibility(View.GONE);
            }
            if (!story.webpage) {
                showTopAd();
                showBottomAd();
                if (!readMoreEnabled) {
                    updateStoryBox(secondBodyText);
                }
            }
        }
    }

    /**
     * Template text read from assets; the second one is used for the lower half in the split
     * layout.
     */
    String bodyHtml = "", bodyHtml2 = "";

    /**
     * Does nothing while the atd flag is on. Otherwise links open in the system browser or in
     * WebViewActivity, depending on openLinkInWebBrowser.
     */
    private void openExternalLink(String url) {
        if (!AppConfig.getInstance(getActivity()).designConfig.storyDetail.atd) {
            if (AppConfig.getInstance(getActivity()).designConfig.storyDetail.openLinkInWebBrowser) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(webIntent);
            } else {
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                webIntent.putExtra("url", url);
                startActivity(webIntent);
            }
        }
    }

    /**
     * Replaces the heading, byline and description font-family placeholders with whatever
     * Helper.readAssetText returns for the three font assets, and keeps those results in the font
     * path fields.
     */
    private String replaceFonts(String bodyHtml) {
        titleFontPath = Helper.readAssetText(activity, "fonts/titlefont.ttf");
        bylineFontPath = Helper.readAssetText(activity, "fonts/bylinetext.ttf");
        descFontPath = Helper.readAssetText(activity, "fonts/desctext.ttf");

        bodyHtml = bodyHtml.replace("<%= heading.fontfamily %>", titleFontPath);
        bodyHtml = bodyHtml.replace("<%= byline.fontfamily %>", bylineFontPath);
        bodyHtml = bodyHtml.replace("<%= desc.fontfamily %>", descFontPath);
        return bodyHtml;
    }

    private String shareType;

    /**
     * Card sharing needs storage access; the type is stored first because, when permission is
     * missing, the card is built later in onRequestPermissionsResult. With card sharing disabled
     * the story goes through Helper.shareStory instead.
     */
    private void shareStory(String type) {
        try {
            shareType = type;
            if (!AppConfig.getCurrent().feedConfig.disableCardShare) {
                if (hasStoragePermission())
                    new ShareCardBuilder(activity, story, inflatedLayout, type);
            } else {
                Helper.shareStory(story, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPhotoGallery(String imageUrl) {
        openPhotoGalleryActivity();
    }

    /**
     * Builds a one-image story from the tapped URL and opens the gallery through the activity with
     * request code 11, so any result returns to the activity rather than this fragment.
     */
    private void openImageGallery(String imageUrl) {
        Intent galleryIntent = new Intent(getActivity(), PhotoGalleryActivity.class);
        NewsItem latestStory = new NewsItem(getActivity());
        latestStory.title = story.title;
        latestStory.url = story.url;
        latestStory.thumbnail = imageUrl;
        latestStory.imageLarge = imageUrl;
        KeyValuePair keyValuePair = new KeyValuePair();
        keyValuePair.setKey(imageUrl);
        keyValuePair.setValue("");

        latestStory.galleryImages = new ArrayList<KeyValuePair>();
        latestStory.galleryImages.add(keyValuePair);

        galleryIntent.putExtra("post", latestStory);
        activity.startActivityForResult(galleryIntent, 11);
    }

    /**
     * The bottom banner config is cached after the first lookup. The ad is built only when enabled
     * and online; its width and height are parsed from strings, so a non-numeric size throws and
     * is only logged.
     */
    private void showBottomAd() {
        try {
            if (bottomBannerAd == null && adSettings != null) {
                bottomBannerAd = adSettings.bottomAd;
            }
            PairAdsConfig.PairAdConfig bannerAd = bottomBannerAd;
            if (bannerAd != null && bannerAd.isEnabled() && Helper.isNetworkAvailable(activity)) {
                bottomAdContainer.setVisibility(View.VISIBLE);
                bottomAdLayout.setVisibility(View.VISIBLE);
                bottomAdContainer.removeAllViews();
                new AdController(bottomAdContainer, activity, Integer.parseInt(bannerAd.getWidth()), Integer.parseInt(bannerAd.getHeight()), "Banner-after content", bannerAd.getAdUnit());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // splits the body in two halves at paragraph boundaries
    private String[] extractDescriptionParts(String bodyText) {
        // Splits the body into two halves of whole blocks. The body is cut on <p, or on <div when
        // there is no paragraph; iframe and then blockquote blocks are regrouped so they stay
        // whole. With paragraphs the first half of the blocks goes to the first string and the
        // rest to the second. Any failure returns the whole content with an empty second half.
        boolean splitOnParagraphs = true;
        try {
            String[] array = new String[2];
            String firstDescriptionString = "", secondDescriptionString = "";
            ArrayList<String> descriptionArray;
            String[] descriptionStringArray = bodyText.split("<p");
            if (descriptionStringArray.length > 1) {
                descriptionArray = new ArrayList<String>(Arrays.asList(descriptionStringArray));
            } else {
                descriptionStringArray = bodyText.split("<div");
                descriptionArray = new ArrayList<String>(Arrays.asList(descriptionStringArray));
                // Without paragraphs nothing is assembled below, both halves stay empty, and the
                // fallback returns the whole content.
                splitOnParagraphs = false;
            }

            // A body starting with <p yields an empty first piece, which is dropped.
            if (descriptionArray.size() > 0 && TextUtils.isEmpty(descriptionArray.get(0))) {
                descriptionArray.remove(0);
            }

            ArrayList<String> tagBlockArrayList = new ArrayList<>();

            // keep video iframes in one block
            String tagName = "iframe";
            tagBlockArrayList = groupTagBlocks(descriptionArray, tagName, splitOnParagraphs);
            descriptionArray.clear();
            descriptionArray.addAll(tagBlockArrayList);
            tagBlockArrayList.clear();
            // keep blockquotes in one block
            tagName = "blockquote";
            tagBlockArrayList = groupTagBlocks(descriptionArray, tagName, splitOnParagraphs);

            int size = tagBlockArrayList.size();
            // Integer division puts the smaller share first: 5 blocks give 2 and 3.
            int half = size / 2;
            if (splitOnParagraphs) {
                for (int i = 0; i < half; i++) {
                    String closeTag = "</p>";
                    String openTag = "<p";
                    firstDescriptionString = insertTagIntoParagraph(tagBlockArrayList, firstDescriptionString, i, closeTag, openTag);
                }
                for (int i = half; i < tagBlockArrayList.size(); i++) {
                    String closeTag = "</p>";
                    String openTag = "<p";
                    secondDescriptionString = insertTagIntoParagraph(tagBlockArrayList, secondDescriptionString, i, closeTag, openTag);
                }
            }
            // A single block leaves the first half empty, so the second moves up and no split
            // happens.
            if (TextUtils.isEmpty(firstDescriptionString)) {
                firstDescriptionString = secondDescriptionString;
                secondDescriptionString = "";
            }
            array[0] = firstDescriptionString;
            array[1] = secondDescriptionString;
            if (TextUtils.isEmpty(firstDescriptionString) && TextUtils.isEmpty(secondDescriptionString)) {
                array[0] = story.content;
                array[1] = "";
            }
            return array;
        } catch (Exception e) {

        }
        return new String[]{story.content, ""};
    }

    private ArticleConfig detailSettings;
    private AppSettings storyConfig;
    private PairAdsConfig adSettings;

    /**
     * Reads the story-detail, feed and native ad configs once; fields already set are kept.
     * readMoreEnabled comes from the same config read.
     */
    private void initSettings() {
        if (detailSettings == null) {
            try {
                detailSettings = AppConfig.getCurrent().designConfig.storyDetail;
                readMoreEnabled = detailSettings.readMore;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (storyConfig == null) {
            storyConfig = AppConfig.getCurrent().feedConfig;
        }

        if (adSettings == null) {
            try {
                adSettings = storyConfig.feed.nativeAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Banner configs cached after their first lookup, so later config changes are not picked up by
     * this page.
     */
    private PairAdsConfig.PairAdConfig topBannerAd, bottomBannerAd;

    /**
     * Same as the bottom banner, but it also requires a story, and the ad is labelled as the top
     * banner.
     */
    private void showTopAd() {
        try {

            if (topBannerAd == null && adSettings != null) {
                topBannerAd = adSettings.topAd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PairAdsConfig.PairAdConfig bannerAd = topBannerAd;
        if (bannerAd != null && bannerAd.isEnabled() && Helper.isNetworkAvailable(activity) && story != null) {
            topAdContainer.setVisibility(View.VISIBLE);
            topAdLayout.setVisibility(View.VISIBLE);
            topAdContainer.removeAllViews();
            new AdController(topAdContainer, activity, Integer.parseInt(bannerAd.getWidth()), Integer.parseInt(bannerAd.getHeight()), "Banner-top", bannerAd.getAdUnit());
        }
    }

    private boolean readMoreEnabled;

    /**
     * Runs once per fragment after the last web view has finished, waiting 10 ms for layout. When
     * read-more is on and the body is at least read_more_height tall, the body frame is clamped to
     * that height and the second half and ad box hidden until the pill is tapped; otherwise the
     * in-body ad is updated at once.
     */
    private void scheduleHeightCheck() {
        if (heightChecked || activity == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = webviewLayout.getMeasuredHeight();
                webView.getContentHeight();
                String results = "parent height- " + height + "webView1 height- " + webView.getMeasuredHeight() + "webView2 height- " + webView2.getMeasuredHeight();
                Logger.error("webviewsHeight", results);
                // getDimension returns pixels, matching the measured height it is compared with.
                int minHeight = (int) activity.getResources().getDimension(R.dimen.read_more_height);

                if (readMoreEnabled && height >= minHeight) {
                    ToolbarConfig toolbarConfig = AppConfig.getInstance(activity).designConfig.menuConfig;
                    webView2.setVisibility(View.GONE);
                    storyBoxAd.setVisibility(View.GONE);
                    readMoreButton.setVisibility(View.VISIBLE);
                    readMoreLayout.setVisibility(View.VISIBLE);

                    // collapse the body to the read more height
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minHeight);
                    webviewFrame.setLayoutParams(layoutParams);
                    readMoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping expands the body: the ad is updated, the second half and ad
                            // box shown, and the frame goes back to wrapping its content.
                            updateStoryBox(secondBodyText);
                            webView2.setVisibility(View.VISIBLE);
                            storyBoxAd.setVisibility(View.VISIBLE);
                            readMoreButton.setVisibility(View.GONE);
                            readMoreLayout.setVisibility(View.GONE);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            webviewFrame.setLayoutParams(layoutParams);
                        }
                    });
                } else {
                    updateStoryBox(secondBodyText);
                }
                heightChecked = true;
            }
        }, 10L);
    }

    /**
     * Playing means a player exists, its state is neither ended (4) nor idle (1), and
     * play-when-ready is on; buffering therefore counts as playing.
     */
    private boolean isVideoPlaying() {
        return player != null && (player != null && player.getPlaybackState() != 4 && player.getPlaybackState() != 1 && player.getPlayWhenReady());
    }

    private void openPhotoGalleryActivity() {
        Intent resultActivity = new Intent(activity, PhotoGalleryActivity.class);
        resultActivity.putExtra("post", story);
        startActivity(resultActivity);
    }

    /**
     * Native title, byline and thumbnail views start hidden; updateHeader and showStoryContentFor
     * show what the story needs afterwards.
     */
    private void hideStoryViews() {
        descriptionView.setVisibility(View.GONE);
        secondDescriptionView.setVisibility(View.GONE);
        storyTitle.setVisibility(View.GONE);
        storyThumb.setVisibility(View.GONE);
        bylineText.setVisibility(View.GONE);
        thumbFrame.setVisibility(View.GONE);
        youtubeButton.setVisibility(View.GONE);
    }

    /**
     * Badge and date joined with a bar, for example Sports | followed by the formatted date; the
     * badge part is left out when showBy is off or the badge is empty.
     */
    private String buildByline() {
        String bylineStr = "";
        if (detailSettings.showBy && !story.badge.equalsIgnoreCase("")) {
            bylineStr = story.badge + " | ";
        }
        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String storyDateFormat = "";
        try {
            storyDateFormat = detailSettings.dateFormat;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String bylineTimestamp = bylineStr + Helper.formatTimestamp(story.date, storyDateFormat);
        return bylineTimestamp;
    }

    /**
     * Runs after updateHeader makes the byline visible, so the showDate flag has the last word.
     */
    private void updateBylineVisibility() {
        if (detailSettings.showDate) {
            bylineText.setVisibility(View.VISIBLE);
        } else {
            bylineText.setVisibility(View.GONE);
        }
    }

    private void hideThumbnail() {
        thumbFrame.setVisibility(View.GONE);
        storyThumb.setVisibility(View.GONE);
        youtubeButton.setVisibility(View.GONE);
    }

    /**
     * YouTube URLs go through the extractor and any other URL plays directly. Both paths hide the
     * thumbnail, and a failure to start direct playback is only logged.
     */
    private void setupVideo() {
        Uri uri = Uri.parse(story.videoUrl);
        if (isYoutubeUrl(uri)) {
            videoFrame.setVisibility(View.VISIBLE);
            youtubeContainer.setVisibility(View.GONE);
            youtubeButton.setVisibility(View.GONE);
            hideThumbnail();
            loadYoutubeStream(false);
        } else {
            videoFrame.setVisibility(View.VISIBLE);
            youtubeContainer.setVisibility(View.GONE);
            youtubeButton.setVisibility(View.GONE);
            try {
                playVideoUri(uri, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideThumbnail();
        }
    }

    /**
     * Shows the casting overlay, marks the hand-off as pending and pauses the local player.
     */
    private void showCastConnecting() {
        castingMessage.setVisibility(View.VISIBLE);
        castPending = true;
        pausePlayback();
    }

    /**
     * Fullscreen dialog whose back press first returns the player to its previous place and then
     * lets the dialog close.
     */
    private void createFullscreenDialog() {
        fullscreenDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (fullscreen) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    /**
     * Moves playerFrame out of the dialog, back to portrait (1), and into the corner card when
     * fullscreen began there or into the inline frame otherwise, then resets the flag and the
     * icon.
     */
    private void exitFullscreen() {
        try {
            if (fullscreenDialog != null) {
                ((ViewGroup) playerFrame.getParent()).removeView(playerFrame);
                getActivity().setRequestedOrientation(1);
                if (fullscreenRequested) {
                    pipContainer.addView(playerFrame);
                    hideVideoControls();
                } else
                    videoFrame.addView(playerFrame);

                fullscreen = false;
                fullscreenDialog.dismiss();
                fullscreenIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_expand));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached row for id, replaces story with the cached copy and returns the cached body
     * as text; returns an empty string when Realm is absent, no row exists or anything fails. The
     * listener hears only about copies with a non-empty body.
     */
    private String loadStoryFromDb(String id) {
        String storedContent = "";
        try {
            if (realm != null) {
                releaseRealm();
                realm.beginTransaction();
                StoryDetails storyDetails = (StoryDetails) realm.where(StoryDetails.class).equalTo("postId", id).findFirst();
                if (storyDetails != null) {
                    storedContent = storyDetails.getRealmContent().toString();
                    NewsItem storedStory = new NewsItem(activity);
                    story = Helper.fillStoryFromRealm(storyDetails, storedStory, activity);
                    if (listener != null && Helper.isNonEmpty(storedContent)) {
                        listener.onStoryChanged(storedStory);
                    }
                }
                try {
                    realm.commitTransaction();
                } catch (Throwable e) {
                    releaseRealm();
                    throw e;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storedContent;
    }

    /**
     * Reads the updated time stored in StoryRealm for id; a missing row or any failure gives an
     * empty string. loadStory compares it with the saved time to decide whether the cache is
     * stale.
     */
    private String loadStoredField(String id) {
        String storedValue = "";
        try {
            releaseRealm();
            realm.beginTransaction();
            storedValue = ((StoryRealm) realm.where(StoryRealm.class).equalTo("postId", id).findFirst()).getUpdatedTime();
            try {
                realm.commitTransaction();
            } catch (Throwable e) {
                releaseRealm();
                throw e;
            }
        } catch (Exception e) {
        }
        return storedValue;
    }

    /**
     * Parses a stored timestamp; null, empty or non-numeric text gives 0.
     */
    private long parseLongSafe(String value) {
        try {
            if (value != null && !TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Preference order 22, 43, 18; the key passed in is returned when none of them exists.
     */
    private int selectHighQualityItag(SparseArray<at.huber.youtubeExtractor.YtFile> ytFiles, int selectedKey) {
        if (ytFiles.get(22) != null) {
            selectedKey = 22;
        } else if (ytFiles.get(43) != null) {
            selectedKey = 43;
        } else if (ytFiles.get(18) != null) {
            selectedKey = 18;
        }
        return selectedKey;
    }

    /**
     * Preference order 36, 17; otherwise the key passed in.
     */
    private int selectLowQualityItag(SparseArray<at.huber.youtubeExtractor.YtFile> ytFiles, int selectedKey) {
        if (ytFiles.get(36) != null) {
            selectedKey = 36;
        } else if (ytFiles.get(17) != null) {
            selectedKey = 17;
        }
        return selectedKey;
    }

    /**
     * Builds the local player only for the visible page: looks up the player and corner card
     * views, sets up the cast buttons, restores the floating or inline placement, wires the corner
     * card and fullscreen controls, and prepares the media, wrapped with IMA ads when a loader is
     * configured.
     */
    private void initPlayer(Uri uri) {
        if (getUserVisibleHint()) {
            player = ExoPlayerFactory.newSimpleInstance(activity, new com.google.android.exoplayer2.trackselection.DefaultTrackSelector());
            playerView = rootLayout.findViewById(R.id.playerView);
            exoBottomLayout = playerView.findViewById(R.id.exoBottomLL);
            controllerLayout = playerView.findViewById(R.id.exo_controllerLL);
            nextButton = playerView.findViewById(R.id.exo_next);
            prevButton = playerView.findViewById(R.id.exo_prev);
            rewindButton = playerView.findViewById(R.id.exo_rew);
            fastForwardButton = playerView.findViewById(R.id.exo_ffwd);
            pipContainer = rootLayout.findViewById(R.id.videoPopupRL);
            pipFrame = rootLayout.findViewById(R.id.videoPopupFL);
            ((TextView) rootLayout.findViewById(R.id.videoPopupTitleTV)).setText(story.title);
            pipCard = rootLayout.findViewById(R.id.videoPopupCL);
            pipCard.setVisibility(View.GONE);
            pipClose = rootLayout.findViewById(R.id.pipCrossIB);
            pipFullscreenIcon = rootLayout.findViewById(R.id.fullScreenIV);
            pipFullscreenLayout = rootLayout.findViewById(R.id.fullScreenRL);
            mediaRouteButton = rootLayout.findViewById(R.id.media_route_button);
            // Cast buttons are set up only when the feed enables cast; the main one stays
            // unclickable until the player first becomes ready.
            if (AppConfig.getCurrent().feedConfig.cmsFeatures.chromecastEnabled) {
                mediaRouteButton.setVisibility(View.VISIBLE);
                mediaRouteButton.setClickable(false);
                com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), mediaRouteButton);
                MediaRouteButton castedButton = rootLayout.findViewById(R.id.media_route_button_casted);
                com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), castedButton);
            } else {
                mediaRouteButton.setVisibility(View.GONE);
            }
            // Places playerFrame where inPip says it belongs, since the player may be rebuilt
            // while floating.
            if (inPip) {
                enterPip();
            } else {
                exitPip();
            }
            exoPlayer = new com.google.android.exoplayer2.DefaultControlDispatcher();
            pipClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pausePlayback();
                    exitPip();
                }
            });
            pipFullscreenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the corner card toggles its fullscreen icon together with a
                    // translucent dark scrim behind it.
                    int color = 0;
                    if (pipFullscreenIcon.getVisibility() == View.VISIBLE) {
                        pipFullscreenIcon.setVisibility(View.INVISIBLE);
                    } else {
                        pipFullscreenIcon.setVisibility(View.VISIBLE);
                        color = Color.parseColor("#4D000000");
                    }
                    pipFullscreenLayout.setBackgroundColor(color);
                }
            });
            pipFullscreenIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The controls hidden for the corner card are shown again before going
                    // fullscreen.
                    showVideoControls();
                    enterFullscreen(true);
                }
            });
            createFullscreenDialog();
            setupFullscreenButton();
            playerView.setPlayer(player);
            String userAgent = activity != null
                    ? Util.getUserAgent(activity, getResources().getString(R.string.app_name)) : null;
            // HTTP source with the app's user agent, 8000 ms connect and read timeouts, and
            // redirects between http and https allowed.
            com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory httpDataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent, null, 8000, 8000, true);
            com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(activity, null, httpDataSourceFactory);
            com.google.android.exoplayer2.source.MediaSource mediaSource = createMediaSource(uri, dataSourceFactory);
            // prepare resets the position only when there is no resume point.
            boolean haveResumePosition = playbackWindow != -1;
            if (haveResumePosition) {
                player.seekTo(playbackWindow, playbackPosition);
            }
            if (adPlayer != null && liveInfo != null && liveInfo.isEnabled()) {
                com.google.android.exoplayer2.source.ads.AdsMediaSource adsMediaSource = new com.google.android.exoplayer2.source.ads.AdsMediaSource(mediaSource, dataSourceFactory, adPlayer,
                        playerView.getOverlayFrameLayout());
                // When an ad ends and a cast session is connected, playback moves to the cast
                // device; when an ad starts, the cast player pauses and the ad plays locally.
                adPlayer.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                    @Override
                    public void onEnded() {
                        if (castPlayer != null && castPlayer.isCastSessionAvailable() && Helper.castConnected) {
                            castPlayer.setPlayWhenReady(true);
                            showCastConnecting();
                        }
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onPlay() {
                        if (castPlayer != null && castPlayer.isCastSessionAvailable() && Helper.castConnected) {
                            castPlayer.setPlayWhenReady(false);
                            castingMessage.setVisibility(View.GONE);
                            resumePlayer();
                            castPending = false;
                        }
                    }

                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onVolumeChanged(int volume) {
                    }
                });
                player.prepare(adsMediaSource, !haveResumePosition, false);
            } else {
                player.prepare(mediaSource, !haveResumePosition, false);
            }
            if (!castPending) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
            player.addListener(new com.google.android.exoplayer2.Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }

                @Override
                public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                }

                @Override
                public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
                }

                @Override
                public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters parameters) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The screen stays on while playback is wanted.
                    if (playWhenReady) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    // State 1 is idle: the position is saved and pendingRestore set, so a
                    // reconnect rebuilds the player there.
                    if (playbackState == 1) {
                        playbackWindow = player.getCurrentWindowIndex();
                        playbackPosition = Math.max(0L, player.getCurrentPosition());
                        pendingRestore = true;
                    }
                    // State 2 is buffering, which shows the spinner.
                    if (playbackState == 2) {
                        loadingSpinner.setVisibility(View.VISIBLE);
                    } else {
                        loadingSpinner.setVisibility(View.INVISIBLE);
                    }
                    // State 3 is ready: the spinner goes, the cast button becomes usable, and the
                    // watched event is sent the first time.
                    if (playbackState == 3) {
                        loadingSpinner.setVisibility(View.GONE);
                        mediaRouteButton.setClickable(true);
                        if (firstPlay) {
                            AnalyticsTracker.getInstance(activity).trackVideoWatched(story.title, story.id, story.videoUrl, story.guid);
                            firstPlay = false;
                        }
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }
            });
        }
    }

    /**
     * Creates a cast player for the URI. With a connected session the item loads from the start
     * and the overlay shows; otherwise the overlay hides. The listener loads the item at the local
     * player's position when a session appears later, and on loss re-arms the analytics flag and
     * tells the user.
     */
    private void startCastPlayback(Uri uri) {
        final com.google.android.gms.cast.MediaQueueItem castItem = buildCastItem(uri);
        castPlayer = new com.google.android.exoplayer2.ext.cast.CastPlayer(castContext);
        if (castPlayer.isCastSessionAvailable() && Helper.castConnected) {
            castPlayer.seekTo(0);
            castPlayer.loadItem(castItem, 0L);
            showCastConnecting();
            if (videoEnabledFlag) {
                videoEnabledFlag = false;
                AnalyticsTracker.getInstance(activity).trackCastEvent(story, "video", story.videoUrl);
            }
        } else {
            castingMessage.setVisibility(View.GONE);
            castPending = false;
        }
        castPlayer.setSessionAvailabilityListener(new com.google.android.exoplayer2.ext.cast.CastPlayer.SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                if (castPlayer != null) {
                    showCastConnecting();
                    long position = player != null ? player.getCurrentPosition() : 0L;
                    playbackPosition = Math.max(0L, position);
                    castPlayer.loadItem(castItem, playbackPosition);
                    if (videoEnabledFlag) {
                        videoEnabledFlag = false;
                        AnalyticsTracker.getInstance(activity).trackCastEvent(story, "video", story.videoUrl);
                    }
                }
            }

            @Override
            public void onCastSessionUnavailable() {
                videoEnabledFlag = true;
                Snackbar.make(activity.findViewById(android.R.id.content), "Cast Connection Lost", -1).show();
                castingMessage.setVisibility(View.GONE);
                castPending = false;
            }
        });
    }

    private com.google.android.gms.cast.MediaQueueItem buildCastItem(Uri uri) {
        // Describes the video for the receiver: its title, the large image or else the thumbnail,
        // a buffered stream type and a generic video content type.
        com.google.android.gms.cast.MediaMetadata metadata = new com.google.android.gms.cast.MediaMetadata(1);
        metadata.putString("com.google.android.gms.cast.metadata.TITLE", story.title);
        String imageUrl = "";
        if (Helper.isNonEmpty(story.imageLarge)) {
            imageUrl = story.imageLarge;
        } else if (Helper.isNonEmpty(story.thumbnail)) {
            imageUrl = story.thumbnail;
        }
        if (Helper.isNonEmpty(imageUrl)) {
            metadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(imageUrl)));
        }
        MediaInfo info = new MediaInfo.Builder(uri.toString()).setStreamType(1).setContentType("video/x-unknown").setMetadata(metadata).build();
        return new com.google.android.gms.cast.MediaQueueItem.Builder(info).build();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Implemented by the host activity: onStoryChanged receives each fresh or cached copy of the
     * story, onPipChanged the corner card's state.
     */
    public interface StoryListener {
        void onStoryChanged(NewsItem story);

        void onPipChanged(boolean mode);
    }

    /**
     * Moves playerFrame into the corner card, hides the controls and sizes the card to half the
     * screen width at 16:9 in the bottom right. Example: 1080 px wide gives 540 by 540 × 9 / 16 =
     * 303 px with integer division.
     */
    private void enterPip() {
        ((ViewGroup) playerFrame.getParent()).removeView(playerFrame);
        pipContainer.addView(playerFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inPip = true;
        hideVideoControls();
        pipClose.setVisibility(View.VISIBLE);
        pipCard.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels / 2;
        int height = width * 9 / 16;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.setMargins(10, 10, 10, 10);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pipCard.setLayoutParams(param);

        if (listener != null)
            listener.onPipChanged(true);
    }

    /**
     * Sets play-when-ready on the local player when one exists.
     */
    void resumePlayer() {
        if (player != null)
            player.setPlayWhenReady(true);
    }

    /**
     * Shows the library's error text in a long toast.
     */
    @Override
    public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult error) {
        String errorMessage = error.toString();
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * A restored player keeps its own state; a new one is kept in youtubePlayer and cues, loads
     * and starts youtubeVideoId.
     */
    @Override
    public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer player,
                  boolean wasRestored) {
        if (!wasRestored) {
            youtubePlayer = player;
            if (!wasRestored) {
                player.cueVideo(youtubeVideoId);
                player.loadVideo(youtubeVideoId);
                player.play();
            }
        }

    }

    /**
     * Fills title, byline and excerpt with the sizes set by applyThemeMode. For live stories the
     * title's first line is indented by the live card width minus 10 px, so a 200 px card gives a
     * 190 px indent; the span covers the first character, which ties it to the first paragraph.
     */
    public void updateHeader(boolean isLiveBlog) {
        bylineText.setTextSize(bylineTextSize);
        storyTitle.setTextSize(titleTextSize);
        storyTitle.setVisibility(View.VISIBLE);
        bylineText.setVisibility(View.VISIBLE);
        bylineText.setText(buildByline());
        updateBylineVisibility();

        if (story.title.equalsIgnoreCase("")) {
            storyTitle.setVisibility(View.GONE);
        }
        // leave room for the live badge in front of the title
        if (isLiveBlog) {
            SpannableString ss = new SpannableString(story.title);
            if (ss.length() > 0) {
                ss.setSpan(new LeadingMarginSpan.Standard(bodyWidth - 10, 0), 0, 1, 0);
            }
            storyTitle.setText(ss);
        } else {
            storyTitle.setText(story.title);
        }
        // The excerpt shows only when the config allows it and the story has an intro.
        if (AppConfig.getInstance(activity).designConfig.storyDetail.showExcerpt && Helper.isNonEmpty(story.intro)) {
            excerptView.setVisibility(View.VISIBLE);
            excerptView.setText(story.intro);
        } else {
            excerptView.setVisibility(View.GONE);
        }
    }

    // method to release castPlayer Session if intialised
    public boolean releaseCastSession(int castPosition) {
        // Drops the cast player reference and reports true.
        if (castPlayer != null) {
            castPlayer = null;
        }
        return true;
    }

    /**
     * Visible means shown in the hierarchy and having part of its global visible rectangle inside
     * the screen rectangle.
     */
    public boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);
        Rect screen = new Rect(0, 0, Helper.getScreenWidth(activity), Helper.getScreenHeight((Context) activity));
        return actualPosition.intersect(screen);
    }

    /**
     * True when the body opens with a YouTube iframe; as a side effect it marks the iframe tag
     * with a hidden attribute and sets the story type to videos. The first tag runs through the
     * end of </iframe>, nine characters; with no closing tag indexOf gives -1, so only the first
     * eight characters are checked and they never match.
     */
    public Boolean isYoutubeEmbed() {
        // condition to serve video in native player
        if (story.content.startsWith("<iframe")) {
            int tagClose = story.content.indexOf("</iframe>");
            String iframeEmbedString = story.content.substring(0, tagClose + 9);
            if (iframeEmbedString.contains("youtube") || iframeEmbedString.contains("youtu.be")) {
                story.content = story.content.replace("<iframe", "<iframe  visibility=\"hidden\";");
                story.type = "videos";
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the header, decides on the thumbnail and wires media by type: photo stories open the
     * gallery on tap, video stories with a URL start the player, and other stories start the
     * player when they carry a video URL and open the gallery on tap when thumbClick is on. Ends
     * by showing the image caption when configured.
     */
    public void showStoryContentFor(boolean isLiveBlog) {

        // initialising headline
        updateHeader(isLiveBlog);

        youtubeContainer.setVisibility(View.GONE);
        if (story.videoUrl != null && !story.videoUrl.equalsIgnoreCase("")) {
            youtubeVideoId = Helper.extractYoutubeId(story.videoUrl);
        }
        final String imageUrl = story.imageLarge;
        if (detailSettings.thumbImage || Helper.isNonEmpty(story.videoUrl)) {
            // A body holding an element with this id keeps the thumbnail hidden.
            if (story.content == null || !story.content.contains("id=\"vidgyorvidid\""))
                showThumbnail(imageUrl);
            else
                hideThumbnail();
        } else {
            hideThumbnail();
        }
        if (story.type.equalsIgnoreCase("photos")) {
            storyThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoGalleryActivity();
                }
            });
            youtubeButton.setVisibility(View.GONE);
        } else if (story.type.equalsIgnoreCase("videos")) {
            youtubeButton.setVisibility(View.GONE);
            if (story.videoUrl != null && !story.videoUrl.equalsIgnoreCase("")) {
                setupVideo();
            } else {
                storyThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailSettings.thumbClick)
                            openPhotoGallery(imageUrl);
                    }
                });
            }
        } else {
            youtubeButton.setVisibility(View.GONE);
            if (story.videoUrl != null && !story.videoUrl.equalsIgnoreCase("")) {
                setupVideo();
            }
            storyThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailSettings.thumbClick)
                        openPhotoGallery(imageUrl);
                }
            });
        }
        // showing image caption if exists
        if (Helper.isNonEmpty(story.getCaption()) && detailSettings.isFullImageCaptionShown()) {
            photoDescLayout.setVisibility(View.VISIBLE);
            photoDescView.setText(story.getCaption());
            photoDescView.setTextColor(Color.parseColor(detailSettings.getFullImageCaptionColor()));
            photoDescView.setTextSize(detailSettings.getFullImageCaptionSize());
        } else {
            photoDescLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the body without a leading YouTube iframe, so <iframe …youtube…></iframe><p>x</p>
     * becomes <p>x</p>; other bodies come back unchanged.
     */
    public String getVideoBody() {
        String descriptionString = story.content;
        if (descriptionString.startsWith("<iframe")) {
            int embedCodeTagCloseIndex = descriptionString.indexOf("</iframe>") + 9;
            String embedTagString = descriptionString.substring(0, embedCodeTagCloseIndex);
            if (embedTagString.contains("youtube") || embedTagString.contains("youtu.be")) {
                descriptionString = descriptionString.substring(embedCodeTagCloseIndex, descriptionString.length());
            }
        }
        return descriptionString;
    }

    // youtube streaming through the native player
    public void loadYoutubeStream(final boolean isRetry) {
        // Extracts the stream list for the story's YouTube id, measures the network by downloading
        // the banner logo, then hands the list and speed to chooseVideoFormat. A missing id sets
        // the error text to Video Not Found; a null list or a failed speed test releases the
        // player and shows the retry error.
        loadingSpinner.setVisibility(View.VISIBLE);
        String videoId = Helper.extractYoutubeId(story.videoUrl);
        if (Helper.isNonEmpty(videoId)) {
            String videoUrl = "http://www.youtube.com/watch?v=" + videoId;
            new at.huber.youtubeExtractor.YouTubeExtractor(activity) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public void onExtractionComplete(final SparseArray<at.huber.youtubeExtractor.YtFile> ytFiles, at.huber.youtubeExtractor.VideoMeta extractorError) {
                    if (ytFiles != null) {
                        // A first result that contains key 1001 triggers exactly one retry with
                        // isRetry set.
                        if (ytFiles.get(1001) != null && ytInitial) {
                            ytInitial = false;
                            loadYoutubeStream(true);
                        } else {
                            videoErrorView.setVisibility(View.GONE);
                            // measure the network speed before choosing a format
                            final fr.bmartel.speedtest.SpeedTestSocket downloader = new fr.bmartel.speedtest.SpeedTestSocket();
                            downloader.addSpeedTestListener(new fr.bmartel.speedtest.inter.ISpeedTestListener() {
                                @Override
                                public void onProgress(float percent, fr.bmartel.speedtest.SpeedTestReport report) {

                                }

                                @Override
                                public void onError(fr.bmartel.speedtest.model.SpeedTestError error, String errorMessage) {
                                    releasePlayer();
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showVideoRetryError();
                                        }
                                    });
                                }

                                @Override
                                public void onCompletion(fr.bmartel.speedtest.SpeedTestReport result) {
                                    // Transfer rate in bits per second, rounded up and divided by
                                    // 1024: 512000 bits per second gives 500, the middle tier.
                                    int speedKb = result.getTransferRateBit().setScale(0, RoundingMode.UP).intValueExact() / 1024;
                                    // A speed of 0 plays nothing and only hides the spinner.
                                    if (speedKb > 0)
                                        chooseVideoFormat(ytFiles, speedKb);
                                    else {
                                        Logger.error("exoUri", "in error- 0 net speed");
                                        loadingSpinner.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // The download is started on a background thread through
                            // AsyncTask.execute.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    downloader.startDownload(AppConfig.getInstance(activity).bannerLogo);
                                }
                            });
                        }
                    } else {
                        Logger.error("exoUri", "in error- ytfiles null");
                        releasePlayer();
                        showVideoRetryError();
                    }

                }
            }.extract(videoUrl, true, true, isRetry);
        } else {
            loadingSpinner.setVisibility(View.GONE);
            videoErrorView.setText("Video Not Found");
        }
    }

    public void loadStory() {
        // Entry point for showing the story, called when the page becomes visible and from the
        // offline retry. Live stories show the live card and hand loading to the refresh loop.
        // Other stories render from what they carry, except in lite mode or with an empty body,
        // where the cached copy is used and a fetch replaces it when no cache exists or the cache
        // is stale. With no story at all the app restarts at the splash screen.
        videoEnabledFlag = true;
        initRealm();
        firstLoad = true;
        if (story != null) {
            if (!story.isWebpage()) {
                if (firstLoad && isLive) {
                    liveCard.setVisibility(View.VISIBLE);
                    PulsatorLayout pulsator = rootLayout.findViewById(R.id.livePulsatorTop);
                    pulsator.start();
                    // The card's width is only known after layout; the listener removes itself,
                    // records the width and refills the header so the title indent fits the card.
                    liveCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                                liveCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            else
                                liveCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width = liveCard.getMeasuredWidth();
                            bodyWidth = width;
                            showStoryContentFor(isLive);
                        }
                    });
                    loadStoryIfVisible();
                } else {
                    liveCard.setVisibility(View.GONE);
                }
                // live stories are loaded by the refresh handler
                if (isLive) {
                    return;
                }

                // Update time recorded for this story, compared below with the time the cached
                // copy was saved.
                String storedDate = loadStoredField(story.id);

                if (Helper.isLiteMode(activity) || story.content == null || TextUtils.isEmpty(story.content)) {
                    showStoryContentFor(false);
                    String storedStory = loadStoryFromDb(story.id);
                    if (storedStory == null || TextUtils.isEmpty(storedStory)) {
                        fetchStory(activity, story.id, false);
                        return;
                    }
                    String savedTime = loadSavedTime(story.id);
                    // Stale cache: for example an update time of 1700 after a save time of 1600
                    // triggers a fresh fetch.
                    if (parseLongSafe(storedDate) > parseLongSafe(savedTime)) {
                        fetchStory(activity, story.id, false);
                        return;
                    }
                }
            }
            // Webpage stories and stories with a usable body or a current cache are rendered now.
            renderStory(false);
            return;
        }
        // Without a story the task is cleared back to the splash screen.
        Intent intent = new Intent(activity, AppConfigSplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        activity.finishAffinity();
    }

    public void resumeVideo() {
        // Rebuilds the player for the remembered URI only when none exists, a video was loaded
        // before and none is being prepared.
        if (player != null || !videoLoaded || videoPrepared) {
            return;
        }
        videoPrepared = true;
        initPlayer(videoUri);
    }

    public void pauseVideo() {
        // Releasing saves the resume point; leaving fullscreen returns the frame to the page.
        releasePlayer();
        exitFullscreen();
    }

    public void setupTaboola() {
        // Adds the TaboolaWidget only when the story-detail config enables it; setup failures are
        // only logged.
        if (AppConfig.getInstance(getContext()).designConfig.storyDetail.taboola) {
            try {
                loadTaboolaWidget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadRelatedStories() {
        // Requests related posts for this story when the config shows them. A success with a
        // non-empty list colors the section title and shows the list; an empty list or a failed
        // parse leaves the section as it was.
        final AppConfig appConfig = AppConfig.getInstance(activity);
        if (appConfig.designConfig.storyDetail.relatedShown) {
            String detailStoryUrl = AppConfig.apiRoot + "v3/post/relatednewsbypost/token/" + appConfig.feedKey + "/pid/" + story.getId();
            ApiClient.getInstance(activity).sendJsonRequest(detailStoryUrl, new com.android.volley.Response.Listener() {
                public void parseResponse(JSONObject response) {
                    try {
                        Boolean isSuccess = Boolean.valueOf(response.getBoolean("status"));
                        if (isSuccess) {
                            JSONObject jsonObject = response.optJSONObject("data");
                            List<NewsItem> relatedArray = new ArrayList<>();
                            JSONArray array = jsonObject.optJSONArray("related_news");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    relatedArray.add(new NewsItem(object));
                                }
                                if (Helper.isNonEmpty(titleColor))
                                    relatedTitle.setTextColor(Color.parseColor(titleColor));
                                showRelatedStories(relatedArray, appConfig.designConfig.storyDetail.relatedCount);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onResponse(Object o1) {
                    parseResponse((JSONObject) o1);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                    // allow another attempt on the next scroll
                    contentLoaded = false;
                }
            }, true);
        }
    }

    public void loadEntities() {
        // Shows entity chips in wrapping rows (flex direction 0) when the config allows and the
        // story has entities. Names and types are trimmed; original names are added only when
        // non-empty, so that list can be shorter than the names list.
        if (AppConfig.getInstance(activity).designConfig.storyDetail.showEntity) {
            ArrayList<String> entityList = new ArrayList<>();
            ArrayList<String> entityTypeList = new ArrayList<>();
            ArrayList<String> entityOrignalList = new ArrayList<>();
            if (story.getEntities() != null && story.getEntities().size() > 0) {
                entitiesLayout.setVisibility(View.VISIBLE);
                if (Helper.isNonEmpty(titleColor))
                    entityTitle.setTextColor(Color.parseColor(titleColor));
                if (nightMode)
                    entitiesLayout.setBackgroundColor(Color.parseColor("#000000"));
                else
                    entitiesLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                for (int i = 0; i < story.getEntities().size(); i++) {
                    entityList.add(story.getEntities().get(i).getName().trim());
                    entityTypeList.add(story.getEntities().get(i).getType().trim());
                    if (Helper.isNonEmpty(story.getEntities().get(i).getOriginalName()))
                        entityOrignalList.add(story.getEntities().get(i).getOriginalName().trim());
                }
                entitiesAdapter = new EntitiesAdapter(activity, entityList, entityTypeList, entityOrignalList, story);
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
                flexboxLayoutManager.setFlexDirection(0);
                entitiesRecycler.setLayoutManager(flexboxLayoutManager);
                entitiesRecycler.setAdapter(entitiesAdapter);
            } else {
                entitiesLayout.setVisibility(View.GONE);
            }
        } else {
            entitiesLayout.setVisibility(View.GONE);
        }
    }

    public void loadCategoryTags() {
        // Shows tag chips from the comma-separated tags string, each trimmed, so a, b gives a and
        // b; the section hides when tags are off or the string is empty.
        if (AppConfig.getInstance(activity).designConfig.storyDetail.showTags) {
            ArrayList<String> tagList = new ArrayList<>();
            if (story.getTags() != null && !story.getTags().equalsIgnoreCase("")) {
                String[] tagsArray = story.getTags().split(",");
                tagsLayout.setVisibility(View.VISIBLE);
                if (Helper.isNonEmpty(titleColor))
                    tagsTitle.setTextColor(Color.parseColor(titleColor));
                if (nightMode)
                    tagsLayout.setBackgroundColor(Color.parseColor("#000000"));
                else
                    tagsLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                for (int i = 0; i < tagsArray.length; i++) {
                    tagList.add(tagsArray[i].trim());
                }
                tagsAdapter = new TagsAdapter(activity, tagList, story);
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
                flexboxLayoutManager.setFlexDirection(0);
                tagsRecycler.setLayoutManager(flexboxLayoutManager);
                tagsRecycler.setAdapter(tagsAdapter);
            } else {
                tagsLayout.setVisibility(View.GONE);
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    // requests external storage permission when missing
    public boolean hasStoragePermission() {
        // Returns true only when write storage access is already granted. Otherwise, from Android
        // M on, it asks for it with request code 112 and returns false; the card is then built in
        // onRequestPermissionsResult.
        boolean status = false;
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            status = true;
        }
        if (!status && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }
        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 112 matches hasStoragePermission; a grant builds the share card for the
        // stored shareType, a denial shows a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ShareCardBuilder(activity, story, inflatedLayout, shareType);
                } else {
                    Toast.makeText(activity, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    public void onAttach(final Context context) {
        // Casts the host to StoryListener and creates the connectivity receiver. The cast comes
        // first, so a host that does not implement the interface leaves both the listener and the
        // receiver null.
        super.onAttach(context);
        try {
            listener = (StoryListener) getActivity();
            connectivityReceiver = new ConnectivityBroadcastReceiver(new ConnectivityBroadcastReceiver.ConnectivityListener() {
                @Override
                public void onConnected() {
                    // On reconnect the player is rebuilt only for a video that was loaded, is not
                    // prepared and went idle earlier.
                    if (story.videoUrl != null && !story.videoUrl.equalsIgnoreCase("") && !videoPrepared && videoLoaded) {
                        videoPrepared = true;
                        if (pendingRestore) {
                            initPlayer(videoUri);
                            pendingRestore = false;
                        }
                    }
                }

                @Override
                public void onDisconnected() {
                    // On disconnect the resume point is saved and videoPrepared cleared so the
                    // reconnect path can rebuild the player.
                    if (story.videoUrl != null && !story.videoUrl.equalsIgnoreCase("") && player != null) {
                        videoPrepared = false;
                        playbackWindow = player.getCurrentWindowIndex();
                        playbackPosition = Math.max(0L, player.getCurrentPosition());
                    }
                    try {
                        // Snackbar length 0 is the long duration; when no window is available the
                        // toast is shown instead.
                        Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), "No internet connection", 0).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        // Inflates and binds the view only the first time; a later call reuses rootLayout.
        // Preferences and screen analytics are set up once, while the scroll listener, mode and
        // settings are refreshed on every call, and the story loads here only when the page is
        // already visible.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) pInflater.inflate(R.layout.storyfragmentview, pContainer, false);
            bindViews(pInflater, pContainer);

            // initializing preferences
            modePrefs = activity.getSharedPreferences("storyPageMode", Context.MODE_PRIVATE);
            mode = modePrefs.getString("mode", "day mode");
            fontPrefs = activity.getSharedPreferences("storyPageFontSize", Context.MODE_PRIVATE);
            // screen analytics
            try {
                String screenName = "Story page";
                // One specific app package reports the video or story URL as part of the screen
                // name.
                if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.indiatv.livetv") && story != null) {
                    if (story.type.equalsIgnoreCase("videos"))
                        screenName = "Video " + story.videoUrl;
                    else
                        screenName = "Story " + story.url;
                }
                AnalyticsTracker.getInstance(activity).trackScreen(screenName, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            System.out.println("called NONO NO CreateView");

        // scroll listener
        setupScrollListener(rootLayout);
        // Read again on every call so a day or night change made elsewhere applies.
        mode = modePrefs.getString("mode", "day mode");
        initSettings();
        if (getUserVisibleHint()) {
            loadStory();
        }
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        // Pauses the pages and loads a blank page to stop their content before releasing players,
        // ads and the refresh loop; the second page is handled only in the split layout.
        if (webView != null) {
            webView.onPause();
            webView.loadUrl("about:blank");
        }
        if (shouldUseSecondWebView()) {
            if (webView2 != null) {
                webView2.onPause();
                webView2.loadUrl("about:blank");
            }
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        if (shouldUseSecondWebView()) {
            if (webView2 != null) {
                webView2.onPause();
            }
        }
        // Unregistered here and registered again in onResume, keeping the two calls paired.
        if (connectivityReceiver != null) {
            activity.unregisterReceiver(connectivityReceiver);
        }

        pausePlayback();
        // refreshHandler is paused here and resumed in onResume.
        if (refreshHandler != null)
            refreshHandler.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (shouldUseSecondWebView()) {
            if (webView2 != null) {
                webView2.onResume();
            }
        }
        if (connectivityReceiver != null)
            activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // An ad that was playing continues after resume.
        if (player != null && player.isPlayingAd()) {
            resumePlayer();
        }
        if (refreshHandler != null)
            refreshHandler.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts cast playback after the user returns from a related post.
        if (resumeAfterStart && videoUri != null) {
            startCastPlayback(videoUri);
            resumeAfterStart = false;
        }

        if (visibleToUser)
            resumeVideo();
    }

    @Override
    public void onStop() {
        if (webView != null) {
            webView.onPause();
        }
        if (shouldUseSecondWebView()) {
            if (webView2 != null) {
                webView2.onPause();
            }
        }
        // Cancels an open Realm transaction and releases the video of the visible page.
        releaseRealm();
        stopped = false;
        if (visibleToUser)
            pauseVideo();


        super.onStop();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A finger lifted on an image in either web view opens the gallery for it and consumes the
        // event; everything else returns false so the web view handles the touch itself.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && v != null) {
            try {
                if (v instanceof WebView) {
                    WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        String path = result.getExtra();
                        if (path != null) {
                            openImageGallery(path);
                            return true;
                        }
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    // load swipe news
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called by the pager when this page gains or loses focus, and acts only once the fragment
        // is resumed, since before that onCreateView does the first load. Becoming visible resumes
        // the pages, clears videoPrepared and reloads the story; becoming hidden pauses the pages,
        // cancels any open Realm transaction, releases the video and stops the live loop.
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isResumed()) {
            if (isVisibleToUser && getActivity() != null) {
                if (webView != null) {
                    webView.onResume();
                }
                if (shouldUseSecondWebView()) {
                    if (webView2 != null) {
                        webView2.onResume();
                    }
                }
                if (rootLayout != null) {
                    videoPrepared = false;
                    loadStory();
                }
            } else {
                if (webView != null) {
                    webView.onPause();
                }
                if (shouldUseSecondWebView()) {
                    if (webView2 != null) {
                        webView2.onPause();
                    }
                }
                releaseRealm();
                pauseVideo();
                refreshHandler.removeCallbacks(refreshRunnable);

            }
        }
    }

    /** The video's error text with its tap-to-retry message in place of the spinner. */
    private void showVideoRetryError() {
        videoErrorView.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        // The message depends on connectivity at the moment of the error, and the click listener
        // set in bindViews retries.
        if (Helper.isNetworkAvailable(activity)) {
            videoErrorView.setText("Some thing went wrong\nTap to retry");
        } else {
            videoErrorView.setText("No Internet Connection\nTap to retry");
        }
    }
}
