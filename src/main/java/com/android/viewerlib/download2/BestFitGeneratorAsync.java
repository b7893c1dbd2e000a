/*
 * Renders queued pages of the current volume into fit-to-screen bitmaps on a background thread and
 * announces each result by broadcast. doInBackground hands off to processQueue, which takes the
 * page list from the BestFitGenerator singleton and converts its head entry with convertPage until
 * the list is empty or the task is cancelled. convertPage either reports a cached page or opens
 * the page file as a MuPDF document, draws it at the size from computeTargetSize, saves it through
 * BestFitCache and broadcasts success or error. The open document lives in core between
 * authenticateFile and destroyCore.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.broadcasts.BestFitGeneratedPluginReceiver;
import com.android.viewerlib.broadcasts.BestFitGeneratedReceiver;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.DebugTrace;
import com.android.viewerlib.utility.ViewerLog;
import com.artifex.mupdfdemo.MuPDFCore;

import java.util.List;

/**
 * The List parameters passed to execute are not read; the work comes from BestFitGenerator, and
 * the String result is always null because processQueue never assigns it.
 */
public class BestFitGeneratorAsync extends AsyncTask<List<Integer>, Void, String> {
    private static final String TAG = "com.ralvotor.app.v3.viewer.BestFitGeneratorAsync";

    private Context context;
    /**
     * Document opened by authenticateFile for the page being converted; destroyCore releases it
     * and sets it to null before the next page opens its own file.
     */
    private MuPDFCore core;
    private int currentPage;


    /**
     * The list returned by BestFitGenerator.getInstance().getQueue(); dequeuePage removes entries
     * from this same list object.
     */
    List<Integer> pageQueue;

    public BestFitGeneratorAsync(Context context) {
        this.context = context;
    }

    /**
     * Width is 80% of the display width and height follows the page's aspect ratio, so the height
     * can exceed the display. Example: a 1080x1920 display and a 612x792 page give 864 and 864 *
     * 792 / 612 ≈ 1118.1, which convertPage truncates to an 864x1118 bitmap. The page is read with
     * the same index -2 that drawPage uses.
     */
    private PointF computeTargetSize(int displayWidth, int displayHeight) {
        PointF pageSize = core.getPageSize(-2);

        float pageW = pageSize.x;
        float pageH = pageSize.y;

        // Display aspect ratio
        int displayAR = displayWidth / displayHeight;
        // base fit-to-screen target
        float targetWidth = displayWidth * 0.8f;
        float targetHeight = targetWidth * (pageH / pageW);
        PointF targetSize = new PointF(targetWidth, targetHeight);
        return targetSize;
    }

    /**
     * Returns false if MuPDFCore.init throws or runs out of memory, or if the password is
     * rejected; in the rejected case core still holds the opened document, which convertPage
     * releases through destroyCore.
     */
    private Boolean authenticateFile(String path, String password) {
        try {
            core = MuPDFCore.init(path);
        } catch (Exception | OutOfMemoryError e) {
            System.out.println(e);
            return false;
        }


        ViewerLog.debug(TAG + " AsyncGenerator AuthenticateFile core>>>>>>>>>>> " + core);
        ViewerLog.debug(TAG + " AsyncGenerator AuthenticateFile core.needsPassword()>>>>>>>>>>> " + core.needsPassword());

        if (core != null && core.needsPassword()) {
            if (!core.authenticatePassword(password)) {
                return false;
            }
        }
        if (core == null) {
            return false;
        }

        return true;
    }

    /**
     * Handles one page and, unless cancellation cuts it short, removes the queue head before
     * returning so processQueue moves on. A cached page is only announced; otherwise the page text
     * unlocks the page file, and the rendered bitmap is saved and announced. A false save result,
     * including when drawing threw, sends pdfGeneratedError with ERROR_TYPE generation; a failed
     * authentication is only logged.
     */
    private void convertPage(int page_no) {


        boolean bestFitGeneratedProperly = false;
        String modeArg = null;
        ViewerLog.debug(TAG + "bestfitgenerator AsyncGenerator doConvert :: page_no " + page_no);

        // A cache hit sends the bestFitGenerated action and an explicit broadcast to
        // BestFitGeneratedReceiver, but not to the plugin receiver that a fresh render also
        // notifies.
        if (BestFitCache.hasCachedPage(context, page_no)) {
            ViewerLog.debug(TAG + " bestfitgenerator AsyncGenerator doConvert alreadyExists deQueueing>>>>> " + page_no);
            DebugTrace.trace("BestFitGeneratorAsync :: doConvert alreadyExists page_no " + page_no + " VIEWER_BEST_FIT_GENERATED");
            Intent intent = new Intent(ViewerEvents.bestFitGenerated);
            intent.putExtra("pagenum", page_no);
            context.sendBroadcast(intent);

            Intent intent_plugins = new Intent(context, BestFitGeneratedReceiver.class);
            intent_plugins.putExtra("pagenum", page_no);
            context.sendBroadcast(intent_plugins);

        } else {
            String cacheDirPath = DownloadPaths.buildPagePath(
                    context,
                    CurrentVolume.getVolumeId(),
                    page_no
            );

            String key = null;
            try {
                ViewerLog.debug(TAG + "bestfitgenerator AsyncGenerator doConvert :: page_no " + page_no + " trying Key ");

                // The page's text is the password for its file; a CodedException skips the page
                // and drops it from the queue before any document is opened.
                key = CurrentVolume.getPage(page_no).getText();

            } catch (CodedException ex) {
                ViewerLog.debug(TAG + " bestfitgenerator AsyncGenerator  deQueueing>>>>> " + page_no + " RWException  " + ex.getMessage());
                dequeuePage();
                return;
            }

            ViewerLog.debug(TAG + " AsyncGenerator doConvert :: pdfPath " + cacheDirPath);
            ViewerLog.debug(TAG + " AsyncGenerator doConvert :: key " + key);
            ViewerLog.debug(TAG + "bestfitgenerator AsyncGenerator doConvert :: page_no " + page_no + " trying is_authenticated ");

            Boolean is_authenticated = authenticateFile(cacheDirPath, key);

            if (is_authenticated) {
                ViewerLog.debug(TAG + "bestfitgenerator AsyncGenerator doConvert :: page_no " + page_no + " is_authenticated " + is_authenticated);

                try {
                    DisplayMetrics dm = ViewerUtils.getDisplayMetrics(context);
                    int display_width = dm.widthPixels;
                    int display_height = dm.heightPixels;
                    // Makes a single pass with i equal to 0, so width and height are the display
                    // width and height as reported.
                    for (int i = 0; i < 1; i++) {

                        // Every early return on cancellation releases core but leaves the page at
                        // the queue head; processQueue then sees the cancellation and stops.
                        if (isCancelled()) {
                            destroyCore();
                            return;
                        }
                        int width, height;

                        if (i == 1) {
                            width = display_height;
                            height = display_width;
                        } else {
                            width = display_width;
                            height = display_height;
                        }

                        PointF computeSize = computeTargetSize(width, height);
                        int width_dpi = (int) computeSize.x;
                        int height_dpi = (int) computeSize.y;


                        try {
                            if (isCancelled()) {
                                destroyCore();
                                return;
                            }

                            // ARGB_8888 takes 4 bytes per pixel, about 3.9 MB for the 864x1118
                            // example; drawPage renders the page at that size into the full patch
                            // from 0,0.
                            Bitmap bitmap = Bitmap.createBitmap(width_dpi, height_dpi, Bitmap.Config.ARGB_8888);
                            MuPDFCore.Cookie cookie = core.new Cookie();
                            core.drawPage(
                                    bitmap,
                                    -2,
                                    width_dpi,
                                    height_dpi,
                                    0,
                                    0,
                                    width_dpi,
                                    height_dpi,
                                    cookie);

                            if (isCancelled()) {
                                destroyCore();
                                return;
                            }

                            modeArg = getOrientationMode(width, height);
                            ViewerLog.debug(TAG + "mode convertor :: " + "mode value>>>>>>>>>>>>>>>>" + modeArg);
                            if (isCancelled()) {
                                destroyCore();
                                return;
                            }

                            // getOrientationMode returns portrait for any size, so the bitmap goes
                            // to the permanent cache and the result of saveBitmap decides which
                            // broadcast follows.
                            if (modeArg.equals("portrait")) {
                                bestFitGeneratedProperly = BestFitCache.saveBitmap(context, bitmap, page_no);
                            } else {
                                BestFitCache.saveBitmapToTemp(context,bitmap,page_no);
                            }

                        } catch (OutOfMemoryError e) {
                            ViewerLog.debug(TAG + " Exception OutOfMemoryError e " + e.getMessage());
                            DebugTrace.trace("ERROR BestFitGeneratorAsync :: doConvert page_no " + page_no + " Exception OutOfMemoryError e " + e.getMessage());
                        } catch (Exception e) {
                            ViewerLog.debug(TAG + " Exception e " + e.getMessage());
                            DebugTrace.trace("ERROR BestFitGeneratorAsync :: doConvert page_no " + page_no + " Exception e " + e.getMessage());
                        }
                    }

                    // Success goes to three receivers, each given the page number under pagenum:
                    // the bestFitGenerated action, the plugin receiver and
                    // BestFitGeneratedReceiver.
                    if (bestFitGeneratedProperly) {
                        // send broadcast of best fit generated
                        ViewerLog.debug(TAG + " bestfitgenerator sending RWBroadcastConstant.VIEWER_BEST_FIT_GENERATED page_num" + page_no);
                        DebugTrace.trace("BestFitGeneratorAsync :: doConvert page_no " + page_no + " VIEWER_BEST_FIT_GENERATED");
                        Intent intent = new Intent(ViewerEvents.bestFitGenerated);
                        intent.putExtra("pagenum", page_no);
                        context.sendBroadcast(intent);

                        // send broadcast to plugin
                        ViewerLog.debug(TAG + " sending broadcast to BestFitGeneratedPluginReceiver for page number : " + page_no);
                        Intent intent_plugins = new Intent(context, BestFitGeneratedPluginReceiver.class);
                        intent_plugins.putExtra("pagenum", page_no);
                        context.sendBroadcast(intent_plugins);

                        // send broadcast to interactive formats
                        ViewerLog.debug(TAG + " sending broadcast to BestFitGeneratedReceiver for page number : " + page_no);
                        Intent intent_images = new Intent(context, BestFitGeneratedReceiver.class);
                        intent_images.putExtra("pagenum", page_no);
                        context.sendBroadcast(intent_images);
                    } else {
                        DebugTrace.trace("ERROR BestFitGeneratorAsync :: doConvert page_no " + page_no + " VIEWER_BEST_FIT_GENERATED_ERROR");
                        Intent intent = new Intent(ViewerEvents.pdfGeneratedError);
                        intent.putExtra("pagenum", page_no);
                        intent.putExtra("ERROR_TYPE", "generation");
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    ViewerLog.debug(TAG + " doConvert :: Exception e " + e.getMessage());
                    DebugTrace.trace("ERROR BestFitGeneratorAsync :: doConvert page_no " + page_no +
                            " VIEWER_BEST_FIT_GENERATED_ERROR Exception " + e.getMessage());
                }
            } else {
                ViewerLog.debug(TAG + "bestfitgenerator AsyncGenerator doConvert :: page_no " + page_no + " is_authenticated " + is_authenticated);
                DebugTrace.trace("ERROR BestFitGeneratorAsync :: doConvert page_no " + page_no + " is_authenticated " + is_authenticated);
            }

            ViewerLog.debug(TAG + "bestfitgenerator AsyncGenerator doConvert :: page_no " + page_no + " trying dequeue");
            // Releases this page's document, whether or not authentication succeeded, before the
            // next authenticateFile replaces core.
            destroyCore();
        }
        dequeuePage();
        return;
    }

    private String getOrientationMode(int width, int height) {
        String s = "portrait";
        return s;
    }

    /**
     * Removes index 0, the entry processQueue passed to convertPage; on an empty list nothing is
     * removed.
     */
    private void dequeuePage() {
        if (pageQueue != null && pageQueue.size() > 0) {
            ViewerLog.debug(TAG + " deQueue ::" + " starts remove page_num >>>>> " + String.valueOf(pageQueue.get(0)));
            pageQueue.remove(0);
        }
        ViewerLog.debug(TAG + " deQueue ::" + " ends pdfHashList.size " + pageQueue.size());

    }


    /**
     * Progress depends on convertPage dequeuing index 0 on each call; cancellation, checked before
     * each page, ends the loop after releasing core. An exception escaping convertPage is logged
     * and ends processing with the remaining entries still queued.
     */
    protected String processQueue(List<Integer>... params) {
        String page_no = null;
        pageQueue = BestFitGenerator.getInstance().getQueue();

        if (isCancelled()) {
            destroyCore();
            return page_no;
        }

        try {
            if (pageQueue != null && pageQueue.size() > 0) {
                while (pageQueue.size() > 0) {
                    currentPage = pageQueue.get(0);
                    if (isCancelled()) {
                        destroyCore();
                        return page_no;
                    }
                    convertPage(currentPage);
                }
            }
        } catch (Exception e) {
            ViewerLog.debugTagged(TAG, "BestFitGeneratorAsync " + "exception catch " + e.toString());
        }

        return page_no;
    }


    /**
     * Frees the native document through MuPDFCore.destroy with its secureKey; with no open
     * document it only clears the field.
     */
    public void destroyCore() {
        ViewerLog.debug(TAG + " doDestroyCore() starts ");
        if (core != null) {
            ViewerLog.debug(TAG + " doDestroyCore() destroying");
            MuPDFCore.destroy(core.secureKey);
        }
        core = null;
    }


    /**
     * Hands the null result to AsyncTask's own onPostExecute, which does nothing by default.
     */
    protected void publishResult(String pdfhash) {
        super.onPostExecute(pdfhash);

    }


    @Override
    protected String doInBackground(List<Integer>[] params) {
        return processQueue(params);
    }

    @Override
    protected void onPostExecute(String s) {
        publishResult(s);
    }
}
