/*
 * Adds an epaper block with s 1 and k testpaper to the feed config and appends an epaper entry to
 * the toolbar's primary actions. It then checks that the main screen's menu carries that entry as
 * its third item and that selecting it starts the e-paper HomeActivity.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.eesanje.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServerRule;

/** From the news app, the main screen's e-paper action opens the e-paper home. */
@RunWith(RobolectricTestRunner.class)
public class EpaperActionTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    @Test
    public void theEpaperActionOpensTheEpaperHome() throws Exception {
        JSONObject config = FeedScreens.config().put("epaper", new JSONObject().put("s", 1).put("k", "testpaper"));
        // The entry is appended after the config's existing primary actions, so it is expected at
        // menu index 2 below.
        config.getJSONObject("design").getJSONObject("toolbar").getJSONArray("primaryactions")
                .put(new JSONObject().put("k", "epaper").put("toolTip", "E-paper"));
        MainActivityNewDesign activity = FeedScreens.startMainScreen(server, config);

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("E-paper", menu.getItem(2).getTitle().toString());
        // The item is passed straight to onOptionsItemSelected, as a tap on the toolbar would
        // deliver it.
        activity.onOptionsItemSelected(menu.getItem(2));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
