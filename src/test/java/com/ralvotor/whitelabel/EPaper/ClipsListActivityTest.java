/*
 * Walks from a title's clip list to the clip gallery and on to VolumeDescriptionActivity, using
 * AppRunner to start each screen and to run the looper until the next screen is asked for. Before
 * any screen starts, the config for meta key 7200001 is read from the server's store and installed
 * through FeedScreens.useConfig.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.FeedActivities.FeedScreens;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

/** A title's clips, one opened in the gallery, shared with its link, whose info opens the clip's issue. */
@RunWith(RobolectricTestRunner.class)
public class ClipsListActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/epaper");

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The no-argument runner leaves the config and meta key as they already are. The config is set
     * inside the test instead.
     */
    private final AppRunner app = new AppRunner();

    @Test
    public void aTitlesClipOpensInTheGalleryAndItsIssueFromThere() throws Exception {
        FeedScreens.useConfig(server.store().find("configs", "meta_key", "7200001").getJSONObject("data"));
        ClipsListActivity clips = (ClipsListActivity) app.start(new Intent(application, ClipsListActivity.class)
                .putExtra("title_id", "7").putExtra("title", "Daily Times"));
        GridView grid = ((PullToRefreshGridView) clips.findViewById(R.id.gridview)).getRefreshableView();
        // The grid gets its adapter once the clips arrive from the server. Only then can the count
        // be checked.
        server.await(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent next = app.run(1000);
        assertEquals(ClipGalleryActivity.class.getName(), next.getComponent().getClassName());
        // The gallery is told which clip to show through the position extra: index 0, the clip
        // that was clicked.
        assertEquals(0, next.getIntExtra("position", -1));
        ClipGalleryActivity gallery = (ClipGalleryActivity) app.start(next);

        shadowOf(gallery).clickMenuItem(R.id.action_share);
        Intent chooser = app.run(1000);
        // Sharing goes through a chooser, and the share intent itself travels wrapped in the
        // chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is "Clip of", then the title, then a link made from AppConfig.webBase followed
        // by c/1, then a line break.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Clip of Daily Times " + AppConfig.webBase + "c/1\n"));

        shadowOf(gallery).clickMenuItem(R.id.action_info);
        // The info action opens the clip's issue. This step allows ten seconds of real time where
        // the earlier steps allow one.
        Intent issue = app.run(10000);
        assertEquals(VolumeDescriptionActivity.class.getName(), issue.getComponent().getClassName());
    }
}
