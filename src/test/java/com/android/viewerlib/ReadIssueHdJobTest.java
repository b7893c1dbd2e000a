package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.overlay.MuPdfPageView;
import com.android.viewerlib.overlay.PageContainerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StandInServerRule;

/**
 * Reading an e-paper issue in the viewer's HD mode (the app config's isHdEpaper handed on, the
 * renderer's library found): the pages' PDFs downloaded from the stand-in and drawn by the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadIssueHdJobTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewer");

    static ActivityController<PdfViewerActivity> openHd(String volumeId) {
        Activity shelf = ReadIssueJobTest.shelf();
        ViewerSettings.getInstance().setHdViewerEnabled(true);
        return ReadIssueJobTest.open(shelf, volumeId);
    }

    /** True when the page is built and shows the renderer's drawing of its PDF. */
    static boolean drawn(ViewPager pager, int number) {
        PageContainerView page = pager.getAdapter() == null ? null : ReadIssueJobTest.page(pager, number);
        return page != null && ReadIssueJobTest.find(page, MuPdfPageView.class) != null;
    }

    @Test
    public void issueReadsInThePdfViewerTurnsItsPageAndSwitchesToTheLightViewer() throws Exception {
        ActivityController<PdfViewerActivity> pdf = openHd("101");
        assertNull(pdf.getIntent().getStringExtra("viewer_type"));
        ViewPager pager = pdf.get().findViewById(R.id.ViewPages);
        server.await(() -> drawn(pager, 1));
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(pdf.get().isFinishing());

        pager.setCurrentItem(1);
        server.await(() -> drawn(pager, 2));
        assertEquals(2, ViewerSettings.getInstance().getRecentReads(RuntimeEnvironment.getApplication()).stream()
                .filter(document -> document.getVid().equals("101")).findFirst().get().getLastReadPage());

        // the viewer-type button hands the issue to the light viewer at the page shown
        pdf.get().findViewById(R.id.btn_viewer_type).performClick();
        Intent light = shadowOf(pdf.get()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), light.getComponent().getClassName());
        assertEquals(2, light.getIntExtra("current_page_no", 0));
        assertTrue(pdf.get().isFinishing());
    }
}
