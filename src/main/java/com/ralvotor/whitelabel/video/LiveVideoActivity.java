/*
 * Plays a YouTube live video full screen and keeps a "Watching now" count updated below it.
 * onCreate hides the title and status bar, then initViews reads the video id from the "videos"
 * extra or, failing that, from the app config. The share button is hidden when no id results. When
 * the player reports successful initialization, it is started with that id and stored for
 * fullscreen toggling, and polling of the live stats URL begins. Orientation changes switch
 * fullscreen on in landscape and off in portrait, and onResume reloads the top and bottom banner
 * ads.
 */
package com.ralvotor.whitelabel.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.RequestQueueManager;

public class LiveVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private String videoId;
    private YouTubePlayerView playerView;
    private TextView watchingNowView;
    /**
     * Set to this in initViews. Together with activity, it serves as the Context for requests,
     * analytics and the share text.
     */
    private LiveVideoActivity hostActivity;
    private String statsUrl;
    private LiveVideoActivity activity;
    private ImageView shareButton;
    boolean initialized = false;
    /**
     * Mirrors the player's fullscreen state. The fullscreen listener and orientation changes set
     * it, and onBackPressed reads it.
     */
    private boolean fullscreen;
    /**
     * Last orientation seen by onConfigurationChanged. It starts at 0, which matches neither
     * portrait nor landscape, so before any configuration change Back always leaves the activity.
     */
    private int orientation;
    /**
     * Null until onInitializationSuccess, which is why onConfigurationChanged checks it before
     * use.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Listener with empty bodies, attached to the player in onInitializationSuccess, as
     * stateListener is.
     */
    private YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    };
    private YouTubePlayer.PlayerStateChangeListener stateListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onLoaded(String s) {


        }

        @Override
        public void onError(YouTubePlayer.ErrorReason stroredQuality) {

        }

        @Override
        public void onVideoEnded() {

        }
    };

    private void loadBanner(LinearLayout linearLayout,String config) {

        try {
            // Clears the layout first, because onResume calls this on every resume and each call
            // starts from an empty layout.
            linearLayout.removeAllViews();
            // The config string names the banner slot. Any exception is logged and the screen
            // carries on.
            Helper.showAdInLayout(linearLayout,this,false,config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        activity = this;

        playerView = findViewById(R.id.youtube_view);
        watchingNowView = findViewById(R.id.watchingnowTV);

        // getStringExtra returns null when the extra is absent, which leads to the config fallback
        // below.
        videoId = (String) getIntent().getStringExtra("videos");
        hostActivity = this;
        shareButton = findViewById(R.id.shareIV);
        Drawable drawable = new IconDrawable(this, Iconify.IconValue.fa_share)
                .colorRes(R.color.white)
                .actionBarSize();
        shareButton.setImageDrawable(drawable);
        // Falls back to the live TV URL from the app config, whose id the app's YouTube parser
        // reads: "…watch?v=abcdefghijk&x=1" and "https://youtu.be/abcdefghijk" both give
        // "abcdefghijk".
        if(videoId==null || TextUtils.isEmpty(videoId)){
            String url = AppConfig.getInstance(this).getLiveTv().url;
            videoId = Helper.extractYoutubeId(url);
        }


        Bundle bundle =getIntent().getExtras();
        // Passes the launch extras on, so notification data in the intent is handled even on this
        // screen.
        Helper.handleNotificationExtras(activity,bundle);

    }

    /**
     * Each successful response schedules the next fetch three seconds later, so polling keeps
     * going until a request fails or a response finds the activity destroyed.
     */
    private void fetchWatchingCount() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, statsUrl,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {


                            // StringRequest delivers the body as a String, so the cast holds.
                            updateCount((String) response);
                        }

                        public void updateCount(String message) {

                            // For example, a response body of "120" shows "120 Watching now".
                            watchingNowView.setText(message.toString() + " Watching now");

                            if (isDestroyed()) {
                                return;
                            }
                            // Volley delivers responses on the main thread, so this Handler posts
                            // the next fetch back to that thread after 3000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fetchWatchingCount();
                                }
                            }, 3000);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // statsUrl also serves as the request tag.
            RequestQueueManager.getInstance(hostActivity).addToRequestQueue(stringRequest, statsUrl);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable failure shows the player library's dialog with request code 11. Any other
        // failure shows a toast.
        if (errorReason.isUserRecoverableError()) {
            int REQUEST_CODE = 11;
            errorReason.getErrorDialog(this, REQUEST_CODE).show();
        } else {
            Toast.makeText(this, "Error while playing video", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setPlayerStateChangeListener(stateListener);
        player.setPlaybackEventListener(playbackListener);
        if (!wasRestored) {
            player.cueVideo(videoId);
        }
        // loadVideo runs whether or not the player was restored, so playback of videoId starts in
        // both cases.
        player.loadVideo(videoId);
        player.play();
        // Keeps the fullscreen field in step when the user toggles fullscreen from the player's
        // own control.
        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                fullscreen = b;
                player.setFullscreen(b);
            }
        });
        youTubePlayer = player;
        // For example, videoId "abc" gives ".../live_stats?v=abc". Polling starts only once the
        // player is ready, since statsUrl is set here.
        statsUrl = "https://www.youtube.com/live_stats?v=" + videoId;
        fetchWatchingCount();
    }

    /**
     * Does not call super, so any result returned to this activity, including one tagged with
     * request code 11, has no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // In portrait with fullscreen on, Back only leaves fullscreen. In every other case it
        // closes the activity.
        if(fullscreen && orientation == Configuration.ORIENTATION_PORTRAIT){
            youTubePlayer.setFullscreen(false);
        }else{
            super.onBackPressed();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Recorded before branching, so onBackPressed sees the current orientation even when
            // the player is still null.
            orientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // code for landscape mode
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreen(true);
                    fullscreen = true;
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreen(false);
                    fullscreen = false;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_live_video);
        initViews();
        try {
            AnalyticsTracker.getInstance(hostActivity).trackScreen("Live Tv", hostActivity);
        }catch(Exception e){
            e.printStackTrace();
        }


        try {
            activity.getLocalClassName();
        }catch (Exception e){
            e.printStackTrace();
        }

        shareButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(videoId!=null && !TextUtils.isEmpty(videoId)) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getText(R.string.app_name) + " Live TV");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            String.valueOf("https://youtu.be/" + videoId +
                                    "\n" + Helper.getDownloadAppHeader(activity) + "\n" +AppConfig.getInstance(activity).playStoreUrl)
                    );
                    startActivity(Intent.createChooser(shareIntent, "Share URL"));

                }

            }
        });
        // The button is hidden when neither the extra nor the config yielded an id.
        if(videoId==null || TextUtils.isEmpty(videoId)){
            shareButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layouts are looked up again on each resume and then refilled by loadBanner.
        LinearLayout bottomLayout = findViewById(R.id.linearLayout);
        LinearLayout topLayout = findViewById(R.id.linearLayout1);
        loadBanner(bottomLayout,"Banner - bottom");
        loadBanner(topLayout,"Banner - top");
    }




}
