/*
 * Runs the signed-in reader's shelf against the epaper data. buy writes paid cart rows for title 8
 * straight into the store and runs CheckoutActivityTest.checkOut, which moves them to the shelf
 * and starts ShelfActivity. openHome starts the e-paper home and waits for its pager.
 * openShelfFromTheDrawer reaches the shelf through the drawer's My Shelf item. tab selects one
 * type's page and waits for its progress bar to go. The tests cover a single bought issue, a title
 * with more issues than its row shows, paging in ShelfTitleIssuesActivity, and an expired session.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.api.UserPreferences;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.EPaper.EpaperHomeTest;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.FeedScreens;
import com.ralvotor.whitelabel.eesanje.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

/** The shelf of the signed-in reader (issues bought at the checkout), a title's issues, the viewer; an expired session. */
@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {
    /**
     * openHome and, through buy, CheckoutActivityTest.checkOut both use this key, so they sign in
     * the same reader.
     */
    private static final String SESSION_KEY = "readersession";

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/epaper");

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppRunner app = new AppRunner();

    @Before
    public void useTheEpaperConfig() throws Exception {
        FeedScreens.useConfig(server.store().find("configs", "meta_key", "7200001").getJSONObject("data"));
    }

    /** The e-paper home, once it shows the titles (whose types are the shelf's tabs), of the reader signed in with {@code sessionKey}. */
    private HomeActivity openHome(String sessionKey) throws Exception {
        UserPreferences.saveUserData(application, sessionKey);
        HomeActivity home = (HomeActivity) app.start(new Intent(application, HomeActivity.class));
        ViewPager pager = home.findViewById(R.id.pager);
        // The pager gets its adapter once the titles arrive.
        server.await(() -> pager.getAdapter() != null);
        return home;
    }

    /** Buys issues of Evening Post at the checkout, their payment made by the test; the screen the checkout opens. */
    private Intent buy(String... volumeIds) throws Exception {
        for (String volumeId : volumeIds) {
            // Each row is marked paid, so the checkout puts every listed volume on the shelf
            // instead of failing as it does for an unpaid cart.
            server.store().list("cart").put(new JSONObject().put("email", "reader@mail.example").put("vol_id", volumeId)
                    .put("title_id", "8").put("subscription_id", "1").put("paid", true));
        }
        // The Intent the checkout started, which for a paid cart targets ShelfActivity.
        return shadowOf(CheckoutActivityTest.checkOut(SESSION_KEY)).getNextStartedActivity();
    }

    private ShelfActivity openShelfFromTheDrawer(HomeActivity home) throws Exception {
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // Laying the menu out gives it child rows that can be searched by text.
        RecyclerView menu = EpaperHomeTest.laidOut((RecyclerView) home.findViewById(R.id.epaperMenuRV));
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every row whose views hold the text My Shelf is clicked; the loop does not stop at
            // the first.
            if (AppRunner.withText(menu.getChildAt(i), "My Shelf") != null) {
                menu.getChildAt(i).performClick();
            }
        }
        // Starts the Intent the menu click produced.
        return (ShelfActivity) app.start(app.run(1000));
    }

    /** The tab of the shelf of title type {@code type}, once it shows its answer. */
    private View tab(ShelfActivity shelf, String type) throws Exception {
        // Tab labels are the type name plus s; for example, newspaper shows as newspapers.
        assertTrue(AppRunner.texts(shelf.findViewById(R.id.tabs)).contains(type + "s"));
        ViewPager pager = shelf.findViewById(R.id.pager);
        // Page order follows Title.getTypes(), so a type's index there is its tab position.
        pager.setCurrentItem(Title.getTypes().indexOf(type));
        // instantiateItem returns the fragment at that position, whose view holds the progress bar
        // and the list.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, Title.getTypes().indexOf(type))).getView();
        // The progress bar goes GONE once the tab has its answer, whether that is issues or the
        // empty text.
        server.await(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return EpaperHomeTest.laidOut(page);
    }

    @Test
    public void anIssueBoughtAtTheCheckoutIsOnTheShelfUnderItsTypeAndOpensInTheViewer() throws Exception {
        openHome(SESSION_KEY);
        Intent next = buy("201");
        assertEquals(ShelfActivity.class.getName(), next.getComponent().getClassName());
        ShelfActivity shelf = (ShelfActivity) app.start(next);
        // Nothing of type magazine was bought, so that tab shows its empty text.
        assertTrue(AppRunner.texts(tab(shelf, "magazine")).contains("No magazine found"));
        View newspapers = tab(shelf, "newspaper");
        // The row lists the title's name, then its one issue.
        assertEquals(List.of("Evening Post", "12 March evening"), AppRunner.texts(newspapers.findViewById(R.id.my_recycler_view)));

        // R.id.cv is an issue card, and findViewById returns the first one, here volume 201.
        newspapers.findViewById(R.id.cv).performClick();
        Intent viewer = app.run(1000);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("201", viewer.getStringExtra("volume_id"));
    }

    @Test
    public void aTitleWithMoreIssuesThanItsRowShowsListsThemAllAndOpensOneInTheViewer() throws Exception {
        HomeActivity home = openHome(SESSION_KEY);
        // Five issues of title 8, volumes 197 to 201.
        buy("197", "198", "199", "200", "201");
        // the newest issue came out two hours ago or more, at a local time after noon (hh lost 12 hours of it)
        Calendar published = Calendar.getInstance();
        // For example, at 09:30 local time this gives 07:30. That is before noon, so the next step
        // goes back 7 + 1 hours, to 23:30 the day before.
        published.add(Calendar.HOUR_OF_DAY, -2);
        if (published.get(Calendar.HOUR_OF_DAY) < 12) {
            published.add(Calendar.HOUR_OF_DAY, -published.get(Calendar.HOUR_OF_DAY) - 1);
        }
        // Whole hours between now and the publish time, truncated; in the example, 09:30 minus
        // 23:30 the day before gives 10.
        long hoursAgo = (System.currentTimeMillis() - published.getTimeInMillis()) / 3600000L;
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Formatting in UTC makes the stored string the same instant whatever the JVM's time zone.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only volume 201 gets the new time, which the first grid cell's age label reflects.
        server.store().find("volumes", "volume_id", "201").put("published", utc.format(published.getTime()));
        View newspapers = tab(openShelfFromTheDrawer(home), "newspaper");
        // With five issues, the row shows View all and the four newest, 12 down to 9 March; 8
        // March is left off.
        assertEquals(List.of("Evening Post", "View all", "12 March evening", "11 March evening", "10 March evening", "9 March evening"),
                AppRunner.texts(newspapers.findViewById(R.id.my_recycler_view)));

        AppRunner.withText(newspapers, "View all").performClick();
        Intent next = app.run(1000);
        // View all passes title 8 to the issues screen.
        assertEquals("8", next.getStringExtra("title_id"));
        ShelfTitleIssuesActivity issues = (ShelfTitleIssuesActivity) app.start(next);
        GridView grid = issues.findViewById(R.id.gvIssues);
        server.await(() -> grid.getAdapter() != null);
        EpaperHomeTest.laidOut(issues.getWindow().getDecorView());
        // the grid's end asks for the next page, which is past the end
        TitleIssuesFetcher fetcher = ReflectionHelpers.getField(issues, "fetcher");
        server.await(() -> !fetcher.hasMore());
        // All five bought issues; the request past the end added none.
        assertEquals(5, grid.getAdapter().getCount());
        // The first cell shows the newest issue and its age, hoursAgo as worked out above.
        assertEquals(List.of("12 March evening", hoursAgo + " hours ago"), AppRunner.texts(grid.getChildAt(0)));
        assertEquals(View.GONE, issues.findViewById(R.id.no_internet_goto_saved_article).getVisibility());
        // Laid out again so the grid's children match all five loaded items before cell 4 is read.
        EpaperHomeTest.laidOut(issues.getWindow().getDecorView());
        assertEquals("8 March evening", AppRunner.texts(grid.getChildAt(4)).get(0));

        grid.getChildAt(4).findViewById(R.id.cv).performClick();
        Intent viewer = app.run(1000);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The last cell, 8 March, is volume 197, the oldest one bought.
        assertEquals("197", viewer.getStringExtra("volume_id"));
    }

    @Test
    public void anExpiredSessionEndsTheSignInAndOpensTheLogin() throws Exception {
        HomeActivity home = openHome("expiredsession");
        // With the session expired, the tab answers with its empty text and the app starts
        // LoginActivity.
        assertTrue(AppRunner.texts(tab(openShelfFromTheDrawer(home), "newspaper")).contains("No newspaper found"));
        assertEquals(LoginActivity.class.getName(), app.run(1000).getComponent().getClassName());
        // The saved user data is cleared, so the reader ends up signed out.
        assertNull(UserPreferences.getUserData(application));
    }
}
