/*
 * Coordinates fetching a volume's page list, thumbnails, plugin pages and per-page PDFs, and keeps
 * most of its state in static fields so that static entry points called from other downloaders can
 * reach it. An instance reads the session key, collection token and collection id from the context
 * and registers two cancel receivers. downloadPdfList (HD) or startSdDownload (SD) then requests
 * the page list; for HD, PdfDownloader.forwardPdfList hands the list to setPdfList, and for SD the
 * page-meta reply goes to PageMetaListTask and setPageMetaList takes the SD list. Both record the
 * page count and reading mode, broadcast that the list size is known and call downloadThumbnail.
 * startThumbnailDownload runs the thumbnail task and, in HD mode only, the PDF task, and
 * killProcess cancels them; a ContentDownloader must be constructed before any static method runs,
 * because they all use the static context it sets.
 */
package com.android.viewerlib.download2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.ExtraInfo;
import com.android.viewerlib.core.KeyValue;
import com.android.viewerlib.core.Section;
import com.android.viewerlib.core.ValueHolder;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.DebugTrace;
import com.android.viewerlib.utility.ViewerBroadcastReceiver;
import com.android.viewerlib.utility.ViewerLog;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/*
    Manages various Thumbnail and PDF downloading operations
*/
public class ContentDownloader implements ApiCallback {

	/**
	 * Page list stored by setPdfList; startThumbnailDownload starts PDF downloads only when it is
	 * non-null and non-empty.
	 */
	private static ArrayList<ValueHolder> pdfList ;
	public static ArrayList<ExtraInfo> pageMetaList ;
	/**
	 * Shared by every static method and replaced by each constructor call, so the most recently
	 * constructed instance decides which context all of them use.
	 */
	private static Context context;
	/**
	 * Most recently started tasks, kept so that killProcess can cancel them.
	 */
	private static PerThumbDownloaderAsync thumbTask;
	private static PerPdfDownloaderAsync pdfTask;
	/**
	 * Reading-mode labels: setPdfList passes HD and setPageMetaList passes SD to
	 * downloadThumbnail, and startThumbnailDownload compares against HD to decide whether PDFs are
	 * fetched.
	 */
	private static String hdType="HD";
	private static String sdType="SD";
	/**
	 * Registered in the constructor and unregistered in killProcess; killProcess can reach only
	 * the receivers these fields hold at that moment.
	 */
	private static ViewerBroadcastReceiver killReceiver;
	private static ViewerBroadcastReceiver killReceiverPdf;
	/**
	 * Read once at construction; when URLs are built, a non-null session key takes precedence over
	 * the collection token.
	 */
	private String sessionKey;
	private String collectionId;
	private String collectionToken;
	/**
	 * Set by startSdDownload; setPageMetaList pushes the reading mode into it, so startSdDownload
	 * has to run first.
	 */
	private static ImageViewerActivity viewerActivity;
	private PageMetaListTask pageMetaTask;

	/*
		Constructor of ContentDownloader
		killReceiverPdf : receiver for killing download of PDF
		killReceiver : receiver for killing download of Thumbnail
	*/
	public ContentDownloader(Context con){

		this.context=con;
		sessionKey = ViewerUtils.getRwToken(con);
		collectionToken = ViewerUtils.getCollectionToken(con);
		collectionId = ViewerUtils.getCollectionId(con);
		// Each receiver listens for its own cancel event, one for content and one for PDF
		// downloads.
		killReceiver=new ViewerBroadcastReceiver();
		killReceiverPdf=new ViewerBroadcastReceiver();
		context.registerReceiver(killReceiver,new IntentFilter(ViewerEvents.cancelContentScript));
		context.registerReceiver(killReceiverPdf,new IntentFilter(ViewerEvents.cancelPdfScript));
	}
	
	/*
		download the thumbnails and the plugin pages
	*/
	public static void downloadThumbnail(int pagecount,String readingMode) {
		
		// Thumbnail and plugin setup are in separate try blocks, so a failure while setting up the
		// thumbnail download still lets the plugin download start.
		try {
			ThumbDownloader hdThumbDownloader = new ThumbDownloader(context);
			hdThumbDownloader.setUrl("https://www.publisher.example/read/pagemeta/getthumb/"+CurrentVolume.getVolumeId());
			// Key is the volume data dir, e.g. volume "v1" gives "v1/data", with ".thumb" as the
			// path below.
			hdThumbDownloader.setKey(DownloadPaths.buildDataDir(CurrentVolume.getVolumeId()));
			hdThumbDownloader.setPath(DownloadPaths.getThumbExtension());
			hdThumbDownloader.setCount(pagecount);
			hdThumbDownloader.setCacheName(readingMode);
			hdThumbDownloader.downloadThumb();
		}
		catch (CodedException rwe) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader RWException :: e.message "+rwe.getMessage()) ;
		}
		catch (Exception e) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader Exception :: e.message "+e.getMessage());
		}
		
		
		//plugin downloader
		PluginDownloader pd = new PluginDownloader(context);
		// Only CodedException is caught here; other exceptions reach the caller, and setPdfList
		// and setPageMetaList catch and log them.
		try {

			pd.setUrl("https://api.publisher.example/v1/volume/pluginpages/volume_id/"+CurrentVolume.getVolumeId());
			// The plugin key is the bare volume id, not the "/data" dir used for thumbnails.
			pd.setKey(DownloadPaths.volumeIdentity(CurrentVolume.getVolumeId()));
			pd.setPath(DownloadPaths.getPluginExtension());
			pd.downloadPlugin();
		}
		catch (CodedException rwe) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader RWException :: e.message "+rwe.getMessage());
		}
	}

	/*
		stores the plugin list of the current volume
	*/
	public static void setPluginList(ArrayList<Section> sectionList) {
		
		// size() runs before the sections are stored, so a null list throws here and nothing is
		// stored.
		ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader setPluginList  pluginList "+sectionList.size());
		
		CurrentVolume.setSections(sectionList);
		
	}

	/*
		stores the pdf list and notifies the viewer
		starts downloading of thumbnail of volume
	*/
	public static void setPdfList(ArrayList<ValueHolder> pdfList, String readingMode) {
		
		// All steps share one try block: an exception at any step, such as a null pdfList, is
		// logged and every later step is skipped, including the thumbnail download.
		try
		{
			CurrentVolume.setPageCount(pdfList.size());
			// The reading mode is stored as the volume author; DownloadPaths treats author "s" as
			// cache-backed storage.
			CurrentVolume.setVolumeAuthor(readingMode);
			(new DownloadDatabase()).updateTotalPages(CurrentVolume.getVolumeId(), pdfList.size());

			// Carries the reading mode under "mode"; it is sent before the list is stored in
			// pdfList.
			Intent processshelf=new Intent(ViewerEvents.processShelf);
			processshelf.putExtra("mode",readingMode);
			context.sendBroadcast(processshelf);
			
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader RWBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE");
			
			Intent broadcastIntent=new Intent(ViewerEvents.pdfListSizeAvailable);
			context.sendBroadcast(broadcastIntent);
			
			// Stored before downloadThumbnail so that startThumbnailDownload can later find the
			// list for PDF downloads.
			ContentDownloader.pdfList=pdfList;
			DebugTrace.trace("ContentDownloader :: setPdfList _pdfList size "+ContentDownloader.pdfList.size()) ;
			// Passes HD as the cache name whatever readingMode was given.
			downloadThumbnail(ContentDownloader.pdfList.size(),hdType);
		}
		catch(Exception e)
		{
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader Exception :: e.message "+e.getMessage());
		}
	
	}

	/**
	 * Runs PageMetaListTask on the reply; onError passes null as the response.
	 */
	private void startPageMetaTask(JSONObject response) {
		pageMetaTask = new PageMetaListTask(context, response);
		pageMetaTask.execute();
	}

	/*
        stores the page meta list and notifies the viewer
        starts downloading of thumbnail of volume
    */
	public static void setPageMetaList(ArrayList<ExtraInfo> pageMetaList, String readerMode) {

		// If viewerActivity has not been set by startSdDownload, the setReadingMode call throws,
		// the catch logs it and the broadcast and thumbnail download are skipped.
		try {
			CurrentVolume.setPageCount(pageMetaList.size());
			CurrentVolume.setVolumeAuthor(readerMode);
			viewerActivity.setReadingMode(readerMode);
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloadersetPageMetaList :: RWBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE");

			Intent broadcastIntent=new Intent(ViewerEvents.pdfListSizeAvailable);
			context.sendBroadcast(broadcastIntent);

			ContentDownloader.pageMetaList=pageMetaList;
			// SD mode here, so startThumbnailDownload will not start PDF downloads for this list.
			downloadThumbnail(ContentDownloader.pageMetaList.size(),sdType);
		} catch(Exception e) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader Exception :: e.message "+e.getMessage());
		}

	}
	
	/**
	 * Cancels the current PDF and thumbnail tasks with interruption allowed, then unregisters both
	 * cancel receivers.
	 */
	public static void killProcess() {
		ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader ContentDownloader Killprocess :: starts");
		
		if(pdfTask!=null) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader Killprocess :: _perpdfdownloaderAsync cancelling");
			pdfTask.cancel(true);
		}
		if(thumbTask!=null) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader Killprocess :: _perThumbdownloaderAsync cancelling");
			thumbTask.cancel(true);
		}
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is only logged; if the first unregister throws, the second is not attempted.
		try {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader ContentDownloader Killprocess :: unregisterReceiver _killReceiver & _killReceiver_pdf ");
			context.unregisterReceiver(killReceiver);
			context.unregisterReceiver(killReceiverPdf);
		}
		catch(IllegalArgumentException e) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader IllegalArgumentException "+e.getMessage());
		}
		catch(Exception e) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader Exception "+e.getMessage());
		}
		ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader ContentDownloader Killprocess :: ends");
	}
	
	/*
		start download of thumbnail from array of data passed in
		Asynctask PerThumbDownloaderAsync()
		also start download of PDF.
	*/
	@SuppressLint("NewApi") 
	public static void startThumbnailDownload(ArrayList<KeyValue> thumbList, String readingMode) {
		
		// Replaces thumbTask, so killProcess can cancel only the latest thumbnail task.
		thumbTask=new PerThumbDownloaderAsync(context,CurrentVolume.getVolumeId(),thumbList);
		// From Honeycomb on, executeOnExecutor with the thread pool lets the thumbnail and PDF
		// tasks run in parallel instead of one after another on the serial executor.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			thumbTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			thumbTask.execute();
		}
		//PDF pages are downloaded only in HD mode
		if(readingMode.equals(hdType)){
			// Depends on setPdfList having stored the list; the SD flow stores only pageMetaList,
			// so no PDF task starts from it.
			if(pdfList!=null){
				if(pdfList.size()>0){
					pdfTask=new PerPdfDownloaderAsync(context,CurrentVolume.getVolumeId(),pdfList);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						pdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else
					{
						pdfTask.execute();
					}
				}
			}
		}
	}

	/*
		start download of PDF list
		asynctask in PdfDownloader()
	*/
	public void downloadPdfList() throws CodedException {
		
		
		String pdf_list_url;
		// Both id and name are required because the list URL contains the volume name followed by
		// the id.
		if(!(CurrentVolume.getVolumeId() != null && CurrentVolume.getVolumeName() != null)) throw new CodedException(404, "Volume id or type can not be blank");
		
		// Creates the storage dir before looking it up; a null result shows a toast and returns
		// without throwing, so the caller gets no error.
		FileStorage.ensureStorageDir(context);
		File saveDir = FileStorage.findStorageDir(context);


		if (saveDir == null) {
			Toast.makeText(context, "Directory not available.",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		PdfDownloader pdfDownloader = new PdfDownloader(context);

		try{
		
			pdf_list_url = "https://www.publisher.example/read/pagesapi/pdfs/" + CurrentVolume.getVolumeName() + "/" + CurrentVolume.getVolumeId();
			// With a session key, it is appended as a session_key query parameter to the name/id
			// URL.
			if (sessionKey != null) {
				pdf_list_url += "/?session_key=" + sessionKey;
				ViewerLog.info("com.android.viewerlib.downloadmanager.ContentDownloader", "User Found : pdf list url :"+hideSecrets(pdf_list_url));
			} else if (collectionToken != null) {
				pdf_list_url = "https://api.publisher.example/v1/collectionvolume/pdfs/collection_id/" + collectionId
						+ "/volume_id/" + CurrentVolume.getVolumeId() + "?token="+collectionToken;
			}
			
			// Logged only through hideSecrets so the key or token does not appear in traces.
			DebugTrace.trace("ContentDownloader :: download_process_start source_url "+hideSecrets(pdf_list_url)) ;
			
			// startPdfDownload throws unless all three values set here are non-null.
			pdfDownloader.setPdfListUrl(pdf_list_url);
			pdfDownloader.setPdfType(DownloadPaths.volumeRoot(CurrentVolume.getVolumeId()));
			pdfDownloader.setVolumeId(DownloadPaths.getDataFileExtension());
			
			// The request is asynchronous; its reply comes through PdfDownloader's own callbacks,
			// not this class.
			pdfDownloader.startPdfDownload();
		}
		catch (CodedException rwe) {
			ViewerLog.debug("com.android.viewerlib.downloadmanager.ContentDownloader RWException :: e.message "+rwe.getMessage());
		}
	}

	// Masks the session key and the collection token in urls written to the logs
	private String hideSecrets(String url) {
		// Example: with session key "abc", a URL ending "session_key=abc" is logged ending
		// "session_key=***"; null or empty values are not replaced.
		if (sessionKey != null && !sessionKey.isEmpty()) {
			url = url.replace(sessionKey, "***");
		}
		if (collectionToken != null && !collectionToken.isEmpty()) {
			url = url.replace(collectionToken, "***");
		}
		return url;
	}

	@Override
	public void prepare() {

	}

	@Override
	public void onSuccess(JSONObject response, String tag) {
		// Only replies carrying the page-meta tag start the task; any other tag is ignored.
		if (tag.equalsIgnoreCase("load.page.meta.volley.tag"))
			startPageMetaTask(response);
	}

	@Override
	public void onError(VolleyError error, String errorMessage) {
		// The request tag arrives as errorMessage; a matching failure still runs the task, with a
		// null response.
		if (errorMessage.equalsIgnoreCase("load.page.meta.volley.tag"))
			startPageMetaTask(null);
	}

    /**
     * Unlike downloadPdfList, the session key goes in as a path segment; with only a collection
     * token the whole URL switches to the collection endpoint.
     */
    private void fetchPageMeta() {
        String url = "https://api.publisher.example/v1/volume/pagemeta/volume_id/" + CurrentVolume.getVolumeId();
        if (sessionKey != null) {
            url += "/session_key/" + sessionKey;
        } else if (collectionToken != null) {
            url = "https://api.publisher.example/v1/collectionvolume/pagemeta/collection_id/" +
                collectionId + "/volume_id/" + CurrentVolume.getVolumeId() +
                    "?token=" + collectionToken;
        }
        // This instance is the callback, so the reply reaches onSuccess or onError above.
        ApiClient client = new ApiClient(context, this);
        client.getJsonObject(url, true, "load.page.meta.volley.tag");
    }

	/*
		start download of the page meta list of an SD volume
		checks for validation of data like type and volume id
    */
	public void startSdDownload(ImageViewerActivity activity) throws CodedException {
		// The same id-and-name check as downloadPdfList, although only the id is used in the
		// page-meta URL.
		if (!(CurrentVolume.getVolumeId() != null && CurrentVolume.getVolumeName() != null)) {
			throw new CodedException(404, "Volume id or type can not be blank");
		}

		// Kept in a static field so that the static setPageMetaList can reach the activity later.
		this.viewerActivity = activity;

		ViewerLog.debugTagged("com.android.viewerlib.downloadmanager.ContentDownloader", "download_process_start_SD :: call to download page meta list") ;
		fetchPageMeta();
    }
}
