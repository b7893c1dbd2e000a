/*
 * Drives an e-paper-only build of the app under Robolectric, from the launcher through the title
 * choice to the e-paper home, then reads what the home's pager pages show, taps them, and checks
 * the intents started and the preferences written. Each test first walks chooseAndOpenHome, or its
 * opening steps, using the AppRunner it holds. Some tests edit the server's store before launch to
 * change the config or the posts. The tests wait on server.await for conditions that depend on the
 * server's answers. The helpers page, laidOut and tap turn a pager position into a view, give it a
 * fixed size so its lists bind rows, and send it touches.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServerRule;

/** An e-paper-only app starts with the choice of titles, then shows them on the e-paper home. */
@RunWith(RobolectricTestRunner.class)
public class EpaperHomeTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own rule object
     * and its own runner.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/epaper");

    /**
     * The constructor clears the app's config singleton, fonts and push client and sets this meta
     * key as native-lib's setting, so each test starts with no config in memory; the ads and
     * twin-app tests look up the config with the same key.
     */
    private final AppRunner app = new AppRunner("7200001");

    @Test
    public void anEpaperOnlyStartChoosesTitlesThenShowsThemOnTheHome() throws Exception {
        // The leading plus marks a title not yet chosen; tapping it chooses that title, as the
        // second test shows by turning it into "- Daily Times".
        HomeActivity home = chooseAndOpenHome("+ Daily Times");
        // False is the default returned when the flag was never written, so true proves that Done
        // with a chosen title stored it in the preferences named after SubscribeEpaperCollection.
        assertTrue(Helper.getBooleanPreference(home, SubscribeEpaperCollection.class.getName(), "SUBSRIBED_FOR_EPAPPER", false));

        // the followed titles lead the home, then the news of the e-paper's category; a tap on a followed title opens its page
        View page = page(home, 0);
        // Rows bind only once the page has a size, so the page is laid out again on every check
        // until the server's posts are in the list.
        server.await(() -> AppRunner.texts(laidOut(page)).contains("Paper story 1"));
        // No new layout here: the texts come from the layout done by the last check of the await.
        List<String> texts = AppRunner.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("Your Editions", "Daily Times", "Top Headlines")));
        assertFalse(texts.contains("Evening Post"));
        // tap sends a down and an up at (10, 10) of the first InfiniteViewPager in the page, the
        // strip of followed titles, where the only followed title is Daily Times.
        tap(AppRunner.find(page, InfiniteViewPager.class));
        // Waits up to one second, idling the main looper 100 ms per step; a null intent would fail
        // on the next line.
        Intent title = app.run(1000);
        // The title's page receives the whole Title object as a serializable extra under
        // "title_object".
        assertEquals("Daily Times", ((Title) title.getSerializableExtra("title_object")).getName());
    }

    @Test
    public void doneWithoutATitleStaysOnTheChoice() throws Exception {
        app.launch();
        // The first activity the launcher starts within ten seconds is the title choice, started
        // by hand here.
        Activity choose = app.start(app.run(10000));
        RecyclerView list = choose.findViewById(R.id.subscribeRV);
        // The list fills only when the server's titles arrive; laidOut then binds the rows, and
        // withText needs them bound and shown.
        server.await(() -> list.getAdapter().getItemCount() > 0);
        laidOut(list);
        AppRunner.withText(list, "+ Daily Times").performClick();
        // The second tap takes the choice back, so Done is pressed with no title chosen.
        AppRunner.withText(list, "- Daily Times").performClick();
        choose.findViewById(R.id.doneTV).performClick();
        // With nothing chosen Done neither finishes the screen nor writes the flag.
        assertFalse(choose.isFinishing());
        assertFalse(Helper.getBooleanPreference(choose, SubscribeEpaperCollection.class.getName(), "SUBSRIBED_FOR_EPAPPER", false));
    }

    @Test
    public void aCollectionsGridOpensATitlesPageOrItsIssueAndFollowsItsFirstTitle() throws Exception {
        HomeActivity home = chooseAndOpenHome("+ City Weekly");
        // The home tab, then one tab per collection.
        assertEquals(List.of("HOME", "NEWSPAPERS", "REGIONAL"), tabs(home));
        // Page 1 is the NEWSPAPERS collection; the page is laid out first so its grid exists, then
        // the grid itself so its cells bind.
        RecyclerView grid = laidOut(page(home, 1)).findViewById(R.id.homeEpaperRV);
        List<String> texts = AppRunner.texts(laidOut(grid));
        assertTrue(texts.toString(), texts.containsAll(List.of("Daily Times", "Evening Post")));

        // Cell 1 is Evening Post and cell 0 Daily Times: a tap on the cell opens the title's page,
        // while the cell's read button opens the PDF viewer with the issue's volume id.
        grid.getChildAt(1).performClick();
        assertEquals("Evening Post", ((Title) app.run(1000).getSerializableExtra("title_object")).getName());
        grid.getChildAt(0).findViewById(R.id.readButton).performClick();
        Intent viewer = app.run(1000);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("101", viewer.getStringExtra("volume_id"));

        // on the first visit the first title of the grid is followed: its push topic is subscribed
        Context context = home;
        // The subscribed topic is stored in PushManager's preferences under title id "7" and stays
        // empty until the subscribe call is answered, so the prefix is checked only after the
        // wait.
        server.await(() -> !context.getSharedPreferences(PushManager.class.getName(), 0).getString("7", "").isEmpty());
        assertTrue(context.getSharedPreferences(PushManager.class.getName(), 0).getString("7", "").startsWith("ralvotor-titleid-7:"));
    }

    @Test
    public void theHomeAndACollectionsGridStillListTheirTitlesAfterTheHomeIsRecreated() throws Exception {
        // The grid page is shown before the home is recreated, so the recreated home is checked
        // with the grid's fragment already made.
        page(chooseAndOpenHome("+ City Weekly"), 1);
        // recreate returns the new activity; every view below is looked up again from it, since
        // the old home's views are gone.
        HomeActivity home = (HomeActivity) app.recreate();
        ViewPager pager = home.findViewById(R.id.pager);
        server.await(() -> pager.getAdapter() != null);
        List<String> texts = AppRunner.texts(laidOut(laidOut(page(home, 1)).findViewById(R.id.homeEpaperRV)));
        assertTrue(texts.toString(), texts.containsAll(List.of("Daily Times", "Evening Post")));
        View first = page(home, 0);
        // The followed title City Weekly still leads page 0 after recreation.
        server.await(() -> AppRunner.texts(laidOut(first)).contains("City Weekly"));
    }

    @Test
    public void withTheEpapersAdsOnAndNoFillTheHomeShowsEachStoryOnceAndTheGridItsTitles() throws Exception {
        // an ad row every 4 stories on the home (native, the feed's listing unit), a banner on top of a collection's grid
        server.store().find("configs", "meta_key", "7200001").getJSONObject("data").getJSONObject("settings").put("ads", new JSONObject()
                .put("epaper", new JSONObject().put("s", 1).put("adSwipeCount", 4)
                        .put("pa", new JSONObject().put("t", new JSONObject().put("s", 1).put("adunit", "top-unit").put("size", "320,50"))))
                .put("feed", new JSONObject().put("s", 1).put("nativeAdsConfig", new JSONObject()
                        .put("listing", new JSONObject().put("s", 1).put("adunit", "native-unit")))));
        // Copies post 3100 ten times as ids 3102 to 3111, titled "Paper story 2" to "Paper story
        // 11", each with its own url and guid, giving eleven stories; parsing toString makes each
        // copy a separate object.
        JSONObject story = server.store().find("posts", "id", "3100");
        for (int i = 2; i <= 11; i++) {
            String url = "https://www.publisher.example/story/" + (3100 + i);
            server.store().list("posts").put(new JSONObject(story.toString()).put("id", "" + (3100 + i)).put("t", "Paper story " + i)
                    .put("guid", url).put("url", url));
        }
        // The store is edited before launch so the app reads the ads config and all eleven posts.
        HomeActivity home = chooseAndOpenHome("+ City Weekly");
        View first = page(home, 0);
        server.await(() -> AppRunner.texts(laidOut(first)).contains("Paper story 1"));
        RecyclerView stories = first.findViewById(R.id.homeEpaperRV);
        List<String> titles = new ArrayList<>();
        // Rows before 3 hold no story, as the expected list shows; each later row is bound by hand
        // into a fresh holder, so rows far below the 1920 px layout are checked too.
        for (int row = 3; row < stories.getAdapter().getItemCount(); row++) {
            RecyclerView.ViewHolder holder = stories.getAdapter().createViewHolder(stories, stories.getAdapter().getItemViewType(row));
            stories.getAdapter().bindViewHolder(holder, row);
            ViewGroup slot = holder.itemView.findViewById(R.id.fl_adplaceholder);
            // An ad row is recorded with the count of views in its placeholder; 0 means no ad view
            // was added because the unit did not fill.
            titles.add(slot != null ? "ad, " + slot.getChildCount() + " views"
                    : ((TextView) holder.itemView.findViewById(R.id.featuredCellTitle)).getText().toString());
        }
        // after the first four, an ad row every three stories, and the last story still shown
        assertEquals(List.of("Paper story 1", "Paper story 2", "Paper story 3", "Paper story 4", "ad, 0 views",
                "Paper story 5", "Paper story 6", "Paper story 7", "ad, 0 views", "Paper story 8", "Paper story 9",
                "Paper story 10", "ad, 0 views", "Paper story 11"), titles);

        RecyclerView grid = laidOut(page(home, 1)).findViewById(R.id.homeEpaperRV);
        List<String> texts = AppRunner.texts(laidOut(grid));
        assertTrue(texts.toString(), texts.containsAll(List.of("Daily Times", "Evening Post")));
        // Idling lets the banner's ad load and fail, after which the banner layout in the grid's
        // first cell is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout banner = grid.getChildAt(0).findViewById(R.id.linearLayout);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void withoutTheTwinAppsCategoryTheHomeStillShowsTheFollowedTitles() throws Exception {
        // Without isTwinApp in the settings the home must still list the followed title under
        // "Your Editions".
        server.store().find("configs", "meta_key", "7200001").getJSONObject("data").getJSONObject("settings").remove("isTwinApp");
        HomeActivity home = chooseAndOpenHome("+ Daily Times");
        View first = page(home, 0);
        server.await(() -> AppRunner.texts(laidOut(first)).contains("Daily Times"));
        assertTrue(AppRunner.texts(first).contains("Your Editions"));
    }

    private HomeActivity chooseAndOpenHome(String title) throws Exception {
        // a new run of the app, which has sent no title subscription yet (an earlier test's may be unanswered)
        HomeActivity.subscriptionRequested = false;
        app.launch();
        Intent next = app.run(10000);
        // An e-paper-only start must open the title choice before anything else.
        assertEquals(SubscribeEpaperCollection.class.getName(), next.getComponent().getClassName());
        Activity choose = app.start(next);
        RecyclerView list = choose.findViewById(R.id.subscribeRV);
        server.await(() -> list.getAdapter().getItemCount() > 0);
        // The first text of the window is dropped; plus rows are titles that can be chosen, plain
        // rows such as "Regional" and "City" are group headings.
        assertEquals(List.of("Select Titles", "+ Daily Times", "+ Evening Post", "Regional", "City", "+ City Weekly"),
                AppRunner.texts(laidOut(choose.getWindow().getDecorView())).subList(1, 7));
        AppRunner.withText(list, title).performClick();
        choose.findViewById(R.id.doneTV).performClick();
        // Done with a title chosen must start the home within a second.
        next = app.run(1000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = (HomeActivity) app.start(next);
        ViewPager pager = home.findViewById(R.id.pager);
        // The pager gets its adapter only after the home has its data, so page() would fail before
        // this wait.
        server.await(() -> pager.getAdapter() != null);
        return home;
    }

    static List<String> tabs(Activity activity) {
        return AppRunner.texts(activity.findViewById(R.id.tabs));
    }

    /**
     * Turns the pager, idles so the fragment transaction runs, then asks the adapter for the
     * fragment at that position and returns its view, which is null if the fragment has not made
     * one.
     */
    static View page(HomeActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /**
     * Gives the view an exact 1080 by 1920 px size and lays it out, so a RecyclerView binds the
     * rows that fit; returns the same view so calls can be chained.
     */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * A down and an up 50 ms apart at (10, 10) with no meta state, both sharing the same down
     * time, so the view's own touch handling sees a short tap.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
