package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.feedList;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.page;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.rowAt;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.startMainScreen;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.titleAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.cache.AutoCategoryReceiver;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

/**
 * The personalised feed: the categories chosen on its card, or those the story-view tracker
 * finds most read, with their stories kept in Room.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalisedFeedTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    private final AppRunner runner = new AppRunner();

    /** The store and the tracker's categories outlive the Application of one test. */
    @Before
    public void forgetStories() {
        // Nulling the static "instance" field drops the database object an earlier test created,
        // so its stored stories cannot leak into this test through it.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        // The list lives on a companion object, so without clearing it the second test's set
        // comparison could include categories left over from the first.
        AutoCategoryReceiver.Companion.getCategoryList().clear();
    }

    /** Opens My Feed from the main screen's drawer. */
    private Activity openMyFeed(MainActivityNewDesign main) {
        ((ExpandableListView) main.findViewById(R.id.drawerList)).performItemClick(null, 8, 0);
        // The drawer click only records the next intent; nothing runs until runner.start launches
        // that intent.
        return runner.start(shadowOf(main).getNextStartedActivity());
    }

    /** Taps the chooser's row of the category {@code name}. */
    private static void choose(View chooser, String name) {
        // Idling the main looper first lets the chooser bind its rows, so withText can find the
        // name; the text's grandparent is the row that takes the click.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) AppRunner.withText(chooser, name).getParent().getParent()).performClick();
    }

    @Test
    public void theChosenCategoriesStoriesAreShownAndKeptForOffline() throws Exception {
        MainActivityNewDesign main = startMainScreen(server);
        Activity feed = openMyFeed(main);
        RecyclerView list = feed.findViewById(R.id.latestStoriesRV);
        // before a choice every story is shown
        server.await(() -> list.getAdapter().getItemCount() == 27);

        View chooser = feed.findViewById(R.id.categoriesRV);
        choose(chooser, "Cricket");
        // Of the 27 stories, only the chosen category's single story remains.
        server.await(() -> list.getAdapter().getItemCount() == 1);
        choose(chooser, "Football");
        // Choices add up rather than replace: a second choice gives two rows, in the order the
        // categories were chosen.
        server.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Cricket story", titleAt(list, 0));
        assertEquals("Football story", titleAt(list, 1));
        // The choice is saved as a bracketed list of ids in the preferences file named after
        // MainActivityNewDesign, in choice order, Cricket then Football.
        assertEquals("[121, 122]", Helper.getStringPreference(feed, MainActivityNewDesign.class.getName(), "preferCategory0"));

        // offline, the chosen categories' stories come from the store, with no chooser
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the screen see itself offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A fresh intent for the same class builds a new instance, which has to fill its list
        // without the network.
        Activity again = runner.start(new Intent(app, feed.getClass()));
        RecyclerView stored = again.findViewById(R.id.latestStoriesRV);
        server.await(() -> stored.getAdapter().getItemCount() == 2);
        assertEquals("Football story", titleAt(stored, 1));
        assertFalse(again.findViewById(R.id.categoriesRV).isShown());
    }

    @Test
    public void theCategoriesReadPastTheScoreShareMakeTheFeed() throws Exception {
        JSONObject config = FeedScreens.config();
        config.getJSONObject("settings").getJSONObject("cms_features")
                .put("auto_notification", new JSONObject().put("s", 1).put("sync_time", "1d").put("s_p", "30"));
        MainActivityNewDesign main = startMainScreen(server, config);
        // two stories of Nation and In Brief, one of Cricket and Sports
        RecyclerView nation = feedList(server, page(main, 1));
        // Each tap only queues an intent; runner.start is what actually opens each story.
        for (int position : new int[]{0, 1}) {
            rowAt(nation, position).performClick();
            runner.start(shadowOf(main).getNextStartedActivity());
        }
        // Page 2 holds its own pager, so the list comes from that pager's current inner page.
        RecyclerView cricket = feedList(server, FeedScreens.currentPage(page(main, 2).findViewById(R.id.pager)));
        rowAt(cricket, 0).performClick();
        runner.start(shadowOf(main).getNextStartedActivity());
        // Drains work posted by the three story openings before the sync time is rewritten.
        shadowOf(Looper.getMainLooper()).idle();

        // a day later the main screen starts the tracker's sync again
        main.getSharedPreferences("mitaza.trackerlib.sync", Context.MODE_PRIVATE).edit()
                .putLong("last_sync_time", System.currentTimeMillis() - 86400001L).commit();
        main = FeedScreens.openMainScreen(server);
        shadowOf(Looper.getMainLooper()).idle();
        // Views counted as Nation 2, In Brief 2, Cricket 1 and Sports 1 make six; two of six is
        // about 33 %, past the share of 30, while one of six is about 17 %, below it, so only two
        // ids remain. TreeSet ignores order and duplicates.
        assertEquals(new TreeSet<>(List.of("11", "15")), new TreeSet<>(AutoCategoryReceiver.Companion.getCategoryList()));

        RecyclerView list = openMyFeed(main).findViewById(R.id.latestStoriesRV);
        // The feed now holds the tracked categories' 25 stories, headed by a Nation story.
        server.await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("Nation story 1", titleAt(list, 0));
    }
}
