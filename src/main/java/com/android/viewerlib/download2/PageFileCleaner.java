/*
 * Deletes cached page files in the background and broadcasts when done. deleteFiles stores the
 * volume hash, page and mode, then starts a DeleteTask that copies them; the task removes the
 * page's fit and P files in single mode or the whole volume folder in all mode, and afterwards
 * broadcasts singlePageDeleted or allPagesDeleted.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.events.ViewerEvents;

import java.io.File;

public class PageFileCleaner {
    private Context context;
    private String pdfHash;
    private int pageNum;
    private String mode; //  mode=single : delete single page files, mode=all : delete the whole volume folder

    public PageFileCleaner(Context context) {
        this.context = context;
    }

    /**
     * Each task copies the fields when it is created, so a second call before the first
     * task runs does not change what that first task deletes.
     */
    public void deleteFiles(String pdfHash, int pageNum) {
        this.pdfHash = pdfHash;
        this.pageNum = pageNum;
        this.mode = "single";
        // Passing a Void array keeps the cast to Void[] in doInBackground valid.
        new DeleteTask().execute(new Void[0]);
    }

    /**
     * Raw AsyncTask; doInBackground and onPostExecute only forward to the typed methods below.
     */
    private class DeleteTask extends AsyncTask {
        private final String pdfHash = PageFileCleaner.this.pdfHash;
        private final int pageNum = PageFileCleaner.this.pageNum;
        private final String mode = PageFileCleaner.this.mode;

        protected Void deleteInBackground(Void... Void) {
            if (mode.equalsIgnoreCase("single")) {
                String fitPath = DownloadPaths.buildFitFile(pdfHash, pageNum);
                String pPath = DownloadPaths.buildPFile(pdfHash, pageNum);

                File f1 = FileStorage.findSubDir(context, fitPath);
                File f2 = FileStorage.findSubDir(context, pPath);

                FileStorage.deleteSafely(f1);

                FileStorage.deleteSafely(f2);
            } else if (mode.equalsIgnoreCase("all")) {
                String path = DownloadPaths.volumeRoot(pdfHash);
                File volumeFolder = FileStorage.findSubDir(context, path);
                FileStorage.deleteSafely(volumeFolder);
            }
            return null;
        }


        /**
         * Runs on the UI thread after deletion; for a mode other than single or all the intent is
         * sent with no action.
         */
        protected void onFilesDeleted(Void Void) {

            Intent i = new Intent();
            if (mode.equalsIgnoreCase("single")) {
                i.setAction(ViewerEvents.singlePageDeleted);
            } else if (mode.equalsIgnoreCase("all")) {
                i.setAction(ViewerEvents.allPagesDeleted);
            }
            context.sendBroadcast(i);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return deleteInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onFilesDeleted((Void) o);
        }

    }



}
