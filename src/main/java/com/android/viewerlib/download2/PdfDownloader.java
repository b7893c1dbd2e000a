/*
 * Fetches a volume's PDF page list and downloads single PDF pages, watching for slow progress with
 * a timer. startPdfDownload requests the list through ApiClient with this object as callback;
 * success or error both start PdfDownloaderAsync, with a null response on error, and
 * forwardPdfList passes a resulting list to ContentDownloader.setPdfList. downloadSinglePage and
 * enqueueSinglePage record the page in CurrentVolume, load the page's combined PDF with
 * PerPdfThumbLoader, then broadcast an error or queue the page for BestFitGenerator. Context,
 * handler, timer page and current page are static, so all instances share them and the timer
 * broadcasts through the most recently constructed instance's context.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.ValueHolder;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.DebugTrace;
import com.android.viewerlib.utility.ViewerLog;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

public class PdfDownloader implements ApiCallback {
    private static String logTag = "com.ralvotor.app.viewer.PdfDownloader";
    /**
     * Written by setCurrentPage; the timer compares it with timerPageNum to detect no progress,
     * and a value of 10000 makes the timer stop.
     */
    public static int currentDownloadingPage = 0;
    private static Context context;
    /**
     * Built when the class loads, so it is bound to the looper of the thread that first loads the
     * class, and the timer runs on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * Page seen at the last timer check; 0 means no timer is running, which downloadSinglePage
     * requires before starting one.
     */
    private static int timerPageNum;

    private static Runnable slowNetworkTimer = new Runnable() {
        @Override
        public void run() {
            ViewerLog.debugTagged(logTag, "TimerSlowNetwork timer_page_num " + timerPageNum + " currentDownloadingPage " + currentDownloadingPage);
            // Trace: first run with timerPageNum 0 and current page 2 records 2 and reschedules
            // after 7000 ms; if the page is still 2 then, a slow-network broadcast is sent and the
            // timer removed; if it moved to 3, it records 3 and waits again.
            if (timerPageNum == currentDownloadingPage && currentDownloadingPage != 10000) {
                //send slow network broadcast and remove this timer
                ViewerLog.debugTagged(logTag, "TimerSlowNetwork sending  broadcast >> VIEWER_NETWORK_SLOW and removing timer");
                Intent intent = new Intent(ViewerEvents.viewerNetworkSlow);
                context.sendBroadcast(intent);
            } else if (currentDownloadingPage != 10000) {
                //start timer again
                timerPageNum = currentDownloadingPage;
                ViewerLog.debugTagged(logTag, "TimerSlowNetwork timer started again timer_page_num " + timerPageNum);
                handler.postDelayed(slowNetworkTimer, 7000);
                return;
            }
            // Reached after the broadcast or when the current page is 10000; resets timerPageNum
            // to 0 and drops any pending run.
            removeTimerCallback();
        }
    };
    String volumeId;
    ArrayList<ValueHolder> pdfPageList;
    private String pdfType;
    private String pdfListUrl;

    public PdfDownloader(Context con) {
        // Replaces the shared static context used by the timer and by every instance.
        context = con;
        pdfPageList = new ArrayList<ValueHolder>();

        ViewerLog.debugTagged(logTag, " PdfDownloader constructor");
    }

    /**
     * Static hand-off into ContentDownloader.setPdfList, which stores the list and starts
     * thumbnail downloads.
     */
    public static void forwardPdfList(ArrayList<ValueHolder> pdfList, String readerMode) {
        ContentDownloader.setPdfList(pdfList, readerMode);
    }

    private void startPdfListTask(JSONObject response) {
        // Uses the pdfType and volumeId set through the setters; a null response means the list
        // request failed.
        new PdfDownloaderAsync(context, pdfType, volumeId, response).execute();
    }

    public static void removeTimerCallback() {
        ViewerLog.debugTagged(logTag, "TimerSlowNetwork removeCallback");
        PdfDownloader.timerPageNum = 0;
        handler.removeCallbacks(slowNetworkTimer);
    }

    public void setCurrentPage(int page) {
        PdfDownloader.currentDownloadingPage = page;
    }

    /*

    start download of PDF list
    asynctask in PdfDownloader()
    called by method downloadPdfList() of ContentDownloader

    */
    public void startPdfDownload() throws CodedException {
        // setPdfType, setVolumeId and setPdfListUrl must all have been called first.
        if (pdfType == null || volumeId == null || pdfListUrl == null) {
            throw new CodedException(404, "Some values are null");
        }

        ViewerLog.debugTagged(logTag, "download_process_start now for volume 5  start_download");
        ApiClient client = new ApiClient(context, this);
        // The tag ties the reply to onSuccess or onError below, which ignore any other tag.
        client.getJsonObject(pdfListUrl, true, "load.vol.pdf.volley.tag");
    }

    @Override
    public void prepare() {

    }

    @Override
    public void onSuccess(JSONObject response, String tag) {
        if (tag.equalsIgnoreCase("load.vol.pdf.volley.tag")) {
            startPdfListTask(response);
        }
    }

    @Override
    public void onError(VolleyError error, String errorMessage) {
        // The request tag arrives as errorMessage; a failure still runs the list task with a null
        // response.
        if (errorMessage.equalsIgnoreCase("load.vol.pdf.volley.tag")) {
            startPdfListTask(null);
        }
    }

    public void setPdfListUrl(String pdfListUrl) {
        this.pdfListUrl = pdfListUrl;
    }

    /*
    download the single page from the given details

    volume_url => volume part of the source url of the pdf
    page_num => page number
    final_file_name => final file name of page


    */
    public void downloadSinglePage(String volume_url, int page_num, String final_file_name) {
        ViewerLog.debugTagged(logTag,"downloadSinglePage  starts timer_page_num = "+timerPageNum+" viewer opened = "+CurrentVolume.ready+" isSlowNetworkChecked = "+CurrentVolume.loaded);
        // Starts the timer at most once per loaded volume: it needs no timer running, the viewer
        // ready and loaded false, and it sets loaded so later pages skip this step.
        if(timerPageNum == 0 && CurrentVolume.ready==true && CurrentVolume.loaded==false){
            ViewerLog.debugTagged(logTag,"downloadSinglePage :: call to TimerSlowNetwork ");

            CurrentVolume.loaded=true;
            // post runs the first timer check as soon as the handler's thread is free.
            handler.post(slowNetworkTimer);
        }

        try{
            //entry in CurrentVolume
            ViewerLog.debug(logTag+" downloadSinglePage setting pdf page wise >>>>>>page_num>>>>>pdfList.get(i).getKey()"+page_num+"!!!!"+final_file_name);
            // A failure to record the page is only logged; the download continues.
            CurrentVolume.addPage(page_num, final_file_name);
        }
        catch(CodedException e){
            ViewerLog.debug(logTag+" downloadSinglePage RWException :: e.message "+e.getMessage());
        }

        ViewerLog.debugTagged(logTag,"downloadSinglePage >>>>>>>>>>>>>>>>>>>>>>>>>"+page_num);

        // The source is "<volume_url>/<final_file_name>-combined.pdf" on the page cache host.
        String redirect_url="https://cache.pagecache.example/"+volume_url+"/"+final_file_name+"-combined.pdf";

        // Example: volume_url "v1", page 3 gives dir "v1/data", file name the hash of "v1-3" and
        // save path "v1/data/" plus that hash.
        String output_picture_file_name = DownloadPaths.thumbFileName(volume_url, page_num);
        String save_dir_name=DownloadPaths.buildVolumeDir(volume_url);
        String thumb_save_path_name = DownloadPaths.buildFitFile(volume_url, page_num);


        Intent intent=new Intent();

        ViewerLog.debug(logTag+" downloadSinglePage doInBackground :: download will happen now page_num>>>>>>>>>>>>!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>.. "+page_num);

        // isLoaded is read right after construction, with no separate start call in between.
        PerPdfThumbLoader _perPdf_ThumbLoader=new PerPdfThumbLoader(context, redirect_url, save_dir_name, output_picture_file_name, thumb_save_path_name);
        ViewerLog.debugTagged(logTag," downloadSinglePage _perPdf_ThumbLoader.getPDFStatus >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+page_num);




        // On failure, the broadcast carries the page number under "pagenum" and "network" under
        // "ERROR_TYPE".
        if(_perPdf_ThumbLoader.isLoaded()==false)
        {
            ViewerLog.debug(logTag+" downloadSinglePage RWBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR page_num!!!!!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!!!!!!!!!! "+page_num);
            DebugTrace.trace("ERROR PdfDownloader :: downloadSinglePage : page_no "+page_num+" Pdf VIEWER_PDF_DOWNLOADED_ERROR") ;
            intent.setAction(ViewerEvents.pdfDownloadedError);
            intent.putExtra("pagenum",page_num);
            intent.putExtra("ERROR_TYPE","network");
            context.sendBroadcast(intent);

        }
        else
        {
            ViewerLog.debug(logTag+" bestfitgenerator checkqueue downloadSinglePage enqueing page for BestFitGenerator!!!!!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!!!!!!!!!! "+page_num);
            DebugTrace.trace("PdfDownloader :: downloadSinglePage : page_no "+page_num+" Pdf downloaded") ;
            // This path uses BestFitGenerator's normal queue; enqueueSinglePage uses the priority
            // queue.
            BestFitGenerator.enqueue(context, page_num);

        }

    }

    public void setPdfType(String dirPathType) {
        this.pdfType = dirPathType;

    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;

    }

    public int getCurrentPage() {
        return currentDownloadingPage;

    }

    /**
     * The same steps as downloadSinglePage without the slow-network timer or the trace entries;
     * loaded pages go to BestFitGenerator's priority queue.
     */
    public void enqueueSinglePage(String volume_url, int page_num, String final_file_name) {
        //entry in CurrentVolume
        try {
            ViewerLog.debug(logTag + "setting pdf page wise !!!!!!!!!!!page_num!!!!!!!!!!!!!!!pdfList.get(i).getKey()" + page_num + "!!!!" + final_file_name);
            CurrentVolume.addPage(page_num, final_file_name);
        } catch (CodedException e) {
            ViewerLog.debug(logTag + " RWException :: e.message " + e.getMessage());
        }

        ViewerLog.debugTagged(logTag, "downloadSinglePage!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + page_num);

        String redirect_url="https://cache.pagecache.example/"+volume_url+"/"+final_file_name+"-combined.pdf";

        String output_picture_file_name = DownloadPaths.thumbFileName(volume_url, page_num);
        String save_dir_name=DownloadPaths.buildVolumeDir(volume_url);
        String thumb_save_path_name = DownloadPaths.buildFitFile(volume_url, page_num);


        Intent intent=new Intent();

        ViewerLog.debug(logTag+" doInBackground :: download will happen now page_num!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11111 "+page_num);

        // As in downloadSinglePage, the loader's state is read right after construction.
        PerPdfThumbLoader _perPdf_ThumbLoader=new PerPdfThumbLoader(context, redirect_url, save_dir_name, output_picture_file_name, thumb_save_path_name);
        ViewerLog.debugTagged(logTag,"_perPdf_ThumbLoader.getPDFStatus !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+page_num);




        // The failure broadcast has the same action and extras as in downloadSinglePage.
        if(_perPdf_ThumbLoader.isLoaded()==false)
        {
            ViewerLog.debug(logTag+" RWBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR page_num!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! "+page_num);
            intent.setAction(ViewerEvents.pdfDownloadedError);
            intent.putExtra("pagenum",page_num);
            intent.putExtra("ERROR_TYPE","network");
            context.sendBroadcast(intent);

        }
        else
        {
            ViewerLog.debug(logTag+" downloadSinglePage enqueing page for BestFitGenerator!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! "+page_num);
            BestFitGenerator.enqueuePriority(context, page_num);

        }


    }
}
