/*
 * Exercises the app's push handling from message to screen. Data messages handed to
 * MyFirebaseMessagingService become system notifications, and their taps and action buttons lead
 * to screens or records. The toolbar's notification hub lists the site's past pushes page by page,
 * and NotificationControlActivity's switches change topic subscriptions and how pushes are shown.
 * Before each test, a language key and a config with push settings, an extra toolbar action and
 * live TV are put in use. push() returns the notification posted under the message's
 * notification_id, and tap() walks through the alert screen a notification opens.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.EPaper.GoToTitleActivity;
import com.ralvotor.whitelabel.awsPush.PushNotificationDailogActivity;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.commonActivites.NotificationControlActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.ActionReceiver;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

/** Pushes, the notification hub and the notification settings. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The Nation category's topic. The push preferences hold its subscription under this key,
     * empty while unsubscribed.
     */
    private static final String NATION_TOPIC = "arn:aws:sns:us-east-1:000000000000:nation";

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/notifications");

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void useSiteWithPush() throws Exception {
        // SELECTED_LANGUAGE_KEY decides whose notifications the hub asks for: testmeta here,
        // quietmeta in the empty-hub test.
        Helper.putStringPreference(app, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "testmeta");
        JSONObject config = FeedScreens.config();
        // The app ARN and the all-devices ARN are what the token test later finds in the push
        // preferences, and live_tv's url is what the live TV push opens.
        config.put("notf_s", 1).put("gcm_id", "sender").put("android_a_arn", "arn:aws:sns:us-east-1:000000000000:app/GCM/test")
                .put("aws_android_arn", "arn:aws:sns:us-east-1:000000000000:all")
                .put("live_tv", new JSONObject().put("s", 1).put("type", "native").put("url", "https://live.publisher.example/tv.m3u8"));
        config.getJSONObject("design").getJSONObject("toolbar").getJSONArray("primaryactions")
                .put(new JSONObject().put("k", "notification_hub").put("toolTip", "Notifications"));
        FeedScreens.useConfig(config);
    }

    private Notification push(Map<String, String> data) {
        // Only data is added, with no notification payload, so the service builds the notification
        // itself from these fields.
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        data.forEach(message::addData);
        // The service is set up and called directly, so no message passes through Firebase.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        // getNotification gives null when nothing was posted under that id, which the
        // master-switch check below depends on.
        return shadowOf(notifications).getNotification(Integer.parseInt(data.get("notification_id")));
    }

    private Notification breakingPush() {
        // Post 1000 is Nation story 1, and 7 is the id the notification is posted and tracked
        // under.
        return push(Map.of("type", "breaking_news", "alert", "Nation story 1 is breaking", "post_id", "1000",
                "sent_on", "1766480400", "notification_id", "7", "share_url", "https://www.publisher.example/story/1000"));
    }

    /** Taps the notification and the View button of the alert it opens; the intent that starts. */
    private Intent tap(Notification notification) throws Exception {
        // The content intent's saved Intent names the alert screen. Robolectric does not start it,
        // so it is built here and its View button pressed.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushNotificationDailogActivity.class.getName(), open.getComponent().getClassName());
        PushNotificationDailogActivity alert = Robolectric.buildActivity(PushNotificationDailogActivity.class, open).setup().get();
        alert.findViewById(R.id.tv_dialog_view).performClick();
        // Opening a story can involve a load first, so the wait is for any started activity to be
        // recorded.
        server.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(alert.isFinishing());
        // The alert starts the target through the application, so it is read from the
        // application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void breakingNewsPushIsShownAndItsTapOpensTheStory() throws Exception {
        Notification notification = breakingPush();
        assertEquals("Nation story 1 is breaking", notification.extras.getString(Notification.EXTRA_TEXT));
        // The push's sent_on is kept both as the last breaking time and as the current
        // notification time.
        assertEquals("1766480400", Helper.getStringPreference(app, MyFirebaseMessagingService.class.getName(), "breaking_sent_on"));
        assertEquals("1766480400", Helper.getStringPreference(app, MyFirebaseMessagingService.class.getName(), "notification_current_timestamp"));

        Intent story = tap(notification);
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The posts handed over for the story screen start with the pushed story.
        assertEquals("Nation story 1", PostListHolder.takePosts().get(0).title);
        // The tap is logged as notification_tap to both event channels, carrying the post id, the
        // push type and the notification id.
        assertEquals("1000", ShareCardTest.firebaseEvent("notification_tap").getString("id"));
        assertEquals("breaking_news", ShareCardTest.firebaseEvent("notification_tap").getString("type"));
        assertEquals("7", ShareCardTest.trackingEvent("notification_tap").get("notificationId"));
    }

    @Test
    public void titlePromotionOpensTheTitleLiveTvTheLiveVideoAndALinkPushTheWebPage() throws Exception {
        // A TITLE_PROMOTION push passes its content, 55, as the title id to open.
        Intent title = tap(push(Map.of("type", "TITLE_PROMOTION", "alert", "Today's edition is out", "content", "55",
                "sent_on", "1766480400", "notification_id", "8")));
        assertEquals(GoToTitleActivity.class.getName(), title.getComponent().getClassName());
        assertEquals("55", title.getStringExtra("title_id"));

        // The live TV push carries no URL; the video URL comes from the config's live_tv block.
        Intent live = tap(push(Map.of("type", "livetv_promotion", "alert", "We are live", "sent_on", "1766480400", "notification_id", "10")));
        assertEquals(NativeVideoPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("https://live.publisher.example/tv.m3u8", live.getStringExtra("video_url"));

        // A general push with weblink_url opens that URL in the web view.
        Intent link = tap(push(Map.of("type", "general", "alert", "Watch the results live", "weblink_url",
                "https://www.publisher.example/live", "sent_on", "1766480400", "notification_id", "9")));
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.publisher.example/live", link.getStringExtra("url"));
    }

    @Test
    public void shareAndBookmarkActionsOfAPush() throws Exception {
        Notification notification = breakingPush();
        // A push comes with Share first and Bookmark second.
        assertEquals("Share", notification.actions[0].title.toString());
        assertEquals("Bookmark", notification.actions[1].title.toString());

        // The action's saved Intent is given to a new ActionReceiver directly, as its broadcast
        // would be.
        new ActionReceiver().onReceive(app, shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share goes through a chooser. Its wrapped Intent holds the alert as subject and, as
        // text, the share URL followed by a blank line.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Nation story 1 is breaking", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://www.publisher.example/story/1000\n\n"));

        Intent bookmark = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        new ActionReceiver().onReceive(app, bookmark);
        assertTrue(FeedDatabaseHelper.getInstance(app).isBookmarked("1000"));
        // Bookmarking the same post again adds nothing and is answered with a toast.
        new ActionReceiver().onReceive(app, bookmark);
        assertEquals("Already in bookmarks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newTokenAndTheConfigsPushIdsRegisterTheDevice() {
        // A new token registers an endpoint under the config's app ARN and keeps the token. It
        // also subscribes to the all-devices topic, keeping the subscription under that topic's
        // name.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("device-token-1");
        SharedPreferences push = app.getSharedPreferences(PushManager.class.getName(), Context.MODE_PRIVATE);
        assertTrue(push.getString("endpoint_arn", "").startsWith("arn:aws:sns:us-east-1:000000000000:app/GCM/test/"));
        assertEquals("device-token-1", push.getString("endpoint_token", ""));
        assertTrue(push.getString("arn:aws:sns:us-east-1:000000000000:all", "").startsWith("arn:aws:sns:us-east-1:000000000000:all:"));
    }

    /** The main screen with the hub its Notifications action opens. */
    private MainActivityNewDesign openHub() throws Exception {
        MainActivityNewDesign main = FeedScreens.openMainScreen(server);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The hub is the third toolbar item, after the config's two.
        assertEquals("Notifications", menu.getItem(2).getTitle().toString());
        main.onOptionsItemSelected(menu.getItem(2));
        // Opening the hub finishes on the main looper, hence the idle before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The row of a list that shows all its rows. */
    private static View row(RecyclerView list, int position) {
        // An unspecified height lets the list lay out every row at once, where FeedScreens.rowAt
        // scrolls a single row into view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hubShowsTheSitesNotificationsPageByPageAndOpensThem() throws Exception {
        MainActivityNewDesign main = openHub();
        RecyclerView hub = main.findViewById(R.id.rv_notification_hub);
        // The first page, newest first, comes to 19 rows; scrolling to the end fetches the next
        // page, bringing 24.
        server.await(() -> hub.getAdapter().getItemCount() > 0);
        // newest first, without the other site's and the expired live TV promotion
        assertEquals(19, hub.getAdapter().getItemCount());
        // Row 0 is the newest, a web link push, whose type label is shown in expiredTV.
        assertEquals("Web Link", ((TextView) FeedScreens.rowAt(hub, 0).findViewById(R.id.expiredTV)).getText().toString());
        assertTrue(AppRunner.texts(FeedScreens.rowAt(hub, 1)).contains("Nation story 1 is breaking"));
        assertEquals("Update 22", ((TextView) FeedScreens.rowAt(hub, 2).findViewById(R.id.tv_hub_title)).getText().toString());

        FeedScreens.scrollToEnd(hub);
        server.await(() -> hub.getAdapter().getItemCount() == 24);
        // Update 1 is the oldest and so comes last, at index 23.
        assertEquals("Update 1", ((TextView) FeedScreens.rowAt(hub, 23).findViewById(R.id.tv_hub_title)).getText().toString());

        FeedScreens.rowAt(hub, 0).performClick();
        // A web link row opens at once, while a story row first loads its post, hence the wait
        // before the story screen is read.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.publisher.example/live", link.getStringExtra("url"));
        FeedScreens.rowAt(hub, 1).performClick();
        server.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(StoryDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hubOfASiteWithNoNotificationsSaysSoAndLinksToTheSystemSettings() throws Exception {
        Helper.putStringPreference(app, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "quietmeta");
        // With the app's notifications disabled, the hub's top bar leads to the system
        // notification settings.
        shadowOf(notifications).setNotificationsEnabled(false);
        MainActivityNewDesign main = openHub();
        TextView empty = main.findViewById(R.id.ll_no_internetTV);
        // quietmeta has no notifications, so the hub ends on its empty message.
        server.await(() -> "No notification to show.".contentEquals(empty.getText()));
        assertTrue(main.findViewById(R.id.ll_no_internet).isShown());

        main.findViewById(R.id.topRL).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void settingsSwitchesChangeWhatIsShownAndTheTopicSubscriptions() throws Exception {
        FeedScreens.openMainScreen(server);
        NotificationControlActivity settings = Robolectric.buildActivity(NotificationControlActivity.class).setup().get();
        RecyclerView categories = settings.findViewById(R.id.categoryRV);
        View nation = row(categories, 0);
        assertEquals("Nation", ((TextView) nation.findViewById(R.id.item)).getText().toString());
        assertEquals("Cricket", ((TextView) row(categories, 1).findViewById(R.id.item)).getText().toString());

        SharedPreferences push = app.getSharedPreferences(PushManager.class.getName(), Context.MODE_PRIVATE);
        Switch nationSwitch = nation.findViewById(R.id.item_iconIV);
        // Nation starts subscribed. Switching it off clears its topic entry, and switching it on
        // stores a new subscription that starts with the topic and a colon.
        assertTrue(nationSwitch.isChecked());
        nationSwitch.setChecked(false);
        assertEquals("", push.getString(NATION_TOPIC, ""));
        nationSwitch.setChecked(true);
        assertTrue(push.getString(NATION_TOPIC, "").startsWith(NATION_TOPIC + ":"));

        // sound off: the push comes without sound
        RecyclerView controls = settings.findViewById(R.id.notification_controlLV);
        ((Switch) row(controls, 1).findViewById(R.id.item_iconIV)).setChecked(false);
        // Row 1 of the controls list is the sound switch. Once it is off, the next breaking push
        // has DEFAULT_SOUND cleared in its defaults.
        assertEquals(0, breakingPush().defaults & Notification.DEFAULT_SOUND);

        // the master switch off: the endpoint is off and pushes are no longer shown
        notifications.cancelAll();
        ((Switch) settings.findViewById(R.id.notificationTB)).setChecked(false);
        // The master switch disables the endpoint. Because the earlier notifications were
        // cancelled first, a null for id 7 below can only mean the new push was not posted.
        assertFalse(push.getBoolean("endpoint_enabled", true));
        assertNull(breakingPush());
    }
}
