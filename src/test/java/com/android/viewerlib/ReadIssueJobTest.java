package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ralvotor.whitelabel.AppRunner.find;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.download2.BestFitCache;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.overlay.LinkOverlayView;
import com.android.viewerlib.overlay.PageContainerView;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.views.PageImageView;

import java.time.Duration;
import java.util.ConcurrentModificationException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

/**
 * Reading an e-paper issue (stand-in data: issue 101, four pages, page 4 linking to page 1): the
 * viewer opened as the app opens it, with its HD mode off, so in its light (image) mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadIssueJobTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewer");

    /** A screen of the app that opens issues, with the viewer set up as the app sets it up. */
    static Activity shelf() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the viewer settings are initialized, as the
        // app holds them when it opens an issue.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This must come before open(), which reaches the settings through getInstance().
        ViewerSettings.initialize(app);
        return Robolectric.setupActivity(Activity.class);
    }

    /** Opens the issue from the shelf screen; returns the PDF viewer it starts. */
    static ActivityController<PdfViewerActivity> open(Activity shelf, String volumeId) {
        ViewerSettings.getInstance().openVolume(shelf, "pdf", volumeId, false);
        // openVolume only records a started intent on the shelf, and Robolectric launches nothing
        // by itself, so the PDF viewer is built from that intent.
        return Robolectric.buildActivity(PdfViewerActivity.class, shadowOf(shelf).getNextStartedActivity()).setup();
    }

    /** The image viewer the finished PDF viewer handed the issue to (the PDF viewer is then gone). */
    static ActivityController<ImageViewerActivity> handOver(ActivityController<PdfViewerActivity> pdf) {
        // The next intent is taken before the PDF viewer is destroyed, while its shadow still
        // holds it.
        Intent next = shadowOf(pdf.get()).getNextStartedActivity();
        pdf.pause().stop().destroy();
        return Robolectric.buildActivity(ImageViewerActivity.class, next).setup();
    }

    static ViewPager pager(Activity viewer) {
        // The pager must be the first child of the content view; a layout that wraps it breaks
        // this cast.
        return (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    static PageContainerView page(ViewPager pager, int number) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by pageNumber, not by child index, because ViewPager keeps only
            // the current page and its neighbours as children, in no fixed order.
            if (((PageContainerView) pager.getChildAt(i)).pageNumber == number) {
                return (PageContainerView) pager.getChildAt(i);
            }
        }
        // A page two or more away from the current one is not built, so it gives null.
        return null;
    }

    /** True when the page is built and every image chunk of it shows its downloaded picture. */
    static boolean showsImages(ViewPager pager, int number) {
        // A missing adapter or an unbuilt page gives false instead of throwing, so server.await
        // can poll this before the pager is ready.
        ViewGroup chunks = pager.getAdapter() == null || page(pager, number) == null ? null
                : (ViewGroup) find(page(pager, number), PageImageView.class).getChildAt(0);
        for (int i = 0; chunks != null && i < chunks.getChildCount(); i++) {
            // Only ImageView chunks are checked, and one without a drawable means its download is
            // still pending.
            if (chunks.getChildAt(i) instanceof ImageView && ((ImageView) chunks.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        // An empty chunk group counts as not showing, so a page laid out before its chunks are
        // added does not pass.
        return chunks != null && chunks.getChildCount() > 0;
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the same downTime, and the up comes 50 ms later: a short press is read
        // as a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of idling runs the handlers the tap posts with a delay before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** True once the viewer has told that every page of the issue is there (download threads add to the list). */
    static boolean allPagesAvailable(Application app, String volumeId) {
        try {
            // Download threads may append broadcasts while this stream reads them.
            return shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                    ViewerEvents.allPagesAvailable.equals(i.getAction()) && volumeId.equals(i.getStringExtra("volume_id")));
        } catch (ConcurrentModificationException e) {
            // A concurrent append only means "not yet", and the next poll of await tries again.
            return false;
        }
    }

    @Test
    public void issueIsReadKeptForOfflineReadingAndReopenedWhereLeft() throws Exception {
        Activity shelf = shelf();
        Application app = RuntimeEnvironment.getApplication();

        // HD off: the viewer loads the issue from the server and hands it to the image viewer
        ActivityController<PdfViewerActivity> pdf = open(shelf, "101");
        pdf.get().findViewById(R.id.view_sections).performClick();
        assertEquals("Sections", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // With HD off, the PDF viewer finishes itself once it has handed the issue on.
        server.await(pdf.get()::isFinishing);
        assertEquals("Daily Times", ((TextView) pdf.get().findViewById(R.id.header_bar_value)).getText().toString());

        // page 1 shows the page images from the server; turning to page 2 is remembered
        ActivityController<ImageViewerActivity> viewer = handOver(pdf);
        ViewPager pager = pager(viewer.get());
        server.await(() -> showsImages(pager, 1));
        assertEquals(4, pager.getAdapter().getCount());
        // The pager index is zero-based and the saved page is one-based, so item 1 is stored as
        // page 2.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        Document lastRead = ViewerSettings.getInstance().getRecentReads(app).stream()
                .filter(document -> document.getVid().equals("101")).findFirst().get();
        assertEquals(2, lastRead.getLastReadPage());
        viewer.pause().stop().destroy();

        // the issue is downloaded for offline reading, as the viewer dispatches it, until all pages are there
        ViewerJobManager.dispatchJobs("101", "newspaper", false, "Daily Times", null, false, "7", "Daily Times", null, "0.00");
        // The broadcast is awaited first; the row is read only after every page is reported.
        server.await(() -> allPagesAvailable(app, "101"));
        Cursor row = new DownloadDatabase().getVolumeByVid("101");
        assertEquals(4, row.getInt(row.getColumnIndex("totalPages")));
        // A downloadPages count equal to totalPages (4 of 4) marks the volume as complete.
        assertEquals(4, row.getInt(row.getColumnIndex("downloadPages")));
        row.close();
        for (int page = 1; page <= 4; page++) {
            // The rendered-page cache is keyed by page number alone.
            assertTrue("page " + page + " rendered", BestFitCache.hasCachedPage(app, page));
        }

        // opened again: the last read is found, so the viewer goes straight to page 2
        ActivityController<PdfViewerActivity> again = open(shelf, "101");
        // The last read is stored locally, so this time the PDF viewer finishes straight away in
        // setup, with no server wait.
        assertTrue(again.get().isFinishing());
        viewer = handOver(again);
        // The page 2 passed here is one-based, and it shows as pager item 1.
        assertEquals(2, viewer.getIntent().getIntExtra("current_page_no", 0));
        ViewPager pages = pager(viewer.get());
        // The volume's sections are awaited too before the link on page 4 is used.
        server.await(() -> showsImages(pages, 2) && CurrentVolume.getSections() != null);
        assertEquals(1, pages.getCurrentItem());

        // page 4 carries a link to the front page: tapping it jumps there
        pages.setCurrentItem(2);
        // Turning one page at a time, as a reader swipes, ends with page 4 built as a pager child.
        pages.setCurrentItem(3);
        // Idling attaches page 4's views before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        LinkOverlayView link = find(page(pages, 4), LinkOverlayView.class);
        assertNotNull(link);
        // The overlay is drawn once onto a bitmap of its own size, as the screen would draw it
        // before any tap.
        link.draw(new Canvas(Bitmap.createBitmap(link.getWidth(), link.getHeight(), Bitmap.Config.ARGB_8888)));
        // The tap goes to the page image at the horizontal centre, a quarter of the way down,
        // which lands inside the link's area.
        tap(find(page(pages, 4), PageImageView.class), link.getWidth() / 2f, link.getHeight() / 4f);
        // Item 0 is page 1, the target of the link.
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void issueTheServerDoesNotKnowEndsInTheViewersFailureMessage() throws Exception {
        ActivityController<PdfViewerActivity> pdf = open(shelf(), "999");
        server.await(pdf.get()::isFinishing);
        ActivityController<ImageViewerActivity> viewer = handOver(pdf);
        // The text is asserted exactly as the viewer shows it, without a space after the full
        // stop.
        assertEquals("Failed to load data.Please try later.", ShadowToast.getTextOfLatestToast());
        // An issue that cannot be loaded makes the image viewer close itself.
        assertTrue(viewer.get().isFinishing());
    }
}
