/*
 * Runs a full-screen ViewPager of page images for one volume and keeps the shared CurrentVolume
 * state in step with it. onCreate reads the extras, registers a receiver, marks the volume open,
 * pauses background jobs and starts the SD download. When the download broadcasts that the page
 * list is available, reloadPages builds the adapter from CurrentVolume.getExtras and jumps to the
 * current page; a list-not-available broadcast closes the screen instead. Each swipe updates
 * currentPageNo and CurrentVolume's progress, and saves the reading position outside sample mode
 * and preview. onDestroy undoes the setup.
 */
package com.android.viewerlib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.download2.ContentDownloader;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.model.PageMeta;
import com.android.viewerlib.overlay.ImageViewerAdapter;
import com.android.viewerlib.utility.ClipRectStore;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.JobServiceViewer;
import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.utility.ViewerLog;

import java.util.ArrayList;

/**
 * The SD ("light") viewer: shows each page of a volume as downloaded image chunks, for devices
 * without the PDF renderer and for previews. Started with the "document" to show and the
 * "current_page_no" to open at; pages are not kept for offline reading.
 */
public class ImageViewerActivity extends AppCompatActivity {
    private final String tag = "com.android.viewerlib.activity.ImageViewerActivity";

    private ViewPager pagesViewPager;
    private Document volume;
    private int currentPageNo = 1;
    private boolean isPreview;
    private String readingMode;
    private PageListReceiver pageListReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pagesViewPager = new ViewPager(this);
        // A ViewPager built in code has no id, and it needs one to save and restore its state when
        // the activity is recreated.
        pagesViewPager.setId(View.generateViewId());
        setContentView(pagesViewPager);

        Bundle extras = getIntent().getExtras();
        // Callers must send "document": without it, volume is null and setTitle below fails.
        volume = (Document) extras.getSerializable("document");
        // Page numbers start at 1, so a missing extra, 0 or -3 all become page 1.
        currentPageNo = Math.max(1, extras.getInt("current_page_no", 1));
        isPreview = extras.getBoolean("is_preview", false);
        setTitle(volume.getTitleName());

        pageListReceiver = new PageListReceiver();
        IntentFilter filter = new IntentFilter(ViewerEvents.pdfListSizeAvailable);
        filter.addAction(ViewerEvents.listNotAvailable);
        // The receiver is registered before the download starts, so the download's result
        // broadcasts find a receiver. onDestroy unregisters it.
        registerReceiver(pageListReceiver, filter);

        pagesViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0 and page numbers at 1.
                setCurrentPage(position + 1);
                CurrentVolume.setProgress(currentPageNo);
                // Nothing is saved until setReadingMode has set a mode.
                saveReadingPosition();
            }
        });

        // Background downloads of other volumes wait while a volume is open here.
        ViewerJobManager.stopJobs();
        JobServiceViewer.clearCurrentVolume();
        // ready stays true until onDestroy sets it back to false.
        CurrentVolume.ready = true;
        CurrentVolume.openVolume(this, volume.getVid(), volume.getName(), volume.getTitleId(), volume.getTitleName());
        CurrentVolume.setVolumeName(volume.getType());
        // Pages are not kept here, so the check for a stalled page download is not wanted.
        CurrentVolume.resetTimer();
        // Progress starts at the page the screen opens on, before any page is shown.
        CurrentVolume.setProgress(currentPageNo);
        try {
            new ContentDownloader(this).startSdDownload(this);
        } catch (CodedException e) {
            ViewerLog.error(tag, "startSdDownload :: " + e.getMessage());
            Toast.makeText(this, "Failed to load data.Please try later.", Toast.LENGTH_SHORT).show();
            // Finishing from onCreate still runs onDestroy, which unregisters the receiver and
            // undoes the job and CurrentVolume changes made above.
            finish();
        }
    }

    /**
     * Shows the pages of the page meta list, at the current page.
     */
    public void reloadPages() {
        if (CurrentVolume.getExtras() == null) {
            // This returns while the page list is not there yet; the next pdfListSizeAvailable
            // broadcast calls this method again.
            return;
        }
        // The list is copied, so the adapter's list does not change when CurrentVolume's list
        // does.
        ArrayList<PageMeta> pages = new ArrayList<PageMeta>(CurrentVolume.getExtras());
        pagesViewPager.setAdapter(new ImageViewerAdapter(this, pages));
        // For example, page 5 is item 4. false moves there directly, without animating through the
        // pages before it.
        pagesViewPager.setCurrentItem(currentPageNo - 1, false);
        CurrentVolume.setProgress(currentPageNo);
    }

    public void setCurrentPage(int pageNum) {
        currentPageNo = pageNum;
    }

    /**
     * Mode "s" (sample) keeps no reading position; any other mode records the last read page.
     */
    public void setReadingMode(String mode) {
        readingMode = mode;
        saveReadingPosition();
    }

    private void saveReadingPosition() {
        // A null mode also saves nothing, so page changes before setReadingMode is called are not
        // recorded. A preview saves nothing whatever the mode.
        if (readingMode != null && !readingMode.equals("s") && !isPreview) {
            volume.saveProgress(currentPageNo);
        }
    }

    public void storeCropRect(Rect rect, int width, int height) {
        // Each call overwrites the values of the previous rect in ClipRectStore's static fields,
        // which every user of that class shares.
        ClipRectStore.offsetX = rect.left;
        ClipRectStore.offsetY = rect.top;
        ClipRectStore.pageWidth = width;
        ClipRectStore.pageHeight = height;
    }

    public void openUri(String uri) {
        // The uri goes to whichever app handles ACTION_VIEW for it. If no app does, startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void playVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType sets both values together, because calling setType after setData would
        // clear the data.
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
    }

    public void openGallery(ArrayList<String> images) {
        Intent intent = new Intent(this, RWGalleryActivity.class);
        // RWGalleryActivity reads the list under this same key and closes itself when the list is
        // null or empty.
        intent.putStringArrayListExtra("images_list", images);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first, so no page list broadcast reaches the screen while
        // it is being torn down.
        unregisterReceiver(pageListReceiver);
        ContentDownloader.killProcess();
        CurrentVolume.resetTimer();
        CurrentVolume.ready = false;
        // This undoes stopJobs from onCreate, so background downloads of other volumes resume once
        // this volume is closed.
        ViewerJobManager.restartJobs();
        super.onDestroy();
    }

    private class PageListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ViewerEvents.pdfListSizeAvailable.equals(intent.getAction())) {
                reloadPages();
            } else if (ViewerEvents.listNotAvailable.equals(intent.getAction())) {
                Toast.makeText(ImageViewerActivity.this, "Failed to load data.Please try later.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
