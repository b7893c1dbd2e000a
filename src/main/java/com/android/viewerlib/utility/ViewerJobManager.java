/*
 * Static entry points for queueing volumes and controlling the download services, all relying on
 * the application context stored by init. That means init must run before any other method.
 * dispatchJobs saves a volume through dispatchVolumeToDb and then calls startJobs. startJobs,
 * stopJobs and restartJobs check whether DownloadService is running before acting. On API 26 and
 * up, work is enqueued through JobServiceViewer; on older releases the service is started
 * directly. The last-read deletion methods remove stored documents and database rows, log the
 * deletion and pass the ids to a background service.
 */
package com.android.viewerlib.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import com.android.viewerlib.R;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.lastreads.LastReadActions;
import com.android.viewerlib.lastreads.LastReadDeleteService;
import com.android.viewerlib.network.VolleySingleton;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.serviceManager.DownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER;

import java.util.ArrayList;

/*
 * Dispatches volumes to the download database and starts, stops or
 * restarts the download services.
 */
public class ViewerJobManager {

	private static String tag = "com.android.viewerlib.v3.ViewerClass";
	private com.android.volley.RequestQueue listener;
	/**
	 * Set by init from the application context; null until then.
	 */
	public static DatabaseHelper store;

	//Singleton variable
	private static ViewerJobManager instance;
	//Context for the application
	private static Context appContext;

	//not found bitmap  image
	public static Bitmap notFoundBitmap;
	public ViewerJobManager() {

	}

	//Singleton method
	public static ViewerJobManager getInstance() {
		// The instance is created lazily on first call. It is used only for forward and
		// cancelRequests, since every other method is static.
		if (instance == null) {
			instance = new ViewerJobManager();
		}
		return instance;
	}

	/**
	 * Interface to initialize the LibViewer. Must be called from application
	 * if using any services.
	 * @param appContext Not necessarily activity instance. Application context
	 *                   will do.
	 */
	public static void init(Context appContext) {
		// Every static method below reads this context, so calling any of them before init fails
		// on a null context.
		ViewerJobManager.appContext = appContext;
		
		boolean debug = ViewerUtils.isDebuggable(appContext);
		// Logging is switched off for non-debuggable builds and never switched back on here. The
		// flag is global, so it silences ViewerLog for the whole process.
		if (!debug) {
			ViewerLog.enabled = false;  // Logging is turned off in non-debug builds
		}
		notFoundBitmap= BitmapFactory.decodeResource(appContext.getResources(), R.drawable.img_not_found);
	
		store=DatabaseHelper.getInstance(appContext.getApplicationContext());
		   
			ViewerUtils.initialize(appContext);
	}

	/*
	 * Starts the HD viewer download service if it is not already running
	 */
	public static void startHdDownloadService(String so_path,String vol_id, Document document, int current_page_no){
		String tag = "com.android.viewerlib.v3.ViewerClass";
		// Check if service is running, if not start it
        ViewerLog.debugTagged(tag, "start_jobs_download_HDViewer ");
		boolean is_service_running = ViewerUtils.isServiceRunning(appContext ,DownloadServiceHDVIEWER.class);
		DebugTrace.trace(" ViewerClass :: start_jobs_download_HDViewer is_service_running " + is_service_running);
		ViewerLog.debugTagged(tag, "start_jobs_download_HDViewer is_service_running " + is_service_running);
		// When the HD service is already running, nothing is sent, and the volume, document, page
		// and path passed in this call are dropped. Unlike startJobs, this always uses
		// startService, whatever the API level.
		if(!is_service_running) {
            ViewerLog.debugTagged(tag, "start_jobs_download_HDViewer starting service");
            Intent start_svc = new Intent(appContext, DownloadServiceHDVIEWER.class);
			start_svc.putExtra("volume_id",vol_id);
			start_svc.putExtra("document", document);
			start_svc.putExtra("current_page_no", current_page_no);
			start_svc.putExtra("so_path", so_path);
			appContext.startService(start_svc);
		}
	}

	// Call the download service
	public  static void dispatchJobs(String cover_path,String vol_title,boolean para_Author,String print_link_url,String pdf_link_url,boolean isPdf,String publishDate,String pubType, String regularPrice, String publicationTonalityId) {
		String tag = "com.android.viewerlib.v3.ViewerClass";
		
        ViewerLog.debugTagged(tag, "dispatch_jobs vol_id "+cover_path);
		// Store volume in database
		dispatchVolumeToDb(cover_path,vol_title,para_Author,print_link_url,pdf_link_url,isPdf,publishDate,pubType,regularPrice,publicationTonalityId);
		// The volume is saved before the service starts so that the service can find it in the
		// database. The first argument, cover_path, is passed through as the volume id.
		startJobs();
	}

	public static void deleteLastReads(ArrayList<String> volumeIds) {

		//Delete all the volumeid as parameter from DB
		DownloadDatabase DB=new DownloadDatabase();

		// Each id has its Document removed and its download row deleted before the deletion is
		// logged and the service is started.
		for (int i = 0; i < volumeIds.size(); i++) {
			Document.deleteByVid(volumeIds.get(i));		
			DB.deleteVolume(volumeIds.get(i));
		}	

		//Record the deletion, then hand the ids to LastReadDeleteService
		new LastReadActions(appContext).logDeleteEvent(volumeIds);

		ViewerLog.debugTagged(tag, " last_read_delete LastReadDeleteService started");
		Intent start_svc = new Intent(appContext, LastReadDeleteService.class);
		start_svc.putStringArrayListExtra("volumeids", volumeIds);
		//Starting the Work
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			start_svc.setComponent(new ComponentName(appContext.getPackageName(), DownloadService.class.getName()));
			JobServiceViewer.enqueueWork(appContext, start_svc);
		}else{
			appContext.startService(start_svc);
		}
	}

	public static void deleteLastReadsOfStoredVolumes() {

		DownloadDatabase downloadDatabase=new DownloadDatabase();
		// Volumes beyond the configured volumeLimit are returned as old newspapers. Their "vid"
		// values are collected, and the cursor is closed whether or not it held rows.
		Cursor c = downloadDatabase.getOldNewspapers(ViewerSettings.getInstance().volumeLimit);
		ArrayList<String> volumeidArray=new ArrayList<String>();

		if (c != null && c.getCount() > 0) {
			while (!c.isAfterLast()) {
				volumeidArray.add(c.getString(c.getColumnIndex("vid")));
				c.moveToNext();
			}
		}
		if (c != null) c.close();
		
		
		// deleteLastReads runs only when at least one id was found, so no delete event or service
		// start happens for an empty list.
		if (!volumeidArray.isEmpty() && volumeidArray.size() > 0) {
			deleteLastReads(volumeidArray);
		}
	}

	// stores the volume in db
	public static void dispatchVolumeToDb(String vol_id, String vol_name, boolean para_Author, String url, String pdfUrl, boolean isPdf,String publishDate,String pubType, String regularPrice, String publicationTonalityId) {
		String tag = "com.android.viewerlib.v3.ViewerClass";
        ViewerLog.debugTagged(tag, "dispatchVolumeToDB vol_id "+vol_id);
		DebugTrace.trace(" ViewerClass :: dispatchVolumeToDB vol_id " + vol_id);

		// Insert this to DB
		DownloadDatabase DB = new DownloadDatabase();

		// For PDFs, a toast reports the state before saving. For a processed volume with
		// totalPages 10 and downloadPages 10, it shows "Already downloaded.". With 4 of 10 pages,
		// or with totalPages 0, it shows the remaining-pages message instead. An unprocessed row
		// shows the no-connectivity message when offline and "Already in process." otherwise. A
		// volume not yet in the database gets "will initiate soon", or the no-connectivity message
		// when offline.
		if(isPdf){
			Cursor c = DB.getVolumeByVid(vol_id);
			if (c != null && c.getCount() > 0) {
                String msg;
                if (c.getInt(c.getColumnIndex("is_processed")) == 1) {
                    // For the quick download handling Already downloaded msg
                    int downloadPages = c.getInt(c.getColumnIndex("downloadPages"));
                    int totalPages = c.getInt(c.getColumnIndex("totalPages"));
                    if((totalPages>0) && (totalPages == downloadPages))
                        msg = "Already downloaded.";
                    else
                        msg = "Downloading will initiate soon for remaining pages.";
                } else if (!ViewerUtils.isNetworkAvailable(appContext)){
                    msg="Sorry, no internet connectivity.";
                } else {
                    msg="Already in process.";
                }
                Toast.makeText(appContext,msg,Toast.LENGTH_SHORT).show();
				c.close();
			}else{
                String msg="Downloading will initiate soon.";
                if (!ViewerUtils.isNetworkAvailable(appContext))
                    msg="Sorry, no internet connectivity.";
                Toast.makeText(appContext,msg ,Toast.LENGTH_SHORT).show();
            }

		}

		// The volume is saved in every case: PDF or not, and whether or not a row already existed.
		DB.saveVolume(vol_id, vol_name,para_Author,url,pdfUrl,publishDate,pubType,regularPrice,publicationTonalityId);

	}

	/*
	*Start download service to download Content 
	*/
	public static void startJobs(){

		String tag = "com.android.viewerlib.v3.ViewerClass";
		// Check if service is running, if not start it
        ViewerLog.debugTagged(tag, "start_jobs ");
		boolean is_service_running = ViewerUtils.isServiceRunning(appContext ,DownloadService.class);
		DebugTrace.trace(" ViewerClass :: start_jobs is_service_running " + is_service_running);
		ViewerLog.debugTagged(tag, "start_jobs is_service_running " + is_service_running);
		// The service is started only when it is not already running; a running service is left
		// alone.
		if(!is_service_running) {
            ViewerLog.debugTagged(tag, "start_jobs starting service");
            Intent start_svc = new Intent(appContext, DownloadService.class);
			//Starting the Work from service
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				start_svc.setComponent(new ComponentName(appContext.getPackageName(), DownloadService.class.getName()));
				JobServiceViewer.enqueueWork(appContext, start_svc);
			}else{
				appContext.startService(start_svc);
			}
		}
	}

	/*
	*Stop download service to download Content 
	*/
    public static void stopJobs(){
        String tag = "com.android.viewerlib.v3.ViewerClass";
        // Check if service is running, if so stop it
        ViewerLog.debugTagged(tag, "stop_jobs ");
        boolean is_service_running = ViewerUtils.isServiceRunning(appContext ,DownloadService.class);
        ViewerLog.debugTagged(tag, "stop_jobs is_service_running " + is_service_running);
        // stopService is called only when the service is reported as running.
        if (is_service_running ) {
            ViewerLog.debugTagged(tag, "stop_jobs stopping service");
            Intent stop_svc = new Intent( appContext , DownloadService.class );
            appContext.stopService(stop_svc);
        }
    }

	/*
	*ReStart download service to download Content 
	*/
    public static void restartJobs(){
        String tag = "com.android.viewerlib.v3.ViewerClass";
        // Stop the service if it is running, then start it
        ViewerLog.debugTagged(tag, "reStart_jobs ");
        boolean is_service_running = ViewerUtils.isServiceRunning(appContext ,DownloadService.class);
        ViewerLog.debugTagged(tag, "reStart_jobs is_service_running " + is_service_running);
        // The same intent is used to stop the running service and then start it again. Starting
        // happens even if the service was not running.
        Intent start_svc = new Intent( appContext, DownloadService.class );
        if (is_service_running ) {
            ViewerLog.debugTagged(tag, "reStart_jobs stopping service");

            appContext.stopService(start_svc);
        }
        ViewerLog.debugTagged(tag, "reStart_jobs starting service");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            start_svc.setComponent(new ComponentName(appContext.getPackageName(), DownloadService.class.getName()));
            JobServiceViewer.enqueueWork(appContext, start_svc);
        }else{
            appContext.startService(start_svc);
        }

    }

	/**
	 * Cancels requests on the stored queue that match the given object, and does nothing while
	 * that queue is null.
	 */
	public void forward(Object o) {
		if (listener != null)
			listener.cancelAll(o);
	}

	/**
	 * Cancels the viewer's pending requests made under the tag.
	 */
	public void cancelRequests(String requestTag) {
		VolleySingleton.getInstance(appContext).getRequestQueue().cancelAll(requestTag);
	}

}
