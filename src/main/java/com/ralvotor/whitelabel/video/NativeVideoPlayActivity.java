/*
 * Plays one video stream full-bleed with a toolbar, a local comment list and optional IMA ads, and
 * handles orientation and picture-in-picture. The URL and its type come from the launching intent
 * or the app's live TV config. A "native" URL goes straight to startPlayback. Any other type is
 * treated as a YouTube link: loadVideoStreams extracts streams, runs a download speed test, and
 * only then passes the first stream through selectStream to startPlayback. The activity releases
 * the player in onStop and builds a new one in onRestart. A connectivity receiver, registered in
 * onResume and unregistered in onPause, pauses and resumes playback through the shared player
 * field.
 */
package com.ralvotor.whitelabel.video;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.ImaAdsConfig;
import com.ralvotor.whitelabel.config.LinkConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityBroadcastReceiver;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives IMA ad errors through onAdError and network changes through onConnected and
 * onDisconnected, both registered on itself.
 */
public class NativeVideoPlayActivity extends ThemedActivity implements AdErrorEvent.AdErrorListener, ConnectivityBroadcastReceiver.ConnectivityListener {

    private Drawable loadingDrawable;
    private ProgressBar progressBar;
    private View liveButton;
    /**
     * Holds the URL from the intent or from the live TV config fallback; initViews finishes the
     * activity if it is still empty.
     */
    private String videoUrl="";
    /**
     * Self-reference assigned in onCreate before initViews, so every listener and helper that
     * passes it gets a non-null context.
     */
    private NativeVideoPlayActivity activity;
    private RelativeLayout toolbarLayout;
    private ImageView backImage;
    private Animation hideAnimation;
    private Animation showAnimation;
    private TextView errorText;
    private ImageView reloadImage;
    private ImageView shareImage;
    private RelativeLayout adLayout;
    private ImageButton fullscreenButton;
    private ImaSdkFactory sdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private RelativeLayout videoLayout;
    private RecyclerView commentsList;
    private RelativeLayout commentsLayout;
    private RelativeLayout commentEditLayout;

    private CommentsAdapter commentAdapter;
    /**
     * Created by initAds only when the IMA config is enabled; startPlayback wraps the content in
     * an ads source only while this is non-null.
     */
    private com.google.android.exoplayer2.ext.ima.ImaAdsLoader adPlayer;
    private ImaAdsConfig adConfig;
    private DefaultControlDispatcher trackSelector;
    /**
     * Recreated by each startPlayback call and set to null by onStop, so every other use first
     * checks for null.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private ConnectivityBroadcastReceiver connectivityReceiver;

    /**
     * Saved from the player when it goes idle and again in onStop.
     */
    private int playbackWindow;
    private long playbackPosition;

    /**
     * Any value other than "native" (case-insensitive) sends loading through YouTube extraction
     * and shows the share button.
     */
    private String videoUrlType = "native";
    /**
     * Filled by selectStream with the chosen extracted stream URL, and read again by onRestart to
     * rebuild playback for non-native types.
     */
    private String downloadUrl;

    /**
     * Read by finish to decide between removing the task and a normal finish.
     */
    boolean inPictureInPicture = false;

    Bundle extras;
    /**
     * Shared with CommentsAdapter, which receives this list at construction and appends to it
     * through addComment.
     */
    protected ArrayList<String> comments = new ArrayList<String>();

    /**
     * Build the MediaSource for playback.
     */
    private MediaSource buildMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        // Picks the source class from the content type inferred from the URI. Types 0, 1 and 2 all
        // get an HlsMediaSource, type 3 gets a progressive ExtractorMediaSource, and any other
        // value throws IllegalStateException.
        int type = Util.inferContentType(uri);
        switch (type) {

            case 0:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 1:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 3:
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);

        }
    }

    /**
     * Swaps the button icon and asks the system for the given orientation; the boolean argument is
     * not read here.
     */
    private void updateFullscreenIcon(int drawable, int requestedOrientation, boolean full) {
        fullscreenButton.setImageDrawable(getResources().getDrawable(drawable));
        setRequestedOrientation(requestedOrientation);
    }

    /**
     * Builds a new player for the URI, wires the touch, play and fullscreen controls, and prepares
     * the media, wrapped for ads when enabled. It assumes initViews has already looked up
     * progressBar, commentsLayout, toolbarLayout and the animations. It reassigns the player field
     * without releasing an earlier instance, so callers rely on onStop having released and cleared
     * the old one.
     */
    private void startPlayback(Uri uri) {
        progressBar.setVisibility(View.VISIBLE);
        player = ExoPlayerFactory.newSimpleInstance(activity, new DefaultTrackSelector());
        playerView = findViewById(R.id.playerView);
        playerView.setResizeMode(3);
        final PlayerControlView controls = findViewById(R.id.controls);
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN toggles the overlay. Both branches keep the comments panel
                // hidden, and returning false lets the view's own handling still see the event.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (controls != null) {
                            if (controls.getVisibility() == View.VISIBLE) {
                                controls.setVisibility(View.INVISIBLE);
                                commentsLayout.setVisibility(View.INVISIBLE);
                                toolbarLayout.setVisibility(View.INVISIBLE);
                                animateOut(hideAnimation, toolbarLayout);
                            } else {
                                controls.setVisibility(View.VISIBLE);
                                commentsLayout.setVisibility(View.INVISIBLE);
                                animateIn(showAnimation, toolbarLayout);
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
        // The play button toggles playWhenReady directly, and the state listener below keeps its
        // icon in step.
        ImageView playButton = controls.findViewById(R.id.exo_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                } else {
                    player.setPlayWhenReady(true);
                }
            }
        });

        // The fullscreen click goes through a method reference, so onFullscreenClick decides the
        // direction from the current display shape.
        fullscreenButton = controls.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton.setOnClickListener(activity::onFullscreenClick);

        trackSelector = new DefaultControlDispatcher();

        playerView.setPlayer(player);

        // The user agent is built from the app name. The HTTP factory uses 8000 ms connect and
        // read timeouts and allows redirects across protocols (the final true). The default
        // factory wraps it, so file and asset URIs work as well as http and https.
        String userAgent = activity != null ? Util.getUserAgent(activity, getResources().getString(R.string.app_name)) : null;
        DefaultHttpDataSourceFactory manifestDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 8000, 8000, true);
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(activity, null, manifestDataSourceFactory);

        MediaSource mediaSource = buildMediaSource(uri, mediaDataSourceFactory);

        // Ads are inserted only when the IMA loader exists and the config is still enabled; ad UI
        // is drawn into the player view's overlay frame.
        if (adPlayer != null && adConfig != null && adConfig.isEnabled()) {
            com.google.android.exoplayer2.source.ads.AdsMediaSource adsMediaSource = new com.google.android.exoplayer2.source.ads.AdsMediaSource(mediaSource, mediaDataSourceFactory, adPlayer, playerView.getOverlayFrameLayout());
            // Every ad-player callback is left empty, so ad playback events do not change this
            // activity's views.
            adPlayer.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                @Override
                public void onPlay() {

                }

                @Override
                public void onVolumeChanged(int i) {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onEnded() {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onLoaded() {

                }
            });
            player.prepare(adsMediaSource);
        } else {
            player.prepare(mediaSource);
        }
        // The call's argument is the negation of the player's current getPlayWhenReady() value, so it flips that
        // state once when a new source is set.
        player.setPlayWhenReady(!player.getPlayWhenReady());

        // Keeps the play icon and the keep-screen-on flag tied to playWhenReady, so the screen may
        // sleep whenever playback is paused.
        player.addListener(new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // When playWhenReady is true the button shows pause and the screen stays on; when
                // false it shows play and the flag is cleared.
                if (playWhenReady) {
                    playButton.setImageResource(R.drawable.exo_controls_pause);
                    NativeVideoPlayActivity.this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    playButton.setImageResource(R.drawable.exo_controls_play);
                    NativeVideoPlayActivity.this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // 1: idle, 2: buffering, 3: ready
                if (playbackState == 1) {
                    // Clamps the position at 0 because getCurrentPosition can report a negative
                    // value before any media is known.
                    NativeVideoPlayActivity.this.playbackWindow = NativeVideoPlayActivity.this.player.getCurrentWindowIndex();
                    NativeVideoPlayActivity.this.playbackPosition = Math.max(0, NativeVideoPlayActivity.this.player.getCurrentPosition());
                }

                // The spinner is visible only while buffering; idle and ready both hide it.
                if (playbackState == 2) {
                    NativeVideoPlayActivity.this.progressBar.setVisibility(View.VISIBLE);
                } else {
                    NativeVideoPlayActivity.this.progressBar.setVisibility(View.GONE);
                }
                if (playbackState == 3) {
                    NativeVideoPlayActivity.this.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters error) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPositionDiscontinuity(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onRepeatModeChanged(int reason) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException playbackParameters) {

            }
        });
    }

    /**
     * Runs on whatever thread the speed test completes on; selectStream moves playback onto the UI
     * thread.
     */
    private void handleStreams(SparseArray<at.huber.youtubeExtractor.YtFile> streams) {
        selectStream(streams);
    }

    /**
     * In portrait it calls collapseVideo, which fills the parent and requests landscape. Otherwise
     * it calls expandVideo, which shrinks the video and requests portrait. Each tap therefore
     * flips the orientation.
     */
    private void onFullscreenClick(View view) {
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            collapseVideo(false);
        } else {
            expandVideo(false);
        }
    }

    /**
     * The view is marked invisible at the same moment the animation starts, so it ends hidden
     * whatever the animation's fill settings are.
     */
    private void animateOut(Animation hideAnimation, RelativeLayout toolbarLayout) {
        if (toolbarLayout != null) {
            toolbarLayout.startAnimation(hideAnimation);
            toolbarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs at least two colors and uses only the first two, so a null or one-item list leaves the
     * background unchanged. Color.parseColor throws IllegalArgumentException on a malformed string
     * such as "3E0230" without the '#'.
     */
    private void setGradientBackground(List<String> colors, final View target) {
        if (colors != null && colors.size() > 1) {
            final int startColor = Color.parseColor(colors.get(0));
            final int endColor = Color.parseColor(colors.get(1));
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // Ignores the size PaintDrawable passes in and reads the view's current size
                    // instead. The gradient runs left to right, from the first color at x=0 to the
                    // second at the full width.
                    height = target.getHeight();
                    width = target.getWidth();
                    LinearGradient lg = new LinearGradient(0, 0, width, 0,
                            new int[]{startColor,
                                    endColor},
                            new float[]{0, 1},
                            Shader.TileMode.REPEAT);
                    return lg;
                }
            };

            PaintDrawable d1 = new PaintDrawable();
            d1.setShape(new RectShape());
            d1.setShaderFactory(sf);
            target.setBackground(d1);
        }
    }

    /**
     * Shows the live badge and fixes the video height to the live_tv_video_height dimension,
     * centred vertically, then requests portrait.
     */
    private void expandVideo(boolean keepSource) {
        liveButton.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) getResources().getDimension(R.dimen.live_tv_video_height)));
        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
        videoLayout.setLayoutParams(lp);

        updateFullscreenIcon(R.drawable.ic_fullscreen_expand, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, keepSource);
    }

    /**
     * SparseArray keeps its keys sorted, so keyAt(0) is the smallest format key. A stream is
     * accepted only if it is at least 240 pixels high and has audio. For example, height 360 with
     * audio bitrate 128 starts playback, while height 144, or any video-only stream with bitrate 0
     * or less, returns without starting anything or changing a view.
     */
    private void selectStream(SparseArray<at.huber.youtubeExtractor.YtFile> streams) {
        if (streams.size() > 0) {
            // only the first available stream is considered
            int key = streams.keyAt(0);
            at.huber.youtubeExtractor.Format ytFormat = streams.get(key).getFormat();
            int height = ytFormat.getHeight();
            Logger.info("utomedia","height- "+height);
            int audioBitRate = ytFormat.getAudioBitrate();
            Logger.info("utomedia","audioBitRate- "+audioBitRate);

            if(height >= 240){
                if(audioBitRate > 0){
                    downloadUrl = streams.get(key).getUrl();
                    Logger.info("utomedia","downloadUrl- "+downloadUrl);
                    if (activity != null) {
                        // Playback is posted to the UI thread because this path is reached from
                        // the speed test callback, and ExoPlayer and the views must be touched on
                        // the main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Helper.isNonEmpty(downloadUrl)) {
                                    startPlayback(Uri.parse(downloadUrl));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Starts the show animation and makes the view visible in the same step, so it is visible even
     * if the animation is skipped.
     */
    private void animateIn(Animation showAnimation, RelativeLayout toolbarLayout) {
        if (toolbarLayout != null) {
            toolbarLayout.startAnimation(showAnimation);
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the live badge, lets the video fill the parent pinned to the top, and requests
     * landscape.
     */
    private void collapseVideo(boolean keepSource) {
        liveButton.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoLayout.setLayoutParams(lp);
        updateFullscreenIcon(R.drawable.ic_fullscreen_skrink, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, keepSource);
    }

    /**
     * Runs once from onCreate. It resolves the URL and type, binds every view, and sets up
     * comments, icons, IMA and ads, then starts loading. initAds must run before the final
     * startPlayback call, because startPlayback reads adPlayer and adConfig to decide whether to
     * wrap the source with ads.
     */
    private void initViews() {
        videoUrl = getIntent().getStringExtra("video_url");
        extras = getIntent().getExtras();
        Helper.handleNotificationExtras(activity,extras);
        if (extras != null && extras.containsKey("video_url_type")) {
            videoUrlType = extras.getString("video_url_type");
        }
        // An absent or empty intent URL falls back to the configured live TV link, and that link's
        // type also replaces any type from the intent.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            LinkConfig linkConfig = AppConfig.getInstance(this).getLiveTv();
            if (linkConfig != null) {
                videoUrl = linkConfig.url;
                videoUrlType = linkConfig.type;
            }
        }
        // Returning right after finish keeps the views from being bound and keeps the receiver and
        // player from being created, which lifecycle methods such as onPause then meet.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        connectivityReceiver = new ConnectivityBroadcastReceiver(activity);

        toolbarLayout = findViewById(R.id.toolbarRL);
        ColorDrawable gradientDrawable = new ColorDrawable(Color.parseColor("#88000000"));

        ColorDrawable c = new ColorDrawable(getResources().getColor(android.R.color.transparent));

        Drawable[] layers = {
                gradientDrawable,
                c
        };

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The toolbar gets the translucent black color directly.
        toolbarLayout.setBackground(gradientDrawable);

        backImage = findViewById(R.id.backIV);
        errorText = findViewById(R.id.videoErrorTV);
        // A tap on the error text hides it and retries through the same native or extraction path
        // used at startup.
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorText.setVisibility(View.GONE);
                if (videoUrlType.equalsIgnoreCase("native")) {
                    startPlayback(Uri.parse(videoUrl));
                } else {
                    loadVideoStreams();
                }

            }
        });

        setBackIcon();

        LinearLayout backLL = findViewById(R.id.backLL);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        /**
         * initializing out shareIV
         */
        shareImage = findViewById(R.id.shareIV);
        // Sharing is offered only for non-native types, because shareVideo builds its link from a
        // YouTube id.
        if (videoUrlType.equalsIgnoreCase("native")) {
            shareImage.setVisibility(View.GONE);
        } else {
            shareImage.setVisibility(View.VISIBLE);
            Drawable shareIcon = new com.joanzapata.android.iconify.IconDrawable(activity, com.joanzapata.android.iconify.Iconify.IconValue.fa_share_alt)
                    .color(Color.parseColor("#ffffff")).actionBarSize();

            shareImage.setImageDrawable(shareIcon);

            LinearLayout shareLL = findViewById(R.id.shareLL);
            shareLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVideo();
                }
            });
        }

        reloadImage = findViewById(R.id.reloadIV);
        final EditText commentInput = findViewById(R.id.commentET);
        adLayout = findViewById(R.id.adrelativeLayout);
        commentsLayout = findViewById(R.id.commentsRL);

        progressBar = findViewById(R.id.progressBar2);
        commentEditLayout = findViewById(R.id.commentEditRL);
        videoLayout = findViewById(R.id.videoRL);
        commentsList = findViewById(R.id.commentsRV);
        /*use this setting to improve performance if you know that changes
        in content do not change the layout size of the RecyclerView */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Reverse layout together with stack-from-end keeps the list anchored to the bottom edge
        // as comments are added.
        commentsList.setHasFixedSize(true);
        linearLayoutManager.setReverseLayout(true);

        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setStackFromEnd(true);
        commentsList.setLayoutManager(linearLayoutManager);

        commentsList.setItemAnimator(new DefaultItemAnimator());
        // specify an adapter
        commentAdapter = new CommentsAdapter(comments);
        commentsList.setAdapter(commentAdapter);


        findViewById(R.id.sendCommentTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comments are only kept in the in-memory list. A blank input leaves the field as
                // it is and shows a snackbar instead.
                int count = commentAdapter.getItemCount();
                String comment = commentInput.getText().toString();
                if (Helper.isNonEmpty(comment)) {
                    commentAdapter.addComment(comment);
                    commentsList.smoothScrollToPosition(commentAdapter.getItemCount());
                    commentInput.setText("");

                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Comment field can't be blank", Snackbar.LENGTH_SHORT).show();
                }

            }
        });




        /**
         * loading progress bar
         */
        int loadingColor = getResources().getColor(R.color.media_color);
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // users of the same resource.
        loadingDrawable = getResources().getDrawable(R.drawable.global_progress_bar);
        loadingDrawable.mutate().setColorFilter(loadingColor, PorterDuff.Mode.SRC_ATOP);

        /*
          setting refresh icon to imageview
         */
        Drawable refreshIcon = new com.joanzapata.android.iconify.IconDrawable(this, com.joanzapata.android.iconify.Iconify.IconValue.fa_refresh).color(androidx.core.content.ContextCompat.getColor(activity, R.color.white)).actionBarSize();
        reloadImage.setImageDrawable(refreshIcon);

        /**
         * Ads initialize
         */
        sdkFactory = ImaSdkFactory.getInstance();
        adsLoader = sdkFactory.createAdsLoader(activity);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                adsManager = adsManagerLoadedEvent.getAdsManager();
                adsManager.addAdErrorListener(activity);
                adsManager.init();
            }
        });

        liveButton = findViewById(R.id.liveBT);

        // The live badge gets a fixed two-stop horizontal gradient; see setGradientBackground.
        List<String> backColors = new ArrayList<>();
        backColors.add("#3E0230");
        backColors.add("#8A1D00");

        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.trans_top_out);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.trans_top_in);


        setGradientBackground(backColors, liveButton);

        initAds();

        // Native URLs play at once; other types first go through YouTube extraction and the speed
        // test.
        if (videoUrlType.equalsIgnoreCase("native")) {
            startPlayback(Uri.parse(videoUrl));
        } else {
            loadVideoStreams();
        }
    }

    /**
     * API 21 and above use the theme-aware getDrawable overload. Both branches load the same
     * AppCompat back arrow and tint it white with SRC_ATOP.
     */
    private void setBackIcon() {
        Drawable backIcon = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backIcon = getResources().getDrawable(androidx.appcompat.R.drawable.abc_ic_ab_back_material, null);
        } else {
            backIcon = getResources().getDrawable(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        }
        backIcon.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP);
        backImage.setImageDrawable(backIcon);
    }

    /**
     * Null-safe; it changes playWhenReady only when the player is currently set to play.
     */
    private void pausePlayer() {
        if (this.player != null) {
            if (this.player.getPlayWhenReady()) {
                this.player.setPlayWhenReady(false);
            }
        }

    }

    /**
     * Null-safe counterpart of pausePlayer, used by onResume and onConnected.
     */
    private void resumePlayer() {
        if (this.player != null && !this.player.getPlayWhenReady()) {
            this.player.setPlayWhenReady(true);
        }
    }

    /**
     * Any exception while reading the feed config leaves adConfig null, so no ads loader is
     * created and playback runs without ads.
     */
    private void initAds() {
        try {
            adConfig = AppConfig.getCurrent().feedConfig.getImaAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adConfig != null && adConfig.isEnabled())
            adPlayer = new com.google.android.exoplayer2.ext.ima.ImaAdsLoader(activity, Uri.parse(adConfig.getAdTagUrl()));
    }

    /**
     * Called by the connectivity receiver when the network returns; it only resumes a paused
     * player and does not rebuild a released one.
     */
    @Override
    public void onConnected() {
        resumePlayer();
    }

    /**
     * Pauses and reports the loss with a snackbar on the decor view. If creating the snackbar
     * throws, a toast with the same text is shown instead.
     */
    @Override
    public void onDisconnected() {
        try {
            pausePlayer();
            View parentLayout = getWindow().getDecorView().getRootView();
            Snackbar.make(parentLayout, "No internet connection", Snackbar.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }


    public void shareVideo() {
        String youtubeId = Helper.extractYoutubeId(videoUrl);
        if (youtubeId != null && !TextUtils.isEmpty(youtubeId)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name) + " Live TV");
            intent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + youtubeId + "\n" + Helper.getDownloadAppHeader(activity) + "\n" + AppConfig.getInstance(activity).playStoreUrl);
            startActivity(Intent.createChooser(intent, "Share URL"));

        }

    }

    /**
     * Holds a Configuration.ORIENTATION_* value written by getScreenOrientation and
     * onConfigurationChanged.
     */
    int screenMode;

    /**
     * Derives the orientation from the display's current width and height rather than from the
     * configuration. For example, 1080x1920 gives portrait, 1920x1080 gives landscape, and equal
     * sides give square. The result is also stored in screenMode.
     */
    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        screenMode = 0;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            screenMode = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                screenMode = Configuration.ORIENTATION_PORTRAIT;
            } else {
                screenMode = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return screenMode;
    }


    /**
     * Copies videoUrl before the asynchronous extraction so the callbacks use the URL that was
     * current when loading started. If no YouTube id is found, the spinner is hidden and the error
     * text is changed without touching its visibility.
     */
    public void loadVideoStreams() {
        progressBar.setVisibility(View.VISIBLE);

        final String videoUrl1 = videoUrl;
        String youtubeId = Helper.extractYoutubeId(videoUrl1);
        if (Helper.isNonEmpty(youtubeId)) {
            at.huber.youtubeExtractor.YouTubeExtractor streamExtractor = new at.huber.youtubeExtractor.YouTubeExtractor(activity) {
                @Override
                public void onExtractionComplete(final SparseArray<at.huber.youtubeExtractor.YtFile> ytFiles, final at.huber.youtubeExtractor.VideoMeta videoMeta) {
                    // A null result means extraction failed and shows the tap-to-retry error; a
                    // non-null result first runs the speed test.
                    if (ytFiles != null) {

                        errorText.setVisibility(View.GONE);

                        // playback starts only once the download test reports a non-zero result
                        final fr.bmartel.speedtest.SpeedTestSocket downloader = new fr.bmartel.speedtest.SpeedTestSocket();

                        downloader.addSpeedTestListener(new fr.bmartel.speedtest.inter.ISpeedTestListener() {
                            @Override
                            public void onProgress(float progress, fr.bmartel.speedtest.SpeedTestReport downloadInfo) {
                            }

                            @Override
                            public void onError(fr.bmartel.speedtest.model.SpeedTestError downloadSource, String filePath) {
                                // Speed test callbacks are not assumed to be on the main thread,
                                // so the error view is updated through runOnUiThread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRetryError();
                                    }
                                });
                            }

                            @Override
                            public void onCompletion(fr.bmartel.speedtest.SpeedTestReport downloadInfo) {
                                // The transfer rate in bits per second is rounded up to a whole
                                // number and divided by 1024 with integer division. For example,
                                // 1023.2 rounds to 1024 and gives 1, which proceeds, while 900
                                // gives 0, and nothing further happens. intValueExact throws
                                // ArithmeticException if the rounded rate does not fit in an int.
                                int KILOBYTE = 1024;
                                int filesize = downloadInfo.getTransferRateBit().setScale(0, RoundingMode.UP).intValueExact() / KILOBYTE;
                                if (filesize > 0) {
                                    handleStreams(ytFiles);
                                }
                            }
                        });

                        // The download is started on AsyncTask's background executor so that
                        // network I/O stays off the main thread.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                downloader.startDownload(AppConfig.getInstance(activity).speedTestUrl);
                            }
                        });

                    } else {
                        showRetryError();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }


            };
            streamExtractor.extract(videoUrl1, true, true, false);
        } else {
            progressBar.setVisibility(View.GONE);
            errorText.setText("Video Not Found");
        }
    }


    /**
     * In picture-in-picture mode the task is removed on API 21 and above, and the main screen is
     * relaunched as a fresh task. Otherwise a normal finish is done.
     */
    @Override
    public void finish() {
        if (inPictureInPicture) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
            startActivity(Intent.makeRestartActivityTask(new ComponentName(this, MainActivityNewDesign.class)));

        } else {
            super.finish();
        }
    }

    /**
     * Paints a vertical gradient from opaque black at the top to transparent at half the view's
     * height; positions past 0.5 take the end color, so the lower half stays transparent.
     */
    public void getGradientView(final View target) {
        final int startColor = Color.parseColor("#000000");
        final int endColor = Color.TRANSPARENT;
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                height = target.getHeight();
                LinearGradient lg = new LinearGradient(0, 0, 0, height,
                        new int[]{startColor,
                                endColor},
                        new float[]{0, 0.5f},
                        Shader.TileMode.REPEAT);
                return lg;
            }
        };
        PaintDrawable d = new PaintDrawable();
        d.setShape(new RectShape());
        d.setShaderFactory(sf);
        target.setBackground(d);
    }

    /**
     * Logs the message, code, numeric code and type of the error at debug level; playback is left
     * as it is.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Logger.debug("adErrorEvent", adErrorEvent.getError().getMessage() + ">>");
        Logger.debug("adErrorEvent", adErrorEvent.getError().getErrorCode() + ">>");
        Logger.debug("adErrorEvent", adErrorEvent.getError().getErrorCodeNumber() + ">>");
        Logger.debug("adErrorEvent", adErrorEvent.getError().getErrorType() + ">>");
    }

    /**
     * In portrait, back leaves normally. In any other shape it calls expandVideo, which requests
     * portrait, so a second press is then needed to leave.
     */
    @Override
    public void onBackPressed() {
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            super.onBackPressed();
        } else {
            expandVideo(false);
        }
    }

    /**
     * Keeps screenMode in step with the new configuration's orientation value.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            screenMode = newConfig.orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout must be set and the activity reference assigned before initViews, which looks up
     * views and passes activity to listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video_play);
        activity = this;

        if (!Helper.isNetworkAvailable(this)) {
            Toast.makeText(activity, "No Network Found.", Toast.LENGTH_SHORT).show();
            finish();
        }
        initViews();
        try {
            AnalyticsTracker.getInstance(activity).trackScreen("Live Tv", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * API 25 and below always pause. Later versions keep playing while in picture-in-picture, so
     * the small window continues the video. The receiver registered in onResume is unregistered
     * here so the two calls stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            pausePlayer();
        } else {
            if (!isInPictureInPictureMode()) {
                pausePlayer();
            }
        }

        activity.unregisterReceiver(connectivityReceiver);
    }

    /**
     * Entering picture-in-picture hides the live badge, comments and ad area. Leaving it restores
     * the badge and ad area, keeps comments hidden, and sets the flag that finish reads.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            // Hide the controls in picture-in-picture mode.
            liveButton.setVisibility(View.INVISIBLE);
            commentsLayout.setVisibility(View.INVISIBLE);
            adLayout.setVisibility(View.INVISIBLE);

        } else {
            liveButton.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.INVISIBLE);
            adLayout.setVisibility(View.VISIBLE);

            inPictureInPicture = true;
        }
    }

    /**
     * onStop released the player, so playback is rebuilt from the stored source. Native types use
     * videoUrl, and others use the extracted downloadUrl, which stays null if no stream was ever
     * selected, so nothing starts.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.error("native","in-onRestart");
        String sourceLink = "";
        if (videoUrlType.equalsIgnoreCase("native")) {
            sourceLink = videoUrl;
        } else {
            sourceLink = downloadUrl;
        }
        if (Helper.isNonEmpty(sourceLink)) {
            startPlayback(Uri.parse(sourceLink));
        }
    }

    /**
     * Resumes an existing player and registers the connectivity receiver, which onPause
     * unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.error("native","in-onResume");
        resumePlayer();
        LinearLayout title = findViewById(R.id.linearLayout);
        activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Saves the window and position, stops and releases the player, then clears the field so that
     * the pause, resume and connectivity handlers skip it until onRestart builds a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.player != null) {
            this.playbackWindow = this.player.getCurrentWindowIndex();
            this.playbackPosition = Math.max(0, this.player.getCurrentPosition());
            this.player.setPlayWhenReady(false);
            this.player.release();
            this.player = null;
        }
    }


    /**
     * On API 26 and above, leaving the app through navigation such as Home moves the video into
     * picture-in-picture.
     */
    @Override
    public void onUserLeaveHint() {
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.N_MR1) {
            enterPictureInPictureMode();
        }
    }

    /** The error text with its tap-to-retry message in place of the spinner. */
    private void showRetryError() {
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The message is chosen from the network state at the moment of failure, and both versions
        // invite a tap that triggers the retry handler set in initViews.
        if (Helper.isNetworkAvailable(activity)) {
            errorText.setText("Some thing went wrong\nTap to retry");
        } else {
            errorText.setText("No Internet Connection\nTap to retry");
        }
    }
}
