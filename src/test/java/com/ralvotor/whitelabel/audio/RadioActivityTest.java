/*
 * Drives the radio screen's play button into MediaPlayerService, then the service's notification
 * actions, and checks both the player and the screen's button icon. The activity only asks for the
 * service, so the test builds the service from that request and calls onStartCommand with each
 * action. The main looper is idled after each call so the updates the service posts reach the
 * screen. The shadow media player is given the data source's media info up front, and the
 * choreographer is paused so the endless animation cannot keep the looper busy.
 */
package com.ralvotor.whitelabel.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import com.ralvotor.whitelabel.FeedActivities.FeedScreens;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    @Test
    public void playStartsTheStreamInTheForegroundAndTheNotificationsActionsPauseAndStopIt() throws Exception {
        FeedScreens.useConfig(FeedScreens.config());
        // the spinning disc's endless animation gets no frames while the looper idles
        ShadowChoreographer.setPaused(true);
        // the host's media player knows the service's stream (its dataSource as the app leaves it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(""), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Clears the service's static instance so this test starts without one from an earlier
        // test in the same JVM.
        ReflectionHelpers.setStaticField(MediaPlayerService.class, "instance", null);
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        ImageView playButton = activity.findViewById(R.id.playBT);
        playButton.performClick();

        // Clicking play only records a started-service intent in the shadow; nothing runs until
        // the test builds the service from it.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(Constants.actionStartForeground, start.getAction());
        // create() then startCommand follow the order the system uses to start a service; the last
        // argument is the start id, which the later calls carry on as 2, 3 and 4.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(RadioActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        MediaPlayer player = service.mediaPlayer;
        // Playback starts some time after the start command, so the loop sleeps and advances the
        // looper in 10 ms steps, giving up after 500 rounds, about 5 s of real time.
        for (int i = 0; i < 500 && !player.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(player.isPlaying());

        // the notification's play button toggles the stream and the screen hears it
        service.onStartCommand(new Intent(service, MediaPlayerService.class).setAction(Constants.actionPlay), 0, 2);
        // Idling lets the state change the service posts reach the activity before the icon is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // getCreatedFromResId tells which resource the button's current drawable came from; after
        // the pause it is the play icon again.
        assertEquals(R.drawable.apollo_holo_dark_play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        service.onStartCommand(new Intent(service, MediaPlayerService.class).setAction(Constants.actionPlay), 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // A second actionPlay resumes playback, so the action toggles rather than only pausing.
        assertTrue(player.isPlaying());

        // its collapse button stops the service, and the screen shows it stopped
        service.onStartCommand(new Intent(service, MediaPlayerService.class).setAction(Constants.actionStopForeground), 0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The stop action ends with the service calling stopSelf, which the shadow records.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.apollo_holo_dark_play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        // The default false makes this fail unless the stop wrote "FirstTime" as true into the
        // activity's preferences.
        assertTrue(RadioActivity.getPreferences(activity).getBoolean("FirstTime", false));
    }
}
