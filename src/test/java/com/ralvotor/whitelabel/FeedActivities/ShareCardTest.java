/*
 * Tests the brief cards on main-screen page 4: the share card sent through a bottom sheet of apps,
 * a single sheet even while images load on other threads, and a native ad slot that gets no fill.
 * The static helpers are shared with the search and story screen tests. firebaseEvent and
 * trackingEvent read back the last matching recorded event, installChatApp registers one app that
 * accepts a send, and pickTheOnlyAppOfTheSheet taps that app in the newest sheet. The share intent
 * is then read from the activity's started intents.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.CustomShare.widget.GridRecyclerView;
import com.ralvotor.whitelabel.eesanje.R;
import com.tracking.sdk.TrackingSdk;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

/**
 * The brief cards' share card (the sheet lists the apps that take it, the chosen one starts) and
 * their native ad slot.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCardTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    /** The last event of {@code name} that the Firebase Analytics stand-in holds. */
    public static Bundle firebaseEvent(String name) {
        return firebaseEvent(name, null);
    }

    /** The last event of {@code name} for the post {@code postId} (any post if null) that the Firebase Analytics stand-in holds. */
    public static Bundle firebaseEvent(String name, String postId) {
        // Reads the private "events" list of the FirebaseAnalytics instance by reflection; events
        // are scanned from the end, so the latest match wins.
        List<Bundle> events = ReflectionHelpers.getField(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()), "events");
        for (int i = events.size() - 1; i >= 0; i--) {
            // A null postId matches any post; when no event matches, the method returns null and a
            // caller's getString on it throws.
            if (name.equals(events.get(i).getString("event_name")) && (postId == null || postId.equals(events.get(i).getString("postId")))) return events.get(i);
        }
        return null;
    }

    /** The last event of {@code name} that the TrackingSdk stand-in holds. */
    public static HashMap<String, String> trackingEvent(String name) {
        return trackingEvent(name, null);
    }

    /** The last event of {@code name} for the post {@code postId} (any post if null) that the TrackingSdk stand-in holds. */
    public static HashMap<String, String> trackingEvent(String name, String postId) {
        // Here the events sit in a static "events" field of TrackingSdk, each a map of string keys
        // and values, scanned from the end the same way.
        List<HashMap<String, String>> events = ReflectionHelpers.getStaticField(TrackingSdk.class, "events");
        for (int i = events.size() - 1; i >= 0; i--) {
            if (name.equals(events.get(i).get("event_name")) && (postId == null || postId.equals(events.get(i).get("postId")))) return events.get(i);
        }
        return null;
    }

    /** Storage permission granted and a chat app that takes shared images and text; returns its share activity. */
    public static ComponentName installChatApp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("text/plain");
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(chat, filter);
        return chat;
    }

    /** Taps the one app that the share sheet showing lists. */
    public static void pickTheOnlyAppOfTheSheet() {
        // Takes the newest dialog as the sheet; the cast fails if the last dialog shown is some
        // other kind.
        BottomSheetDialog sheet = (BottomSheetDialog) AppRunner.dialogs().get(AppRunner.dialogs().size() - 1);
        GridRecyclerView grid = AppRunner.find(sheet.getWindow().getDecorView(), GridRecyclerView.class);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The sheet must list exactly one app, the one installChatApp added.
        assertEquals(1, adapter.getItemCount());
        // Creates and binds a holder for position 0 with view type 0 by hand, then clicks its item
        // view, which runs the click handling the adapter binds.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
    }

    @Test
    public void theChosenAppGetsTheCardAndTheShareIsTracked() throws Exception {
        ComponentName chat = installChatApp();
        MainActivityNewDesign activity = FeedScreens.startMainScreen(server);
        ViewPager cards = FeedScreens.page(activity, 4).findViewById(R.id.vPager);
        server.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0);
        // Consumes an intent already queued before the share tap, so the getNextStartedActivity
        // after the sheet returns the share itself.
        shadowOf(activity).getNextStartedActivity();
        FeedScreens.currentPage(cards).findViewById(R.id.shareLL).performClick();
        // Advances the main looper by 500 ms so delayed work between the tap and the sheet
        // appearing has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        pickTheOnlyAppOfTheSheet();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(chat, started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("image/*", started.getType());
        assertNotNull(started.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text is the title, a newline, the story link and a newline, then whatever follows.
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).startsWith("Nation story 1\nhttps://www.publisher.example/story/1000\n"));

        assertEquals("1000", firebaseEvent("post_share").getString("postId"));
        assertEquals("android-os-share", firebaseEvent("post_share").getString("sharedVia"));
        assertEquals("1000", trackingEvent("post_share").get("postId"));
    }

    @Test
    public void aCardWithAnImageOpensOneShareSheet() throws Exception {
        installChatApp();
        String image = "https://cache.example/images/1000.jpg";
        // Gives post 1000 the same URL for its th, m and l images, so the card has an image to
        // fetch before sharing.
        server.store().find("posts", "id", "1000").put("image", new JSONObject().put("th", image).put("m", image).put("l", image));
        MainActivityNewDesign activity = FeedScreens.startMainScreen(server);
        ViewPager cards = FeedScreens.page(activity, 4).findViewById(R.id.vPager);
        server.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0);
        FeedScreens.currentPage(cards).findViewById(R.id.shareLL).performClick();
        server.await(() -> !AppRunner.dialogs().isEmpty());
        // Picasso answers on its own threads: once they have had time to, still one sheet shows
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, AppRunner.dialogs().size());
    }

    @Test
    public void theBriefsNativeAdSlotStaysAsLaidOutOnNoFill() throws Exception {
        JSONObject config = FeedScreens.config();
        // Turns on brief native ads in the feed ads config, with every "s" flag set to 1, ad unit
        // "brief-unit" and count 3.
        config.getJSONObject("settings").getJSONObject("ads").put("feed", new JSONObject()
                .put("s", 1).put("nativeAdsConfig", new JSONObject().put("s", 1)
                        .put("brief", new JSONObject().put("s", 1).put("adunit", "brief-unit").put("count", 3))));
        MainActivityNewDesign activity = FeedScreens.startMainScreen(server, config);
        ViewPager cards = FeedScreens.page(activity, 4).findViewById(R.id.vPager);
        // Waits for the card pager to reach its full count with the ad slots placed.
        server.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 29);
        cards.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup slot = FeedScreens.currentPage(cards).findViewById(R.id.fl_adplaceholder);
        // With no ad returned, the placeholder stays empty yet visible, so the layout keeps its
        // place.
        assertEquals(0, slot.getChildCount());
        assertEquals(View.VISIBLE, slot.getVisibility());
        Bundle failed = firebaseEvent("monetization");
        assertEquals("Native - brief", failed.getString("location"));
        // The failed load is logged as a "monetization" event with location "Native - brief" and
        // status 0.
        assertEquals(0, failed.getInt("status"));

        cards.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // The card after the ad slot is a normal story again.
        assertEquals("Nation story 4", ((TextView) FeedScreens.currentPage(cards).findViewById(R.id.textView)).getText().toString());
    }
}
