/*
 * Checks how the feed on the main screen's second page mixes in native ads and leaves out a poll
 * the reader has already voted on. The adRows helper finds ad rows by the presence of the ad
 * placeholder view in each row.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.feedList;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.page;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.rowAt;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.titleAt;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class FeedPresenterTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    private static List<Integer> adRows(RecyclerView list) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // rowAt scrolls each position into view and lays the list out first, since a
            // RecyclerView only binds rows near its visible area and the holder of a far row would
            // otherwise be missing.
            if (rowAt(list, i).findViewById(R.id.fl_adplaceholder) != null) {
                rows.add(i);
            }
        }
        return rows;
    }

    @Test
    public void nativeAdsGoInAtTheListingCountAndTheGapGrowsByItEachTime() throws Exception {
        JSONObject config = FeedScreens.config();
        config.getJSONObject("settings").getJSONObject("ads").put("feed", new JSONObject()
                .put("nativeAdsConfig", new JSONObject().put("s", 1).put("count", 5)));
        // With polls off, every row is either a story or an ad, so the counts below can be worked
        // out from the ad rule alone.
        config.getJSONObject("settings").getJSONObject("cms_features").getJSONObject("poll").put("s", 0);
        RecyclerView list = feedList(server, page(FeedScreens.startMainScreen(server, config), 1));

        // The 22 rows are 20 stories and two ads: the first ad sits at the count, 5, and the gap
        // before the next is twice that, 10, giving 15.
        assertEquals(22, list.getAdapter().getItemCount());
        assertEquals(List.of(5, 15), adRows(list));
        // Rows 0 to 4 hold stories 1 to 5 and row 5 the ad, so row 6 holds the sixth story.
        assertEquals("Nation story 6", titleAt(list, 6));

        // the next ad would go at 30: the second page's five posts come without one
        FeedScreens.scrollToEnd(list);
        // 27 is the 22 rows plus the next page's five posts.
        server.await(() -> list.getAdapter().getItemCount() == 27);
        assertEquals(List.of(5, 15), adRows(list));
    }

    @Test
    public void aPollVotedOnIsLeftOutOfTheFeed() throws Exception {
        // useConfig clears FeedDatabaseHelper's singleton, so it runs before the vote is written,
        // and openMainScreen, which clears nothing, is used afterwards so the vote survives.
        FeedScreens.useConfig(FeedScreens.config());
        // as the poll screen records a vote
        FeedDatabaseHelper votes = FeedDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).beginTransaction();
        votes.insertVotedPoll("501", "1");
        votes.commitAndClose();
        RecyclerView list = feedList(server, page(FeedScreens.openMainScreen(server), 1));

        // Twenty rows, with Nation story 3 as the third, is what the feed shows once poll 501 is
        // dropped.
        server.await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("Nation story 3", titleAt(list, 2));
    }
}
