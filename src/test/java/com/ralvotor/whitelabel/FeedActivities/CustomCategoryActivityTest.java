/*
 * Checks that tapping the card of the first row on the main screen's home page starts
 * CustomCategoryActivity. The activity built from that same Intent must show one tab per visible
 * child category, CRICKET then FOOTBALL, with the cricket page listing its own story first.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class CustomCategoryActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    @Test
    public void customCategorySectionOpensItsVisibleChildrenAsTabs() throws Exception {
        MainActivityNewDesign main = FeedScreens.startMainScreen(server);
        RecyclerView home = FeedScreens.feedList(server, FeedScreens.page(main, 0));
        FeedScreens.rowAt(home, 0).findViewById(R.id.cardLayout).performClick();
        // Robolectric records the started activity without running it, so its Intent is caught
        // here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomCategoryActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the caught Intent so that whatever extras the card put in
        // reach it as they would on a device.
        CustomCategoryActivity activity = Robolectric.buildActivity(CustomCategoryActivity.class, intent).setup().get();
        assertEquals(List.of("CRICKET", "FOOTBALL"), FeedScreens.tabTitles(activity.findViewById(R.id.tabs)));
        // The pager's current page is the first tab, so the list read here is cricket's.
        RecyclerView cricket = FeedScreens.feedList(server, activity.findViewById(R.id.pager));
        assertEquals("Cricket story", FeedScreens.titleAt(cricket, 0));
    }
}
