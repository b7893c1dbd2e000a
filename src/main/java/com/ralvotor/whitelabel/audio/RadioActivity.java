/*
 * Starts, toggles and stops the radio stream that MediaPlayerService plays. It drives the service
 * with startService and stopService, and also reaches into MediaPlayerService.instance's public
 * fields to start or pause the player and change the notification icon. A receiver registered in
 * onResume and unregistered in onStop listens for the service's "radio" broadcasts and syncs the
 * spinning disc and play button with PLAYING_VALUE. A "FirstTime" flag in shared preferences
 * decides whether a play tap starts the service or only toggles playback. The stop button here and
 * the service's stop action both set that flag back to true.
 */
package com.ralvotor.whitelabel.audio;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Constants;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

public class RadioActivity extends ThemedActivity {

    private RadioActivity activity;
    /**
     * Static so the service's PrepareStreamTask can show and dismiss it. It is assigned in
     * onCreate.
     */
    public static ProgressDialog progressDialog;
    private Intent serviceIntent;
    private ImageView playButton;
    private ImageView cdImage;
    private ImageView stopButton;
    private Animation rotateAnimation;
    /**
     * Filled on the first getPreferences call and then shared by this activity and the service.
     */
    private static SharedPreferences preferences;
    private boolean firstTime;
    IntentFilter intentFilter;

    BroadcastReceiver playbackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean playing = intent.getBooleanExtra("PLAYING_VALUE", false);
            if (!playing) {
                if (MediaPlayerService.instance != null)
                    MediaPlayerService.instance.mediaPlayer.pause();
                cdImage.clearAnimation();
                playButton.setImageResource(R.drawable.apollo_holo_dark_play);
            } else {
                if (MediaPlayerService.instance != null)
                    MediaPlayerService.instance.mediaPlayer.start();
                cdImage.startAnimation(rotateAnimation);
                playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
            }

        }
    };

    /**
     * Lazily opens a private preferences file named after this class. Only the first caller's
     * context is used, and later calls return the cached instance.
     */
    public static SharedPreferences getPreferences(Context ctx) {
        if (preferences == null) {
            preferences = ctx.getSharedPreferences(
                    RadioActivity.class.getName(), Context.MODE_PRIVATE);
            return preferences;
        } else
            return preferences;
    }

    /**
     * When FirstTime is true or no service exists, it clears FirstTime and starts the disc
     * animation. If a service already exists, it also presets the pause icon and playing=true on
     * it. It then sends the start-foreground intent, which builds the notification and prepares
     * the stream. Otherwise it toggles the existing player in place. Either way, it then reposts
     * the notification under the shared ID so the icon change shows.
     */
    private void handlePlayRequest(Intent intent) {
        firstTime = getPreferences(activity).getBoolean("FirstTime", true);

        if (firstTime || MediaPlayerService.instance == null) {
            // commit() writes synchronously, so the flag is stored before the service is started.
            getPreferences(activity).edit().putBoolean("FirstTime", false)
                    .commit();
            cdImage.startAnimation(rotateAnimation);
            if (MediaPlayerService.instance != null) {
                MediaPlayerService.instance.notificationView
                        .setImageViewResource(R.id.status_bar_play,
                                R.drawable.apollo_holo_dark_pause);
                playButton
                        .setImageResource(R.drawable.apollo_holo_dark_pause);
                MediaPlayerService.instance.playing = true;
            }
            startService(intent);
        } else
            togglePlayback();

        if (MediaPlayerService.instance != null)
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    MediaPlayerService.instance.notificationManager
                            .notify(
                                    Constants.notificationId,
                                    MediaPlayerService.instance.notification);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    MediaPlayerService.instance.notificationManager
                            .notify(
                                    Constants.notificationId,
                                    MediaPlayerService.instance.notificationBuilder
                                            .build());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Does from the activity what the service's togglePlayback does. It flips the service's
     * playing flag, pauses or starts the player, and updates the notification icon, the disc
     * animation and the play button. It sends no broadcast; the caller reposts the notification
     * afterwards.
     */
    private void togglePlayback() {

        if (MediaPlayerService.instance.playing) {
            MediaPlayerService.instance.playing = false;
            if (MediaPlayerService.instance != null) {
                try {
                    MediaPlayerService.instance.mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                MediaPlayerService.instance.notificationView
                        .setImageViewResource(R.id.status_bar_play,
                                R.drawable.apollo_holo_dark_play);
            }

            cdImage.clearAnimation();
            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
        } else {
            MediaPlayerService.instance.playing = true;
            cdImage.startAnimation(rotateAnimation);
            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
            if (MediaPlayerService.instance != null) {
                if (MediaPlayerService.instance.notificationView != null) {
                    MediaPlayerService.instance.notificationView
                            .setImageViewResource(R.id.status_bar_play,
                                    R.drawable.apollo_holo_dark_pause);
                }
                try {
                    MediaPlayerService.instance.mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        activity = this;
        playButton = findViewById(R.id.playBT);
        cdImage = findViewById(R.id.cdIV);
        stopButton = findViewById(R.id.stopIV);
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
        // Keeps the rotated transform when the animation ends, until clearAnimation removes it.
        rotateAnimation.setFillAfter(true);
        serviceIntent = new Intent(activity, MediaPlayerService.class);
        // Every service start from this screen uses this action, which makes onStartCommand build
        // the notification and prepare the stream.
        serviceIntent.setAction(Constants.actionStartForeground);
        intentFilter = new IntentFilter();
        intentFilter.addAction("radio");

        try {
            AnalyticsTracker.getInstance(activity).trackScreen("RadioActivity", activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        progressDialog = new ProgressDialog(activity, 4);
        progressDialog.setMessage("Preparing Media Player.");

        // Releases the player and stops the service; the service's onDestroy gives up audio focus
        // and drops the foreground state. It then resets the UI and sets FirstTime to true so the
        // next play tap starts a new service, and closes the screen.
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MediaPlayerService.instance != null) {
                    MediaPlayerService.instance.mediaPlayer.release();
                }
                stopService(serviceIntent);
                cdImage.clearAnimation();
                playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                getPreferences(activity).edit().putBoolean("FirstTime", true)
                        .commit();
                finish();
            }
        });
    }

    /**
     * With a network and a running service, it re-syncs the disc, the button and the player itself
     * with the service's playing flag. The receiver is registered after this in every case, online
     * or not.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Helper.isNetworkAvailable(this)) {
            if (MediaPlayerService.instance != null) {
                if (!MediaPlayerService.instance.playing) {
                    try {
                        if (MediaPlayerService.instance.mediaPlayer != null)
                            MediaPlayerService.instance.mediaPlayer.pause();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    cdImage.clearAnimation();
                    playButton
                            .setImageResource(R.drawable.apollo_holo_dark_play);
                } else {
                    cdImage.startAnimation(rotateAnimation);
                    playButton
                            .setImageResource(R.drawable.apollo_holo_dark_pause);

                    try {
                        MediaPlayerService.instance.mediaPlayer.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else
            Toast.makeText(activity, "No Network Found.", Toast.LENGTH_SHORT)
                    .show();
        // Paired with unregisterReceiver in onStop.
        registerReceiver(playbackReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(playbackReceiver);
        super.onStop();
    }

    /**
     * Takes a View argument so it can serve as a click handler. Network is checked first, so no
     * service start is attempted while offline.
     */
    public void play(View v) {
        if (Helper.isNetworkAvailable(this))
            handlePlayRequest(serviceIntent);
        else
            Toast.makeText(activity, "No Network Found.", Toast.LENGTH_SHORT)
                    .show();
    }

}
