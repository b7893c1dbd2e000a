/*
 * Exercises the last-read list end to end, from an issue opened in the viewer to its removal. Each
 * test gets a fresh viewer setup, and lastReads starts the screen and waits until either the grid
 * or its empty view shows, so callers can check either outcome. The issue opened through
 * ViewerSettings goes to the PDF viewer and then the image viewer, which records it among the
 * recent reads. Those recent reads are the shared state that the grid lists and that the delete
 * must clear.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.utility.DatabaseHelper;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.FeedActivities.FeedScreens;
import com.ralvotor.whitelabel.eesanje.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

/** The issues read in the viewer, listed in last read, reopened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LastReadActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewer");

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppRunner app = new AppRunner();

    @Before
    public void freshViewer() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the DatabaseHelper singleton by reflection, so each test starts with a new
        // database instead of the instance left by an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        FeedScreens.useConfig(FeedScreens.config());
        ViewerSettings.initialize(application);
        // With the HD viewer off, the test expects openVolume to start PdfViewerActivity, which it
        // builds next.
        ViewerSettings.getInstance().setHdViewerEnabled(false);
    }

    private GridView lastReads() throws Exception {
        LastReadActivity lastRead = (LastReadActivity) app.start(new Intent(application, LastReadActivity.class));
        GridView grid = lastRead.findViewById(R.id.lv_productcontentList);
        View empty = lastRead.findViewById(R.id.ll_nocontent);
        // Either view becoming visible means the load has finished, whether the list is empty or
        // not.
        server.await(() -> grid.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
        return grid;
    }

    @Test
    public void anIssueReadInTheViewerIsListedReopenedAndStaysGoneOnceDeleted() throws Exception {
        GridView grid = lastReads();
        // Before anything is read, the list is empty, so the empty view shows.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.ll_nocontent).getVisibility());

        // issue 101 read in the viewer, which hands it to its light mode once loaded
        ViewerSettings.getInstance().openVolume(app.current(), "pdf", "101", false);
        // Robolectric does not run a started activity by itself, so the test takes the Intent
        // openVolume started and builds the PDF viewer from it.
        ActivityController<PdfViewerActivity> pdf = Robolectric.buildActivity(PdfViewerActivity.class,
                shadowOf(application).getNextStartedActivity()).setup();
        // The test waits for the PDF viewer to finish before reading the Intent it started, so the
        // hand-off Intent exists when it is taken.
        server.await(pdf.get()::isFinishing);
        Intent next = shadowOf(pdf.get()).getNextStartedActivity();
        pdf.pause().stop().destroy();
        ActivityController<ImageViewerActivity> viewer = Robolectric.buildActivity(ImageViewerActivity.class, next).setup();
        // The image viewer is kept alive until the issue appears among the recent reads, so the
        // record is stored before teardown.
        server.await(() -> !ViewerSettings.getInstance().getRecentReads(application).isEmpty());
        viewer.pause().stop().destroy();

        // Starts the last-read screen anew so it reloads from the recent reads.
        grid = lastReads();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Daily Times", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvTitleName)).getText().toString());
        // The grid may have no laid-out children under Robolectric, so the adapter's view is used
        // as the clicked cell.
        View cell = grid.getChildCount() > 0 ? grid.getChildAt(0) : grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        Intent reopened = app.run(1000);
        assertEquals(PdfViewerActivity.class.getName(), reopened.getComponent().getClassName());
        // Reopening passes the same volume id, 101, that openVolume was given.
        assertEquals("101", reopened.getStringExtra("volume_id"));

        // a long press selects the issue; delete, confirmed, removes it
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
        // The long press puts the screen into selection mode, and its header counts the selected
        // issues.
        assertEquals("1 items selected", ((TextView) app.current().findViewById(R.id.tv_lastreadtext)).getText().toString());
        app.current().findViewById(R.id.btn_lastreaddelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is the one that confirms here. Idling the main looper runs the work
        // it posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.ll_nocontent).getVisibility());

        // The delete reaches the stored recent reads, not just the adapter, and a newly started
        // screen shows empty again.
        assertTrue(ViewerSettings.getInstance().getRecentReads(application).isEmpty());
        lastReads();
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.ll_nocontent).getVisibility());
    }
}
