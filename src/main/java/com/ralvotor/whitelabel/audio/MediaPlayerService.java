/*
 * Streams audio through a MediaPlayer as a foreground service and controls it from a custom
 * notification. onStartCommand dispatches on three actions. Start-foreground builds the
 * notification and, when a network is available, runs PrepareStreamTask, which prepares the player
 * off the main thread and then starts it. Play toggles pause and resume, and stop-foreground tears
 * the service down. The static instance and the public fields (mediaPlayer, playing,
 * notificationView, notificationBuilder, notificationManager) are read and written directly by
 * RadioActivity. State changes go out as a "radio" broadcast whose PLAYING_VALUE extra
 * RadioActivity listens for.
 */
package com.ralvotor.whitelabel.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Constants;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.IOException;

public class MediaPlayerService extends Service implements
        OnAudioFocusChangeListener {

    /**
     * Set in onCreate. RadioActivity reaches the running service's player and notification through
     * this field instead of binding, since onBind returns null.
     */
    public static MediaPlayerService instance;
    /**
     * Created in PrepareStreamTask.onPreExecute, so it is null until the first start-foreground
     * command has run the task.
     */
    public MediaPlayer mediaPlayer;

    String dataSource = "";

    /**
     * Whether playback should be audible. It is flipped here and by RadioActivity, and is sent in
     * broadcasts as PLAYING_VALUE.
     */
    public boolean playing = false;
    private AudioManager audioManager;
    private final String tag = "MediaPlayerService";
    public RemoteViews notificationView;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public Notification notification;
    public int sdkVersion;

    /**
     * Handles the stop action from the notification's collapse button. It stops and releases the
     * player and broadcasts playing=false so RadioActivity resets its UI. It sets FirstTime back
     * to true so the next play tap in RadioActivity starts the service again instead of toggling.
     * Last, it removes the notification and stops the service.
     */
    private void stopPlayback() {
        Toast.makeText(this, "Media Player Stoped", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction("radio");
        playing = false;
        // A failure in stop() or release() is caught and printed, so the broadcast and shutdown
        // below still run.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("PLAYING_VALUE", playing);
        sendBroadcast(intent);
        RadioActivity.getPreferences(MediaPlayerService.this).edit()
                .putBoolean("FirstTime", true).commit();
        stopForeground(true);
        stopSelf();
    }

    /**
     * The play button is wired to the toggle intent and the collapse button to the stop intent.
     * The pause icon is shown at first because the notification is built at the moment playback is
     * being started.
     */
    private void createNotificationViews(PendingIntent playPendingIntent,
                                         PendingIntent stopIntent) {

        notificationView = new RemoteViews(getPackageName(), R.layout.status_bar);

        notificationView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        notificationView.setViewVisibility(R.id.status_bar_album_art,
                View.GONE);

        notificationView.setOnClickPendingIntent(R.id.status_bar_play,
                playPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.status_bar_collapse,
                stopIntent);
        notificationView.setImageViewResource(R.id.status_bar_play,
                R.drawable.apollo_holo_dark_pause);
        notificationView.setTextViewText(R.id.status_bar_track_name,
                "Song Title");
        notificationView.setTextViewText(R.id.status_bar_artist_name,
                "Artist Name");
    }

    /**
     * Handles the play action from the notification. It flips playing, pauses or starts the
     * player, and swaps the button icon to match. It then reposts the notification so the changed
     * RemoteViews appear, and broadcasts the new state. With no player yet, nothing is flipped,
     * but the repost still happens and the broadcast goes out without a PLAYING_VALUE extra.
     */
    private void togglePlayback() {
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        Intent intent = new Intent();
        intent.setAction("radio");
        if (mediaPlayer != null) {
            if (playing) {
                playing = false;
                notificationView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                intent.putExtra("PLAYING_VALUE", playing);
            } else {
                notificationView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                playing = true;
                intent.putExtra("PLAYING_VALUE", playing);
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both branches post under Constants.notificationId, the same ID given to startForeground,
        // so the existing foreground notification is replaced in place rather than a second one
        // added.
        if (sdkVersion < 11) {
            notificationManager.notify(Constants.notificationId, notification);
        } else if (sdkVersion >= 11) {
            notificationManager.notify(Constants.notificationId,
                    notificationBuilder.build());
        }

        sendBroadcast(intent);
    }

    /**
     * Creates the notification manager, three PendingIntents (open RadioActivity, toggle play,
     * stop) and the views, then promotes the service to foreground. This must run before
     * togglePlayback, which uses notificationManager, notificationView and notificationBuilder
     * assigned here.
     */
    private void startForegroundNotification() {

        sdkVersion = android.os.Build.VERSION.SDK_INT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, RadioActivity.class);
        notificationIntent.setAction(Constants.actionMain);
        // NEW_TASK together with CLEAR_TASK makes a tap on the notification open RadioActivity in
        // a fresh task.
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent playContentIntent = new Intent(this, MediaPlayerService.class);
        playContentIntent.setAction(Constants.actionPlay);
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0,
                playContentIntent, 0);

        // The play and stop PendingIntents share request code 0 but carry different actions, so
        // the system keeps them as two distinct PendingIntents.
        Intent stopContentIntent = new Intent(this, MediaPlayerService.class);
        stopContentIntent.setAction(Constants.actionStopForeground);
        PendingIntent stopIntent = PendingIntent.getService(this, 0,
                stopContentIntent, 0);

        createNotificationViews(playPendingIntent, stopIntent);
        notificationBuilder = new NotificationCompat.Builder(this);

        // Below SDK 11 the Notification is filled in directly with the custom contentView.
        // FLAG_NO_CLEAR stops the user from clearing it.
        if (sdkVersion < 11) {
            notification = new Notification(R.mipmap.ic_launcher, "",
                    System.currentTimeMillis());
            notification.contentView = notificationView;
            notification.contentIntent = pendingIntent;
            notification.icon = R.drawable.app_logo;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            startForeground(Constants.notificationId, notification);
        } else if (sdkVersion < 11) {

        } else if (sdkVersion >= 11) {
            // The builder result is kept so togglePlayback and RadioActivity can call build() again to
            // repost with updated views.
            notificationBuilder.setSmallIcon(R.drawable.app_logo).setAutoCancel(false)
                    .setOngoing(true).setContentIntent(pendingIntent)
                    .setContent(notificationView).setTicker("");

            startForeground(Constants.notificationId,
                    notificationBuilder.build());

        }
    }

    /**
     * Focus codes at or below zero are losses, whether transient or permanent, and positive codes
     * are gains. A loss pauses the player without clearing playing. A later gain therefore
     * restarts only a stream that was playing, and a pause the user chose is not undone.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        // Any loss of focus pauses playback, any gain resumes it
        if (focusChange <= 0) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } else {
            if (mediaPlayer != null && playing) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once, when the service is created, and given up in onDestroy. Focus
        // changes arrive in onAudioFocusChange.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onDestroy() {
        playing = false;
        audioManager.abandonAudioFocus(this);
        stopForeground(true);
        stopSelf();
    }

    /**
     * onPreExecute runs on the main thread: it creates the player and shows RadioActivity's static
     * progress dialog. doInBackground sets the source and prepares the player. onPostExecute, back
     * on the main thread, starts playback and dismisses the dialog. RadioActivity.progressDialog
     * must already be assigned, which RadioActivity.onCreate does.
     */
    public class PrepareStreamTask extends
            AsyncTask<Void, String, Void> {

        /**
         * Set only when prepare() returns normally.
         */
        private boolean prepared = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mediaPlayer = new MediaPlayer();
            RadioActivity.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(dataSource);
            } catch (IllegalArgumentException | SecurityException
                    | IllegalStateException e) {
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                // prepare() blocks until the stream is ready, which is why it runs in the
                // background. Failures leave prepared false, so onPostExecute does not call
                // start() on an unprepared player.
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (prepared) {
                try {
                    mediaPlayer.start();
                    playing = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // The dialog is dismissed whether or not playback started, so a failed prepare does
            // not leave it on screen.
            if (RadioActivity.progressDialog.isShowing())
                RadioActivity.progressDialog.dismiss();
        }
    }

    /**
     * A null intent or a null action is ignored. START_STICKY asks the system to recreate the
     * service after it is killed, and onStartCommand may then receive a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Constants.actionStartForeground)) {
                startForegroundNotification();
                // With no network the notification is still shown, but no player is created or
                // prepared.
                if (Helper.isNetworkAvailable(this))
                    new PrepareStreamTask().execute();
            } else if (intent.getAction().equals(Constants.actionPlay)) {
                togglePlayback();
            } else if (intent.getAction()
                    .equals(Constants.actionStopForeground)) {
                stopPlayback();
            }
        }
        return Service.START_STICKY;
    }
}
