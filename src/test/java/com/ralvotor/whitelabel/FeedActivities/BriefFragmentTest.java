/*
 * Tests the brief category, tab 4 of the main feed screen, which shows posts as paged cards.
 * selectTab clicks a tab and idles the main looper, so the switch and any activity it starts have
 * happened before the checks. The first visit starts TripToBriefLayoutActivity as a tutorial. The
 * cards then load 20 posts and add 5 more as the reader pages near the end. Coming back to the tab
 * starts no second tutorial.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.eesanje.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class BriefFragmentTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    /**
     * Tabs are the children of the strip's first child, so position counts tabs from zero.
     */
    private static void selectTab(MainActivityNewDesign activity, int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void briefCategoryPagesThroughItsPostsAsCardsAfterTheTutorialOfItsFirstUse() throws Exception {
        MainActivityNewDesign activity = FeedScreens.startMainScreen(server);
        selectTab(activity, 4);
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripToBriefLayoutActivity.class.getName(), tutorial.getComponent().getClassName());
        TripToBriefLayoutActivity trip = Robolectric.buildActivity(TripToBriefLayoutActivity.class, tutorial).setup().get();
        // The tutorial's pager has a single page.
        assertEquals(1, ((ViewPager) trip.findViewById(R.id.vPager)).getAdapter().getCount());

        ViewPager cards = FeedScreens.page(activity, 4).findViewById(R.id.vPager);
        // The first batch of posts is 20 cards.
        server.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 20);
        assertEquals("Nation story 1", ((TextView) FeedScreens.currentPage(cards).findViewById(R.id.textView)).getText().toString());
        // Index 17 shows story 18, near the end of the 20, and moving there makes the list fetch
        // the next batch, so the count grows to 25.
        cards.setCurrentItem(17);
        server.await(() -> cards.getAdapter().getCount() == 25);
        assertEquals("Nation story 18", ((TextView) FeedScreens.currentPage(cards).findViewById(R.id.textView)).getText().toString());

        // the tutorial shows once only
        selectTab(activity, 1);
        selectTab(activity, 4);
        // The second visit starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
