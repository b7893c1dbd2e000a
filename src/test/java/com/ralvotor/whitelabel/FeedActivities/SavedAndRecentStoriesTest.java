/*
 * Drives the main screen under Robolectric, with the rule's feed data, to check the saved-stories
 * and recent-stories lists that the drawer opens. The first test saves one feed card through its
 * menu and opens drawer entry 10. It then calls the list's swipe callback directly and answers the
 * confirm dialog both ways, checking the list, the empty view and the bookmark table after each
 * answer. The second test opens two feed stories in full and opens drawer entry 11. It checks
 * their order there and that a row starts the story screen again.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.feedList;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.page;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.rowAt;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.startMainScreen;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.titleAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.eesanje.R;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServerRule;

/**
 * Saved stories and recently read stories, reached from the main screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAndRecentStoriesTest {

    /**
     * JUnit applies the rule around each test, and every FeedScreens helper below takes it as the
     * server the screens fetch from.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    /** Taps the drawer row at {@code position} and starts the screen it opens. */
    private static Activity openFromDrawer(MainActivityNewDesign main, int position) {
        ((ExpandableListView) main.findViewById(R.id.drawerList)).performItemClick(null, position, 0);
        // The click only records a start request on the main screen's shadow; AppRunner then
        // builds the activity from that intent, so the caller gets a running screen rather than an
        // intent.
        return new AppRunner().start(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Finds the list first and then idles the main looper, so adapter work posted while the screen
     * started runs before callers read counts or titles.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void aStorySavedFromItsCardIsListedAndSwipedAwayAfterTheConfirm() throws Exception {
        JSONObject config = FeedScreens.config();
        // Turns on the card context menu in cms_features; the toolbar_menu save action used two
        // lines below depends on it.
        config.getJSONObject("settings").getJSONObject("cms_features").put("is_context_menu", 1);
        MainActivityNewDesign main = startMainScreen(server, config);
        RecyclerView feed = feedList(server, page(main, 1));
        Toolbar cardMenu = rowAt(feed, 3).findViewById(R.id.toolbar_menu);
        // The saved list is later expected to hold "Nation story 3", the title of feed row 3.
        cardMenu.getMenu().performIdentifierAction(R.id.save, 0);

        Activity saved = openFromDrawer(main, 10);
        RecyclerView list = list(saved);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Nation story 3", titleAt(list, 0));

        // a swipe asks first; cancel keeps the story, remove deletes it and shows the empty state
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        // ItemTouchHelper keeps its callback in a private mCallback field, which reflection reads
        // so onSwiped can be called without faking a drag. The helper is taken as the list's first
        // item decoration, because ItemTouchHelper attaches itself as one.
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        AlertDialog confirm = (AlertDialog) AppRunner.dialogs().get(0);
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal's posted work before the assertion, so a removal made on cancel would
        // already show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nation story 3", titleAt(list, 0));

        // The second swipe goes the other way, RIGHT, and is expected to raise the same confirm
        // dialog, looked up again at index 0.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        confirm = (AlertDialog) AppRunner.dialogs().get(0);
        assertEquals("Remove From Favorites", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(saved.findViewById(R.id.RL_no_data).isShown());
        // Checks the bookmark table as well as the adapter, so the removal has to reach storage
        // and not just the screen.
        assertEquals(0, FeedDatabaseHelper.getInstance(main).getBookmarks().size());
    }

    @Test
    public void storiesReadAreListedInRecentStoriesNewestFirstAndOpenAgain() throws Exception {
        MainActivityNewDesign main = startMainScreen(server);
        RecyclerView feed = feedList(server, page(main, 1));
        AppRunner runner = new AppRunner();
        // Rows 0 and 3 are opened in that order, and each story screen is really started so that
        // its read is recorded. Recent stories then lists 3 before 1, which is newest first.
        for (int position : new int[]{0, 3}) {
            rowAt(feed, position).performClick();
            runner.start(shadowOf(main).getNextStartedActivity());
        }

        Activity recent = openFromDrawer(main, 11);
        RecyclerView list = list(recent);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Nation story 3", titleAt(list, 0));
        assertEquals("Nation story 1", titleAt(list, 1));
        // Row 1 is "Nation story 1", the older of the two reads; it has to start the story screen
        // again.
        rowAt(list, 1).performClick();
        assertEquals(StoryDetailActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
    }
}
