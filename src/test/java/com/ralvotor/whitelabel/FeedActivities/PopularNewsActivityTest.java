package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.other.utilities.CarouselPagerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class PopularNewsActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/search");

    /** The test config with the popular posts of the last 3 days and their daily alarm. */
    private static JSONObject popularConfig() throws Exception {
        JSONObject config = FeedScreens.config();
        config.getJSONObject("settings").getJSONObject("cms_features")
                .put("pnews", new JSONObject().put("s", 1).put("t", "18:30").put("title", "Most read").put("count", 5).put("d", 3));
        return config;
    }

    @Test
    public void theDrawersPopularRowShowsTheMostReadPostsOfTheDays() throws Exception {
        // Marks the three post ids as sent today before the main screen starts.
        SearchActivityNewTest.sentToday(server, "4001", "4002", "4003");
        MainActivityNewDesign main = FeedScreens.startMainScreen(server, popularConfig());
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        ExpandableListAdapter rows = drawer.getExpandableListAdapter();
        // The row is found by its group name rather than a fixed position; clicking it only
        // records the intent.
        for (int i = 0; i < rows.getGroupCount(); i++) {
            if (((Category) rows.getGroup(i)).name.equals("Popular News")) {
                drawer.performItemClick(null, i, 0);
            }
        }
        // The recorded intent is then taken through the activity's lifecycle up to resumed.
        PopularNewsActivity popular = Robolectric.buildActivity(PopularNewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = popular.findViewById(R.id.popularNewsViewPager);
        server.await(() -> pager.getAdapter() != null);
        assertEquals("Most read", ((TextView) popular.findViewById(R.id.titleTextView)).getText().toString());
        // the site's posts of the window, most read first; the older, more read one is left out
        List<String> titles = new ArrayList<>();
        // "posts" is read by reflection, in the order the activity holds them.
        for (NewsItem post : ReflectionHelpers.<List<NewsItem>>getField(popular, "posts")) {
            titles.add(post.title);
        }
        assertEquals(List.of("Parties file their candidate lists", "Commission reviews the voter rolls", "Election dates announced"), titles);
        // getRealCount, not getCount, is compared with the three posts.
        assertEquals(3, ((CarouselPagerAdapter) pager.getAdapter()).getRealCount());
        assertTrue(AppRunner.texts(pager).contains("Parties file their candidate lists"));

        // a tap on the card opens the story
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart and sharing the same down time, make a
        // tap on the pager's card.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling for a second lets the tap's posted work run before the story intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent story = SearchActivityNewTest.storyIntent(popular);
        // The intent carries the position as a string, and it indexes the list PostListHolder
        // hands over; here it resolves to the first, most read title.
        assertEquals("Parties file their candidate lists", PostListHolder.takePosts().get(Integer.parseInt(story.getStringExtra("position"))).title);
    }

    @Test
    public void theDailyAlarmsNotificationOpensThePopularPosts() throws Exception {
        FeedScreens.useConfig(popularConfig());
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // the app's start schedules it daily at the config's time
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm repeats every day, and its trigger's local hour and minute must match the
        // config's 18:30.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(List.of(18, 30), List.of(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));

        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Most read", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent must target PopularNewsActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PopularNewsActivity.class.getName(), open.getComponent().getClassName());
    }
}
