/*
 * Covers the title page that GoToTitleActivity opens from a title id, using the epaper data and
 * the config stored under meta key 7200001. openTitle starts GoToTitleActivity, asserts that the
 * Intent it starts targets TitleDescriptionActivity, starts that page and waits for its
 * previous-issues grid to get an adapter. The tests then check the issues, clips and the issue
 * page through to the PDF viewer. They also cover an unknown id falling back to the e-paper home,
 * the cart for signed-in and signed-out readers, and following a title. Effects on the server side
 * are read back from the store's lists.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.api.UserPreferences;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.FeedActivities.FeedScreens;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.eesanje.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

/** A title's page opened by its id, its issues, clips, cart and follow, and an issue's page. */
@RunWith(RobolectricTestRunner.class)
public class TitleDescriptionActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/epaper");

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppRunner app = new AppRunner();

    @Before
    public void useTheEpaperConfig() throws Exception {
        FeedScreens.useConfig(server.store().find("configs", "meta_key", "7200001").getJSONObject("data"));
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The title page that the title id opens, as a push does, once it has the title's issues. */
    private TitleDescriptionActivity openTitle(String titleId) throws Exception {
        app.start(new Intent(application, GoToTitleActivity.class).putExtra("title_id", titleId));
        // The wait here is 10000 rather than the 1000 used after plain clicks, since the id is
        // looked up before any page opens.
        Intent next = app.run(10000);
        assertEquals(TitleDescriptionActivity.class.getName(), next.getComponent().getClassName());
        TitleDescriptionActivity title = (TitleDescriptionActivity) app.start(next);
        AdapterView<?> issues = title.findViewById(R.id.prevIssueGridView);
        // Callers read the issues grid at once, so the helper returns only once the grid's adapter
        // is set.
        server.await(() -> issues.getAdapter() != null);
        return title;
    }

    @Test
    public void aTitleByIdShowsItsIssuesAndClipsAndAnIssueOpensInTheViewer() throws Exception {
        TitleDescriptionActivity title = openTitle("7");
        assertEquals("Daily Times", ((TextView) title.findViewById(R.id.tv_publisher)).getText().toString());
        // The read button's label is taken from the TextView found within it.
        assertEquals("Read", ((TextView) AppRunner.find(title.findViewById(R.id.btn_pdf), TextView.class)).getText().toString());
        AdapterView<?> issues = title.findViewById(R.id.prevIssueGridView);
        // the issues before the latest one
        assertEquals(1, issues.getAdapter().getCount());
        AdapterView<?> clips = title.findViewById(R.id.recentClipGridView);
        // Clips load apart from the issues, so their count of 1 is polled.
        server.await(() -> clips.getAdapter() != null && clips.getAdapter().getCount() == 1);
        clips.performItemClick(null, 0, 0);
        assertEquals(ClipGalleryActivity.class.getName(), app.run(1000).getComponent().getClassName());

        // Lays out the whole window so the issues grid has child views; without it, getChildAt(0)
        // below would return null.
        EpaperHomeTest.laidOut(title.getWindow().getDecorView());
        issues.performItemClick(issues.getChildAt(0), 0, 0);
        Intent issue = app.run(1000);
        assertEquals(VolumeDescriptionActivity.class.getName(), issue.getComponent().getClassName());
        VolumeDescriptionActivity volume = (VolumeDescriptionActivity) app.start(issue);
        // The issue page shows the issue's title and description from the data.
        assertEquals("11 March", ((TextView) volume.findViewById(R.id.tv_productTitle)).getText().toString());
        assertEquals("The edition of the 11th", ((TextView) volume.findViewById(R.id.tv_productDesc)).getText().toString());
        volume.findViewById(R.id.iv_read).performClick();
        Intent viewer = app.run(1000);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The grid's first cell is issue 100, which the viewer receives as volume_id.
        assertEquals("100", viewer.getStringExtra("volume_id"));
    }

    @Test
    public void anUnknownTitleIdEndsAtTheEpaperHome() throws Exception {
        app.start(new Intent(application, GoToTitleActivity.class).putExtra("title_id", "999"));
        // An id that the data does not hold sends the reader to the e-paper HomeActivity instead
        // of a title page.
        assertEquals(HomeActivity.class.getName(), app.run(10000).getComponent().getClassName());
    }

    @Test
    public void aPaidIssueGoesToTheCartOfTheSignedInUserThenToCheckout() throws Exception {
        // Saving the session before the page opens signs the reader in, so the cart click leads to
        // checkout; the signed-out test goes to login instead.
        UserPreferences.saveUserData(application, "readersession");
        TitleDescriptionActivity title = openTitle("8");
        Button threeMonths = title.findViewById(R.id.threemonth_sub);
        // Subscription buttons show only after the plans load, so visibility is polled.
        server.await(() -> threeMonths.getVisibility() == View.VISIBLE);
        assertEquals("3 months\nINR 30.0", threeMonths.getText().toString());
        // Title 8 offers no six-month plan, so that button stays hidden.
        assertEquals(View.GONE, title.findViewById(R.id.sixmonth_sub).getVisibility());
        assertEquals("12 months\nINR 100.0", ((Button) title.findViewById(R.id.year_sub)).getText().toString());

        // The three-month plan must be selected before the issue is added to the cart.
        threeMonths.performClick();
        title.findViewById(R.id.addtocart).performClick();
        Intent checkout = app.run(10000);
        // The Intent itself is the failure message, showing where the app went instead.
        assertEquals(checkout.toString(), CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        JSONObject item = server.store().list("cart").getJSONObject(0);
        // The cart row holds the signed-in reader's email, issue 201 and subscription id 2, the
        // three-month plan chosen above.
        assertEquals(List.of("reader@mail.example", "201", "2"), List.of(item.getString("email"), item.getString("vol_id"), item.getString("subscription_id")));

        // the same item again: the cart has it already, and checkout opens all the same
        title.findViewById(R.id.addtocart).performClick();
        assertEquals(CheckoutActivity.class.getName(), app.run(10000).getComponent().getClassName());
        assertEquals(1, server.store().list("cart").length());
    }

    @Test
    public void addingToTheCartSignedOutOpensTheLogin() throws Exception {
        TitleDescriptionActivity title = openTitle("8");
        title.findViewById(R.id.addtocart).performClick();
        // Signed out, the add goes to LoginActivity and writes nothing to the cart.
        assertEquals(LoginActivity.class.getName(), app.run(1000).getComponent().getClassName());
        assertEquals(0, server.store().list("cart").length());
    }

    @Test
    public void followingATitleSubscribesItsPushTopic() throws Exception {
        TitleDescriptionActivity title = openTitle("7");
        View follow = title.findViewById(R.id.btn_subscribe);
        // The follow block is visible for title 7.
        assertEquals(View.VISIBLE, title.findViewById(R.id.ll_subscribe).getVisibility());
        follow.performClick();
        TextView text = AppRunner.find(follow, TextView.class);
        // The label turns to UNSUBSCRIBE only after the subscribe completes, so it is polled.
        server.await(() -> "UNSUBSCRIBE".contentEquals(text.getText()));
        // PushManager keeps the subscription in shared preferences named after its class, keyed by
        // title id; the stored value begins with the topic for title 7.
        assertTrue(title.getSharedPreferences(PushManager.class.getName(), 0).getString("7", "").startsWith("ralvotor-titleid-7:"));
    }
}
