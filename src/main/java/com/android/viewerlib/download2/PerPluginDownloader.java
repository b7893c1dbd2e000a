/*
 * Starts the plugin download for one page as soon as it is constructed. startDownload scans the
 * current volume's sections and launches a PerPluginDownloaderAsync for every section whose number
 * equals the page, passing the section title as the page key. If several sections match, several
 * tasks start. A missing volume id or section list raises a CodedException with code 404, which
 * the constructor catches and logs.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Section;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.ViewerLog;

public class PerPluginDownloader {

    /**
     * Static, so each new instance replaces the context handed to later tasks.
     */
    private static Context appContext;
    private static String logTag = "com.ralvotor.app.viewer.PerPluginDownloader";
    private int pageNum = 0;

    public PerPluginDownloader(Context context, int pagenum) {
        this.appContext = context;
        this.pageNum = pagenum;

        try {
            startDownload();
        } catch (CodedException e) {
            ViewerLog.debug(logTag + " RWException :: e.message " + e.getMessage());
        }
    }

    public void startDownload() throws CodedException {
        ViewerLog.debug(logTag + " download_process_start :: starts ");

        if (CurrentVolume.getVolumeId() == null || CurrentVolume.getSections() == null) {
            throw new CodedException(404, "Volume id or Plugin List can not be blank");
        }

        for (int i = 0; i < CurrentVolume.getSections().size(); i++) {

            // Sections are matched by getNumber against the page number given to the constructor.
            if (((Section) CurrentVolume.getSections().get(i)).getNumber() == pageNum) {
                ViewerLog.debug(logTag + " download_process_start :: MATCH>>>>>>>>>>>>> pagenum " + pageNum);
                PerPluginDownloaderAsync asyncPlugin = new PerPluginDownloaderAsync(appContext, CurrentVolume.getVolumeId(), ((Section) CurrentVolume.getSections().get(i)).getTitle(), pageNum);
                // executeOnExecutor exists from Honeycomb on; the thread pool lets these tasks run
                // alongside other AsyncTasks instead of queuing on the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    asyncPlugin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    asyncPlugin.execute();
                }
            }
        }
    }
}
