/*
 * Checks the breaking-news bar of the main feed screen, which FeedScreens starts against the feed
 * data once a language is stored. The test waits for the bar, expects two items in its pager and
 * clicks each one. The first opens StoryDetailActivity, with its post passed through
 * PostListHolder. The second opens WebViewActivity with its link.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class BreakingNewsTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    @Test
    public void breakingNewsBarShowsTheSitesNewsAndOpensTheStoryOrTheLink() throws Exception {
        // The language key is stored in ChooseLanguage's preferences before the main screen
        // starts, so the screen finds it at launch.
        Helper.putStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "testmeta");
        MainActivityNewDesign activity = FeedScreens.startMainScreen(server);
        View bar = activity.findViewById(R.id.breakingNewsLL);
        // The bar stays hidden until breaking news arrives.
        server.await(() -> bar.getVisibility() == View.VISIBLE);
        ViewPager pager = bar.findViewById(R.id.breakingNewsPager);
        assertEquals(2, pager.getAdapter().getCount());

        TextView first = pager.getChildAt(0).findViewById(R.id.titleName);
        assertEquals("Nation story 1 is breaking", first.getText().toString());
        first.performClick();
        // The story opens after a delay, so the test polls with peekNextStartedActivity, which
        // leaves the Intent in place for getNextStartedActivity below.
        server.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The posts travel through PostListHolder rather than the Intent, and the first is the
        // clicked story.
        assertEquals("Nation story 1", PostListHolder.takePosts().get(0).title);

        pager.setCurrentItem(1);
        ((TextView) pager.getChildAt(1).findViewById(R.id.titleName)).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.publisher.example/live", link.getStringExtra("url"));
    }
}
