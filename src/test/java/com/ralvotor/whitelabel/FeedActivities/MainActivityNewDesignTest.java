/*
 * Exercises the feed build's main screen against the feed fixtures: toolbar actions, drawer and
 * tabs built from the config and the visible categories, the home's sections, a category feed's
 * paging and pull to refresh, recreation, opening stories and web pages, and a poll vote from the
 * home card. Most tests start the screen through FeedScreens with the default or an edited config,
 * reach a page with page and its list with feedList, then read rows with rowAt and titleAt. When a
 * test goes on into a started activity, it builds that activity by hand from the intent. The poll
 * test reads rows and the button with PollsActivityTest's helpers.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.feedList;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.page;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.rowAt;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.scrollToEnd;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.startMainScreen;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.titleAt;
import static com.ralvotor.whitelabel.FeedActivities.PollsActivityTest.button;
import static com.ralvotor.whitelabel.FeedActivities.PollsActivityTest.row;
import static com.ralvotor.whitelabel.FeedActivities.PollsActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.polls.PollsActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewDesignTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    @Test
    public void toolbarDrawerAndTabsShowTheConfigAndTheVisibleCategories() throws Exception {
        MainActivityNewDesign activity = startMainScreen(server);

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Only Search and Polls: the default config has no live TV action.
        assertEquals(2, menu.size());
        assertEquals("Search", menu.getItem(0).getTitle().toString());
        assertEquals("Polls", menu.getItem(1).getTitle().toString());

        // the home, then the visible categories of the site
        assertEquals(List.of("HOME", "NATION", "SPORTS", "ABOUT", "IN BRIEF"), FeedScreens.tabTitles(activity.findViewById(R.id.tabs)));

        // the pages, then the app's screens; with tabs at the top a category's children are its page's tabs
        ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(R.id.drawerList)).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        // Each group of the drawer holds a Category; its name is the row's text.
        for (int i = 0; i < drawer.getGroupCount(); i++) {
            rows.add(((Category) drawer.getGroup(i)).name);
        }
        assertEquals(List.of("Home", "Nation", "Sports", "About", "In Brief", "Notifications", "Weather", "Popular News",
                "My Feed", "Polls", "Saved Articles", "Recent Stories", "Login", "Settings"), rows);
        assertEquals(0, drawer.getChildrenCount(2));
        assertEquals(List.of("CRICKET", "FOOTBALL"), FeedScreens.tabTitles(page(activity, 2).findViewById(R.id.tabs)));

        // a page's row turns to the page, a screen's row opens the screen, as the toolbar actions do
        ExpandableListView drawerList = activity.findViewById(R.id.drawerList);
        // With no group expanded a flat position equals the group index, so 2 is Sports and 13 is
        // Settings.
        drawerList.performItemClick(null, 2, 0);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        drawerList.performItemClick(null, 13, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Item 1 is Polls; the "screen" extra tells the polls screen it was opened from the menu.
        activity.onOptionsItemSelected(menu.getItem(1));
        Intent polls = shadowOf(activity).getNextStartedActivity();
        assertEquals(PollsActivity.class.getName(), polls.getComponent().getClassName());
        assertEquals("menu", polls.getStringExtra("screen"));
    }

    @Test
    public void withTheSlidingDrawerACategorysRowOpensToItsChildrenAndAChildOpensItsTab() throws Exception {
        JSONObject config = FeedScreens.config();
        // With the sliding drawer and no "s" key in the submenu, a category row expands to its
        // children instead of turning the page.
        config.getJSONObject("design").getJSONObject("menu").put("type", "LeftSlidingMenuDrawer").getJSONObject("submenu").remove("s");
        MainActivityNewDesign activity = startMainScreen(server, config);
        ExpandableListView drawerList = activity.findViewById(R.id.drawerList);
        drawerList.performItemClick(null, 2, 0);
        assertTrue(drawerList.isGroupExpanded(2));

        // the rows under Sports are Cricket (3) and Football (4)
        drawerList.performItemClick(null, 4, 0);
        // Idling a second lets the page change and then the inner tab change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // The outer pager is on Sports (2) and Sports' own pager on its second tab, Football.
        assertEquals(1, ((ViewPager) FeedScreens.currentPage(pager).findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aDesignWithoutAToolbarStyleShowsTheCategoriesWithTheDefaults() throws Exception {
        JSONObject config = FeedScreens.config();
        // With no toolbar style in the design the tabs still list the home and the visible
        // categories.
        config.getJSONObject("design").remove("toolbar");
        MainActivityNewDesign activity = startMainScreen(server, config);
        assertEquals(List.of("HOME", "NATION", "SPORTS", "ABOUT", "IN BRIEF"), FeedScreens.tabTitles(activity.findViewById(R.id.tabs)));
    }

    @Test
    public void homeShowsItsSectionsWithTheirCategorysPostsAndTheRunningPolls() throws Exception {
        RecyclerView home = feedList(server, page(startMainScreen(server), 0));
        // a custom category's banner, the row of a category's stories, the card of the running polls
        assertEquals(3, home.getAdapter().getItemCount());
        // The rows fill only once the server answers, hence a wait for each.
        server.await(() -> AppRunner.texts(rowAt(home, 1)).contains("Nation story 1"));
        server.await(() -> AppRunner.texts(rowAt(home, 2)).contains("Will it rain tomorrow?"));
    }

    @Test
    public void categoryFeedShowsItsPostsAndPollAndPagesOnScrollUntilTheEnd() throws Exception {
        MainActivityNewDesign activity = startMainScreen(server);
        View nation = page(activity, 1);
        RecyclerView list = feedList(server, nation);

        // the first page of 20 posts, with the category's running poll at its position (2)
        assertEquals(21, list.getAdapter().getItemCount());
        // The poll takes position 2, so rows 0 and 1 are stories 1 and 2 and row 3 is story 3: 20
        // posts plus the poll make 21 rows.
        assertEquals("Nation story 1", titleAt(list, 0));
        assertEquals("Will it rain tomorrow?", ((TextView) rowAt(list, 2).findViewById(R.id.pollTV)).getText().toString());
        assertEquals("Nation story 3", titleAt(list, 3));

        // Reaching the end loads the next page: five more posts make 26 rows, and with the poll at
        // 2 row 25 is story 25.
        scrollToEnd(list);
        server.await(() -> list.getAdapter().getItemCount() == 26);
        assertEquals("Nation story 25", titleAt(list, 25));

        // the page after the last one has no posts: the list stays and the loading strip goes
        scrollToEnd(list);
        // The loading strip hides once the empty page has arrived, and the count stays at 26.
        server.await(() -> nation.findViewById(R.id.ll_load_more).getVisibility() == View.GONE);
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void pullingTheFeedDownLoadsItsFirstPageAfresh() throws Exception {
        MainActivityNewDesign activity = startMainScreen(server);
        RecyclerView list = feedList(server, page(activity, 1));
        // The store's first post is changed before the refresh, so only a fresh load can show the
        // new title.
        server.store().find("posts", "id", "1000").put("t", "Nation story 1, updated");

        // the pull gesture ends in the layout's refresh listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The private mListener field of SwipeRefreshLayout is read by reflection from the list's
        // parent and called directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        server.await(() -> "Nation story 1, updated".equals(titleAt(list, 0)));

        // the page after it comes once at the end of the refreshed list
        scrollToEnd(list);
        server.await(() -> list.getAdapter().getItemCount() >= 26);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After waiting for at least 26 rows and idling a further second, exactly 26 proves the
        // next page was added once and not twice.
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryPageStillShowsItsFeedAfterTheMainScreenIsRecreated() throws Exception {
        FeedScreens.useConfig(FeedScreens.config());
        // The screen is built by hand so its controller is kept for recreate.
        ActivityController<MainActivityNewDesign> screen = Robolectric.buildActivity(MainActivityNewDesign.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityNewDesign.class)).setup();
        server.await(() -> ((ViewPager) screen.get().findViewById(R.id.pager)).getAdapter().getCount() > 0);
        page(screen.get(), 1);
        MainActivityNewDesign activity = screen.recreate().get();
        server.await(() -> ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        assertEquals("Nation story 1", titleAt(feedList(server, page(activity, 1)), 0));
        // The recreated screen shows the feed without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingAPostOpensItsStory() throws Exception {
        MainActivityNewDesign activity = startMainScreen(server);
        RecyclerView list = feedList(server, page(activity, 1));
        // Row 3 is Nation story 3, the poll being at row 2.
        rowAt(list, 3).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // currentPage returns the story pager's shown page.
        View page = FeedScreens.currentPage(story.findViewById(R.id.pager));
        assertEquals("Nation story 3", ((TextView) page.findViewById(R.id.storyTitle)).getText().toString());
    }

    @Test
    public void aStoryReadFromASubcategoryTabIsShownAsReadOnReturn() throws Exception {
        JSONObject config = FeedScreens.config();
        // The is_read feature makes rows of read stories dimmed.
        config.getJSONObject("settings").getJSONObject("cms_features").put("is_read", 1);
        MainActivityNewDesign activity = startMainScreen(server, config);
        // The Sports page's inner pager shows Cricket first.
        View cricket = FeedScreens.currentPage(page(activity, 2).findViewById(R.id.pager));
        RecyclerView list = feedList(server, cricket);
        rowAt(list, 0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // The story's result is handed back to the main screen as on return, which dims the title
        // of row 0.
        shadowOf(activity).receiveResult(intent, shadowOf(story).getResultCode(), shadowOf(story).getResultIntent());
        int dimmed = ContextCompat.getColor(activity, R.color.dim_foreground_dark);
        assertEquals(dimmed, ((TextView) rowAt(list, 0).findViewById(R.id.featuredCellTitle)).getCurrentTextColor());
    }

    @Test
    public void webCategoryShowsItsPage() throws Exception {
        MainActivityNewDesign activity = startMainScreen(server);
        // Page 3 is About, a web category; the shadow records the last URL the WebView loaded.
        WebView web = page(activity, 3).findViewById(R.id.web_view);
        assertEquals("https://www.publisher.example/about", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aVoteFromTheHomePollCardIsCountedByTheServerAndTheReopenedPollShowsItVoted() throws Exception {
        PollsActivityTest.useConfigWithPollColours();
        MainActivityNewDesign main = FeedScreens.openMainScreen(server);
        RecyclerView home = feedList(server, page(main, 0));
        server.await(() -> AppRunner.texts(rowAt(home, 2)).contains("Will it rain tomorrow?"));
        ((ViewPager) rowAt(home, 2).findViewById(R.id.zoomVP)).getChildAt(0).findViewById(R.id.pollIV).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("home", opened.getStringExtra("screen"));

        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class, opened).setup().get();
        // The server starts with 3 votes for Yes and 1 for No; a vote for No makes 3 and 2 of 5,
        // that is 60 and 40 per cent.
        server.await(() -> rows(polls).equals(List.of("Yes 75.00 %", "No 25.00 %")));
        row(polls, 1).performClick();
        // The button sends the vote, then turns into Share.
        button(polls).performClick();
        server.await(() -> rows(polls).equals(List.of("Yes 60.00 %", "No 40.00 %")));
        assertEquals(2, server.store().find("polls", "id", "501").getJSONArray("options").getJSONObject(1).getInt("vote_count"));
        assertEquals("Share", button(polls).getText().toString());

        // Reopened with the same intent, the poll shows the vote: Share, the voted row disabled
        // and marked with its left bar, the other row unmarked.
        PollsActivity again = Robolectric.buildActivity(PollsActivity.class, opened).setup().get();
        server.await(() -> rows(again).size() == 2);
        assertEquals("Share", button(again).getText().toString());
        assertFalse(row(again, 1).isEnabled());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.leftBar).getVisibility());
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.leftBar).getVisibility());
    }
}
