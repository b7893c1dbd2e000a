/*
 * Checks what the main feed screen's live TV action starts for each configured type of live video,
 * and what the video screens then do. tapLiveTv adds a live_tv entry and a "livetv" toolbar action
 * to the feed config, starts the main screen, selects the third menu item and returns the intent
 * it started, or null. The player tests build NativeVideoPlayActivity from that intent and idle
 * the main looper so its setup runs. The share test skips the main screen and builds the live
 * screen directly with the config in place.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.video.LiveVideoActivity;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class LiveTvActionTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    /** Taps the main screen's live TV action with the config's live video of {@code type}; what it starts. */
    private Intent tapLiveTv(String type, String url) throws Exception {
        JSONObject config = FeedScreens.config();
        config.put("live_tv", new JSONObject().put("s", 1).put("type", type).put("url", url));
        // The action is appended after the config's Search and Polls actions, so it becomes menu
        // item 2.
        config.getJSONObject("design").getJSONObject("toolbar").getJSONArray("primaryactions")
                .put(new JSONObject().put("k", "livetv").put("toolTip", "Live TV"));
        MainActivityNewDesign activity = FeedScreens.startMainScreen(server, config);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Live TV", menu.getItem(2).getTitle().toString());
        // The item is handed straight to the activity's menu handler, as a tap on it would be.
        activity.onOptionsItemSelected(menu.getItem(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A second started activity would show here, so the tap starts at most one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return started;
    }

    @Test
    public void aWebLinkOpensInTheWebViewAndVidgyorOpensNothing() throws Exception {
        Intent web = tapLiveTv("weblink", "https://www.publisher.example/live");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.publisher.example/live", web.getStringExtra("url"));

        // For this type the tap starts nothing and tapLiveTv returns null; each call starts a new
        // main screen with its own config.
        assertNull(tapLiveTv("vidgyor", "https://www.publisher.example/live"));
    }

    @Test
    public void aNativeStreamPlaysInTheAppsPlayer() throws Exception {
        Intent intent = tapLiveTv("native", "https://live.publisher.example/channel/index.m3u8");
        assertEquals(NativeVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("native", intent.getStringExtra("video_url_type"));

        NativeVideoPlayActivity player = Robolectric.buildActivity(NativeVideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The player is read from the activity's private field "player".
        SimpleExoPlayer exoPlayer = ReflectionHelpers.getField(player, "player");
        // The stream reached the ready state and the progress bar is hidden.
        assertEquals(Player.STATE_READY, exoPlayer.getPlaybackState());
        assertEquals(View.GONE, player.findViewById(R.id.progressBar2).getVisibility());
    }

    @Test
    public void theLiveVideoOfAShortLinkIsSharedWithItsId() throws Exception {
        JSONObject config = FeedScreens.config();
        config.put("live_tv", new JSONObject().put("s", 1).put("type", "youtube").put("url", "https://youtu.be/abcdefghijk"));
        // Only the config is put in place; the live screen is built with no intent and no main
        // screen.
        FeedScreens.useConfig(config);
        LiveVideoActivity live = Robolectric.buildActivity(LiveVideoActivity.class).setup().get();
        live.findViewById(R.id.shareIV).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the share intent; its text begins with
        // the short link and a newline.
        Intent share = shadowOf(live).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://youtu.be/abcdefghijk\n"));
    }

    @Test
    public void aYouTubeVideoWithoutStreamsEndsInTheRetryMessage() throws Exception {
        Intent intent = tapLiveTv("youtube", "https://www.youtube.com/watch?v=abcdefghijk");
        assertEquals(NativeVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("youtube", intent.getStringExtra("video_url_type"));

        NativeVideoPlayActivity player = Robolectric.buildActivity(NativeVideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = player.findViewById(R.id.videoErrorTV);
        assertEquals(View.VISIBLE, error.getVisibility());
        // With no streams found the player shows the error text with the retry prompt instead of
        // playing.
        assertEquals("Some thing went wrong\nTap to retry", error.getText().toString());
    }
}
