/*
 * A RelativeLayout holding one page of the volume for either viewer activity, starting with a
 * loading view that shows the page number. The image-viewer constructor replaces that view at once
 * with ReaderController content. The PDF-viewer constructor instead schedules a task that polls
 * for the page bitmap and swaps in a ReaderController around it once it loads. ImageViewerAdapter
 * calls releaseBitmap when the pager drops the page, which stops the polling and recycles the
 * bitmap.
 */
package com.android.viewerlib.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.utility.ViewerLog;

public class PageContainerView extends RelativeLayout {
    /**
     * Page numbers start at 1; the update task compares this value against
     * CurrentVolume.getProgress().
     */
    public int pageNumber = 0;
    /**
     * Only one of the two activity fields is set, depending on which constructor ran.
     */
    private ImageViewerActivity imageActivity;
    private PdfViewerActivity pdfActivity;
    LayoutInflater inflater;
    private Bitmap bitmap = null;
    private Handler handler = new Handler();
    /**
     * Loads only when progress is positive and this page is within one of it; with progress 5,
     * pages 4, 5 and 6 load. A null result re-posts the task after 1500 ms. Pages farther away
     * neither load nor re-post, so their polling stops.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "mUpdateTimeTask pagenum " + pageNumber);
            ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "mUpdateTimeTask CurrentVolume.getCurrentPageNum() " + CurrentVolume.getProgress());
            if ((CurrentVolume.getProgress() > 0) && ((pageNumber == CurrentVolume.getProgress()) || ((pageNumber + 1) == CurrentVolume.getProgress()) || ((pageNumber - 1) == CurrentVolume.getProgress()))) {
                ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "mUpdateTimeTask inside if pagenum " + pageNumber);
                ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "mUpdateTimeTask inside if  CurrentVolume.getCurrentPageNum() " + CurrentVolume.getProgress());
                // Once a bitmap is held the task does nothing more.
                if (bitmap == null) {
                    ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "mUpdateTimeTask inside if  inside if bitmap null ");
                    bitmap = PageBitmaps.loadPageBitmap(pdfActivity, pageNumber);
                    ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", " mUpdateTimeTask getView BestFitDelivery.load mbitmap "
                            + String.valueOf(bitmap));
                    if (bitmap != null) {
                        ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", " mUpdateTimeTask drawing ");
                        showBitmap();
                    } else {
                        handler.postDelayed(updateTask, 1500);
                    }
                }
            }
        }
    };
    private PageContainerView self = this;

    public PageContainerView(ImageViewerActivity context, int i) {
        super(context);
        imageActivity = context;
        pageNumber = i;
        ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "PDFView pagenum >>" + pageNumber);
        inflater = (LayoutInflater) imageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setGravity(android.view.Gravity.CENTER);
        buildLoadingView();
        // The image viewer builds its content immediately, so the loading view is replaced before
        // the constructor returns.
        addPageContent();
    }

    public PageContainerView(PdfViewerActivity context, int i) {
        super(context);
        pdfActivity = context;
        pageNumber = i;
        ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "PDFView pagenum >>" + pageNumber);
        inflater = (LayoutInflater) pdfActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setGravity(android.view.Gravity.CENTER);
        buildLoadingView();
        // Removing any pending run first keeps a single polling chain, and the 1 ms delay moves
        // the first load attempt to a later turn of the handler instead of the constructor.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 1);
    }

    private void buildLoadingView() {
        // Clears earlier children so only the loading view shows.
        removeAllViews();
        View sbar = inflater.inflate(ViewerResources.Layout.small_progress_bar, null);
        RelativeLayout lw = sbar.findViewById(ViewerResources.Id.layout_wait);
        ProgressBar pg = sbar.findViewById(ViewerResources.Id.progress_bar);
        pg.setBackgroundResource(ViewerResources.DrawableIds.busy);
        TextView tv = sbar.findViewById(ViewerResources.Id.pageno);
        tv.setText("Page " + pageNumber);
        tv.setTextColor(Color.BLACK);
        // Tapping the loading view broadcasts the toggleBar event through the PDF activity.
        lw.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewerEvents.toggleBar);
                pdfActivity.sendBroadcast(intent);
            }
        });
        addView(sbar);
    }

    private void addPageContent() {
        removeAllViews();
        // Link overlays are requested only when the volume has at least one section.
        Boolean plugins_available = false;
        ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "createUISD :: checking for pluginlist");
        if ((CurrentVolume.getSections() != null) && (CurrentVolume.getSections().size() > 0)) {
            plugins_available = true;
            ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "createUISD :: plugins_available " + plugins_available);
        } else {
            ViewerLog.debugTagged("com.android.viewerlib.general.viewer.PDFView", "createUISD :: plugins_available else " + plugins_available);
        }
        ReaderController controller = new ReaderController(imageActivity, pageNumber, plugins_available);
        addView(controller.getContainer());
    }

    public void releaseBitmap() {
        // The pending retry is cancelled first so the task cannot reload a bitmap after it has
        // been recycled.
        handler.removeCallbacks(updateTask);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    protected void showBitmap() {
        // Replaces the loading view with a ReaderController built around the loaded bitmap.
        if (bitmap != null) {
            removeAllViews();
            ReaderController controller = new ReaderController(pdfActivity, bitmap, pageNumber);
            addView(controller.getContainer());
        }
    }
}
