/*
 * Tests the search screen opened by the main screen's first toolbar action. sentToday rewrites
 * chosen posts' "dt" in the server store to an hour ago, which puts them in the trending window
 * that decides what the screen shows before any query. One test checks the trending pager, a typed
 * query's results, the analytics events, the search intent and opening a result. The other feeds a
 * spoken query that matches nothing and then submits an empty box. rowWith and storyIntent find a
 * text's clickable ancestor and skip started intents that are not the story screen.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.utilities.CarouselPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityNewTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/search");

    /** Posts {@code ids} of the store sent within the last day, the others long ago. */
    static void sentToday(StandInServerRule server, String... ids) throws Exception {
        for (String id : ids) {
            // Writes the send time as whole seconds, one hour (3600 s) before now, as a string;
            // posts not named keep the "dt" they had.
            server.store().find("posts", "id", id).put("dt", String.valueOf(System.currentTimeMillis() / 1000 - 3600));
        }
    }

    /** The search screen, opened by the main screen's Search action. */
    private ActivityController<SearchActivityNew> openSearch() throws Exception {
        MainActivityNewDesign main = FeedScreens.startMainScreen(server);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Menu item 0 is the Search action; calling onOptionsItemSelected directly only queues the
        // start intent, and setup then runs the search screen through create, start and resume
        // from it.
        main.onOptionsItemSelected(menu.getItem(0));
        return Robolectric.buildActivity(SearchActivityNew.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void trendingShowsBeforeAQueryAndASearchShowsItsResultsThatOpenTheStory() throws Exception {
        sentToday(server, "4001", "4002", "4003");
        ActivityController<SearchActivityNew> controller = openSearch();
        SearchActivityNew search = controller.get();
        // fewer than five trending posts: all in the top pager, most read first, and no list
        server.await(() -> search.findViewById(R.id.searchScreenLL).getVisibility() == View.VISIBLE);
        // The three posts made recent by sentToday are the whole trending set, so they all sit in
        // the top pager.
        assertEquals(3, ((CarouselPagerAdapter) ((androidx.viewpager.widget.ViewPager) search.findViewById(R.id.topPostVP)).getAdapter()).getRealCount());
        assertEquals("Parties file their candidate lists", search.trendingItems.get(0).title);
        assertEquals(View.GONE, search.findViewById(R.id.trendingTV).getVisibility());

        SearchView box = search.searchView;
        // The second argument submits the query, which fires the search as a tap on the keyboard's
        // search key would.
        box.setQuery("election", true);
        RecyclerView results = search.findViewById(R.id.itemsRecyclerView);
        server.await(() -> results.getAdapter() != null && results.getChildCount() > 0);
        assertEquals(View.GONE, search.findViewById(R.id.nestedScrollView).getVisibility());
        List<String> texts = AppRunner.texts(results);
        assertTrue(texts.toString(), texts.contains("Election dates announced") && texts.contains("Parties file their candidate lists"));
        assertEquals(2, search.newsItems.size());
        // The query reaches both analytics paths, each read back as its last "user_search" event
        // through the ShareCardTest helpers.
        assertEquals("election", ShareCardTest.firebaseEvent("user_search").getString("user_search"));
        assertEquals("election", ShareCardTest.trackingEvent("user_search").get("user_search"));
        // the search box's own search intent only fills the box
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "election"));
        assertEquals("election", box.getQuery().toString());

        rowWith(results, "Parties file their candidate lists").performClick();
        Intent story = storyIntent(search);
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The "position" extra is a string index into the list that PostListHolder holds for the
        // story screen, and the tapped title must sit at that index.
        assertEquals("Parties file their candidate lists", PostListHolder.takePosts().get(Integer.parseInt(story.getStringExtra("position"))).title);
    }

    @Test
    public void aSpokenQueryThatMatchesNothingShowsNoArticleAndAnEmptyBoxTheTrendingAgain() throws Exception {
        SearchActivityNew search = openSearch().get();
        // nothing was sent in the trending window
        server.await(() -> search.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);

        search.findViewById(R.id.audioFAB).performClick();
        // The audio button starts speech recognition for a result; receiveResult then answers it
        // with "volcano" as the only result heard.
        Intent voice = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("volcano"));
        shadowOf(search).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("volcano", search.searchView.getQuery().toString());
        server.await(() -> search.findViewById(R.id.noArticleFound).getVisibility() == View.VISIBLE);
        assertEquals(0, search.newsItems.size());

        // an empty box is not searched: the screen goes back to the trending one
        search.searchView.setQuery("", true);
        assertEquals(View.VISIBLE, search.findViewById(R.id.nestedScrollView).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.noArticleFound).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.noDataTV).getVisibility());
    }

    /** The view that takes a tap on {@code text} in {@code list}. */
    static View rowWith(RecyclerView list, String text) {
        View view = AppRunner.withText(list, text);
        // Climbs from the text's view through its parents until one has a click listener; some
        // ancestor in the row must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The next started activity that is the story screen. */
    static Intent storyIntent(Activity activity) {
        Intent intent;
        do {
            // Consumes started intents in order, dropping those with no component or another
            // class, and returns null once the queue is empty.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(StoryDetailActivity.class.getName())));
        return intent;
    }
}
