/*
 * Robolectric tests of the viewer in HD mode against the server rule's "viewer" data set, which
 * holds issue "101" with four pages. openHd opens an issue with the HD setting on, and drawn
 * checks that a page shows the renderer's output; the page, tap, shelf and hand-over helpers come
 * from ReadIssueJobTest. The tests cover page turning and switching to the light viewer, saving a
 * clip, broadcast receivers of pages dropped by the pager, gallery links in both viewers and the
 * renderer download service. hdOff runs after each test and undoes the static state the tests
 * change.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.activity.Dialog_MsgBoxActivity;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.activity.RWGalleryActivity;
import com.android.viewerlib.clips.ClipsActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.clips.CreateClipActivity;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.externalprojects.CropImageView;
import com.android.viewerlib.overlay.LinkOverlayView;
import com.android.viewerlib.overlay.MuPdfPageView;
import com.android.viewerlib.overlay.PageContainerView;
import com.android.viewerlib.overlay.PageView;
import com.android.viewerlib.overlay.Scrollable;
import com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER;
import com.android.viewerlib.utility.DatabaseHelper;
import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.views.PageImageView;

import java.io.File;

import org.json.JSONObject;

import com.ralvotor.whitelabel.AppRunner;

import org.junit.After;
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

/**
 * Reading an e-paper issue in the viewer's HD mode (the app config's isHdEpaper handed on, the
 * renderer's library found): the pages' PDFs downloaded from the stand-in and drawn by the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadIssueHdJobTest {

    /**
     * Each test runs against the "viewer" data set, and its stores are read back to check what the
     * app sent.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewer");

    /** The viewer's settings and database outlive the test's Application: the next test starts anew, HD off. */
    @After
    public void hdOff() {
        ViewerSettings.getInstance().setHdViewerEnabled(false);
        // Clears DatabaseHelper's static instance through reflection, dropping the helper built
        // against this test's Application.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
    }

    /**
     * HD is switched on after the shelf is set up and before the issue opens, so the open goes to
     * PdfViewerActivity.
     */
    static ActivityController<PdfViewerActivity> openHd(String volumeId) {
        Activity shelf = ReadIssueJobTest.shelf();
        ViewerSettings.getInstance().setHdViewerEnabled(true);
        return ReadIssueJobTest.open(shelf, volumeId);
    }

    /** True when the page is built and shows the renderer's drawing of its PDF. */
    static boolean drawn(ViewPager pager, int number) {
        // Before the issue's pages are known the pager has no adapter, so this returns false
        // instead of failing while being polled.
        PageContainerView page = pager.getAdapter() == null ? null : ReadIssueJobTest.page(pager, number);
        return page != null && AppRunner.find(page, MuPdfPageView.class) != null;
    }

    @Test
    public void issueReadsInThePdfViewerTurnsItsPageAndSwitchesToTheLightViewer() throws Exception {
        ActivityController<PdfViewerActivity> pdf = openHd("101");
        // The HD open sets no "viewer_type" extra.
        assertNull(pdf.getIntent().getStringExtra("viewer_type"));
        ViewPager pager = pdf.get().findViewById(R.id.ViewPages);
        server.await(() -> drawn(pager, 1));
        // The issue's four pages each get one pager item.
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(pdf.get().isFinishing());

        // Items count from 0 and pages from 1, so item 1 is page 2, and the recent-reads entry for
        // "101" must record page 2 as last read.
        pager.setCurrentItem(1);
        server.await(() -> drawn(pager, 2));
        assertEquals(2, ViewerSettings.getInstance().getRecentReads(RuntimeEnvironment.getApplication()).stream()
                .filter(document -> document.getVid().equals("101")).findFirst().get().getLastReadPage());

        // the viewer-type button hands the issue to the light viewer at the page shown
        pdf.get().findViewById(R.id.btn_viewer_type).performClick();
        Intent light = shadowOf(pdf.get()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), light.getComponent().getClassName());
        // The page handed to the light viewer is the one shown, and the PDF viewer finishes
        // instead of staying behind it.
        assertEquals(2, light.getIntExtra("current_page_no", 0));
        assertTrue(pdf.get().isFinishing());
    }

    @Test
    public void aCropDrawnOnThePageSavesAClipThatTheIssuesClipsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ViewerSettings.initialize(app);
        // The viewer is set up and logged in with the data set's session key before the issue
        // opens.
        ViewerSettings.getInstance().login(app, "5e55104c0ffee5e55104c0ffee000001");
        ActivityController<PdfViewerActivity> pdf = openHd("101");
        ViewPager pager = pdf.get().findViewById(R.id.ViewPages);
        server.await(() -> drawn(pager, 1));

        pdf.get().findViewById(R.id.intitiate_clip).performClick();
        // Runs the main looper's queued work, so the crop view is visible before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView crop = AppRunner.find(pdf.get().findViewById(R.id.fl_main), CropImageView.class);
        assertEquals(View.VISIBLE, crop.getVisibility());
        pdf.get().findViewById(R.id.create_clip).performClick();
        Intent create = shadowOf(pdf.get()).getNextStartedActivity();
        assertEquals(CreateClipActivity.class.getName(), create.getComponent().getClassName());
        // The crop rectangle goes to CreateClipActivity as the "cord" extra, here with a left edge
        // of 0.2.
        assertEquals(0.2f, ((RectF) create.getParcelableExtra("cord")).left, 0.001f);

        CreateClipActivity clip = Robolectric.buildActivity(CreateClipActivity.class, create).setup().get();
        // categoryGroup is null until the clip screen has built it, so the test waits before
        // choosing the first category.
        server.await(() -> clip.categoryGroup != null);
        clip.categoryGroup.check(0);
        clip.findViewById(R.id.ll_save).performClick();
        server.await(clip::isFinishing);
        // The first clip in the server's clips store must belong to the first page of issue 101,
        // with the crop's y1 of 0.8.
        JSONObject saved = server.store().list("clips").getJSONObject(0);
        assertEquals("p101a", saved.getString("page_id"));
        assertEquals(0.8, saved.getDouble("y1"), 0.001);

        pdf.get().findViewById(R.id.view_clip).performClick();
        Intent clips = shadowOf(pdf.get()).getNextStartedActivity();
        assertEquals(ClipsActivity.class.getName(), clips.getComponent().getClassName());
        // The clips list opens for the current issue, "101".
        assertEquals("101", clips.getStringExtra("v_id"));
    }

    @Test
    public void aPageTurnedOutOfThePdfViewerStopsListeningForPluginDownloads() throws Exception {
        ActivityController<PdfViewerActivity> pdf = openHd("101");
        ViewPager pager = pdf.get().findViewById(R.id.ViewPages);
        // The wait also covers the issue's sections, so the later page turns happen with them
        // loaded; jumping to item 3 without animation shows page 4.
        server.await(() -> drawn(pager, 1) && CurrentVolume.getSections() != null && !CurrentVolume.getSections().isEmpty());
        pager.setCurrentItem(3, false);
        server.await(() -> drawn(pager, 4));
        // Page 1 is no longer built after the jump, so its view was destroyed.
        assertNull(ReadIssueJobTest.page(pager, 1));

        // Counts the pages still built and drawn; each must hold one registered pluginDownloaded
        // receiver, so a destroyed page must have dropped its own.
        long shown = 0;
        for (int number = 1; number <= 4; number++) {
            shown += drawn(pager, number) ? 1 : 0;
        }
        assertEquals(shown, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(ViewerEvents.pluginDownloaded)).count());
    }

    @Test
    public void aGalleryPluginTappedOnAPageOpensItsImagesInEitherViewer() throws Exception {
        ActivityController<PdfViewerActivity> pdf = openHd("101");
        ViewPager pager = pdf.get().findViewById(R.id.ViewPages);
        // the page's link overlay is added once its size is known, after the page view itself
        server.await(() -> drawn(pager, 1) && AppRunner.find(ReadIssueJobTest.page(pager, 1), LinkOverlayView.class) != null
                && AppRunner.find(ReadIssueJobTest.page(pager, 1), LinkOverlayView.class).getWidth() > 0);
        PageView page = AppRunner.find(ReadIssueJobTest.page(pager, 1), PageView.class);
        LinkOverlayView links = AppRunner.find(page, LinkOverlayView.class);
        links.draw(new Canvas(Bitmap.createBitmap(links.getWidth(), links.getHeight(), Bitmap.Config.ARGB_8888)));
        Scrollable reader = AppRunner.find(ReadIssueJobTest.page(pager, 1), Scrollable.class);
        // The tap lands at the reader's centre, and the gallery it opens must list two images.
        ReadIssueJobTest.tap(reader, reader.getWidth() / 2f, reader.getHeight() / 2f);
        Intent gallery = shadowOf(pdf.get()).getNextStartedActivity();
        assertEquals(RWGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getStringArrayListExtra("images_list").size());

        // the same page in the light viewer
        pdf.get().findViewById(R.id.btn_viewer_type).performClick();
        // Starts the light viewer from the intent the PDF viewer sent.
        ActivityController<ImageViewerActivity> light = ReadIssueJobTest.handOver(pdf);
        ViewPager pages = ReadIssueJobTest.pager(light.get());
        // page 1 built again once the issue's plugin pages are known, as on a return to it
        server.await(() -> ReadIssueJobTest.showsImages(pages, 1) && CurrentVolume.getSections() != null && !CurrentVolume.getSections().isEmpty());
        // Going to item 2 and back to item 0 without animation rebuilds page 1 in the light
        // viewer.
        pages.setCurrentItem(2, false);
        pages.setCurrentItem(0, false);
        server.await(() -> ReadIssueJobTest.showsImages(pages, 1));
        LinkOverlayView overlay = AppRunner.find(ReadIssueJobTest.page(pages, 1), LinkOverlayView.class);
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        // The same centre tap on the light viewer's page image must open the gallery with the same
        // page's images.
        ReadIssueJobTest.tap(AppRunner.find(ReadIssueJobTest.page(pages, 1), PageImageView.class),
                overlay.getWidth() / 2f, overlay.getHeight() / 2f);
        gallery = shadowOf(light.get()).getNextStartedActivity();
        assertEquals(RWGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("https://cache.pagecache.example/101/p101a-2.jpg", gallery.getStringArrayListExtra("images_list").get(1));
    }

    @Test
    public void theRendererIsDownloadedIntoTheViewerFolderAndItsDialogShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReadIssueJobTest.shelf();
        // Asks for the renderer download for issue "101"; Robolectric records the service start,
        // and the test then creates the service and runs its start command by hand.
        ViewerJobManager.startHdDownloadService("https://cache.publisher.example/hdviewer/", "101", null, 1);
        Robolectric.buildService(DownloadServiceHDVIEWER.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The download ends by starting an activity, so the first started activity marks it done.
        server.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(Dialog_MsgBoxActivity.class.getName(), dialog.getComponent().getClassName());
        // The renderer's library file must now sit in the viewer's save folder.
        assertTrue(new File(FileStorage.getViewerSaveDir(app) + "libmupdf_java.so").isFile());
        Robolectric.buildActivity(Dialog_MsgBoxActivity.class, dialog).setup();
        // The dialog activity is set up so its alert shows, and the alert's title confirms the
        // renderer is ready.
        assertEquals("HD viewer ready", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
