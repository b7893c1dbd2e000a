/*
 * Keeps the one open volume in static fields: its id and metadata, page previews, and the distinct
 * page numbers downloaded so far, and reports download progress. openVolume clears earlier state,
 * creates the page maps, keeps the context, shows a zero-progress notification and schedules
 * updateTask for 60 seconds later. setPageCount has to come after openVolume, since clearing sets
 * the count to 0. Each recordPageDownload adds a page, syncs the stored counts and the
 * notification and, once the count reaches the page count, stops the timer and broadcasts
 * allPagesAvailable. updateTask re-arms itself while the count grows and reports a stalled
 * download once it stops growing.
 */
package com.android.viewerlib.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.android.viewerlib.broadcasts.DownloadServiceHaultedReceiver;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.serviceManager.DownloadNotification;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.ViewerBroadcastReceiver;
import com.android.viewerlib.utility.ViewerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrentVolume {

	private static String volumeId;
	private static String volumeName;
	private static int pageCount;
	/**
	 * Used as a set: each key maps to itself, so its size is the number of distinct pages
	 * recorded. Null until openVolume creates it, and null again after clearState.
	 */
	public static HashMap<Integer, Integer> downloadedPages;

	/**
	 * Page previews keyed by page number, filled by addPage and read by getPage; created by
	 * openVolume.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, PageInfo> pageInfos;

	private static ArrayList<Section> sections;
	private static String volumeAuthor;
	private static ArrayList<ExtraInfo> extras;
	private static String title;
	private static String subtitle;
	private static String publisher;
	public static boolean ready;
	private static int progress;

	/**
	 * Kept by openVolume; updateTask sends its stalled broadcast through it, so the task relies on
	 * openVolume having run.
	 */
	private static Context context;

	public static int getProgress() {
		return progress;
	}

	public static void setProgress(int progress) {
		CurrentVolume.progress = progress;
	}

	/**
	 * Fires only when the distinct-page count reaches the page count, e.g. 20 of 20: the pending
	 * check is cancelled, the retry count is zeroed and allPagesAvailable goes out with the volume
	 * id.
	 */
	private static void broadcastVolumeComplete(Context context) {

		if (downloadedPages.size() >= getPageCount()) {
			resetTimer();

			// all pages are downloaded: stop the stall timer and announce it
			ViewerBroadcastReceiver.retryCount = 0;
			Intent i = new Intent(ViewerEvents.allPagesAvailable);
			i.putExtra("volume_id", getVolumeId());
			context.sendBroadcast(i);
		}
	}

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that loads this
	 * class; updateTask runs there.
	 */
	private static Handler handler = new Handler();
	/**
	 * Distinct-page count seen at the last check; 0 means no earlier sample, and clearState and
	 * resetTimer set it back to 0.
	 */
	private static int lastPageCount = 0;

	/**
	 * Records one downloaded page and syncs the counts with storage and the notification before
	 * the completion check. A page count of 0 or less makes the call a no-op, which also keeps the
	 * percentage below from dividing by zero.
	 */
	public static void recordPageDownload(Context context, int pageNo) {

		int pageCount = getPageCount();

		if (pageCount <= 0) {
			return;
		}

		// A repeated page number leaves the count as it was.
		if (!downloadedPages.containsKey(pageNo)) {
			downloadedPages.put(pageNo, pageNo);
		}

		int pages_best_fit_generated = downloadedPages.size();

		ViewerLog
				.debug("com.android.viewerlib.core.CurrentVolume setDownloadPageWise pages_best_fit_generated "
						+ pages_best_fit_generated);
		int downloadPages = 0;
		int totalPages = 0;
		DownloadDatabase downloadDatabase = new DownloadDatabase();
		// Without a stored row for the volume, neither storage nor the notification changes; only
		// the completion check at the end runs.
		Cursor cursor = downloadDatabase.getVolumeByVid(getVolumeId());
		// if volume exists in database
		if (cursor != null && cursor.getCount() > 0) {
			downloadPages = cursor.getInt((cursor
					.getColumnIndex("downloadPages")));
			totalPages = cursor.getInt((cursor.getColumnIndex("totalPages")));
			if (cursor != null)
				cursor.close();
			ViewerLog
					.debug("com.android.viewerlib.core.CurrentVolume setDownloadPageWise downloadPages "
							+ downloadPages);

			ViewerLog
					.debug("com.android.viewerlib.core.CurrentVolume setDownloadPageWise downloadPages "
							+ downloadPages
							+ " pages_best_fit_generated "
							+ pages_best_fit_generated);
			// Both branches compare the value read before any update. A lagging stored count is
			// raised to the in-memory count, and one above the page count is clamped to it, e.g.
			// stored 25 with 20 pages becomes 20.
			if (downloadPages < pages_best_fit_generated) {
				ViewerLog
						.debug("com.android.viewerlib.core.CurrentVolume setDownloadPageWise updating download pages to "
								+ pages_best_fit_generated);
				downloadDatabase.updateDownloadPages(getVolumeId(),
						pages_best_fit_generated);
			} else if (totalPages > 0
					&& downloadPages > getPageCount()) {
				ViewerLog
						.debug("com.android.viewerlib.core.CurrentVolume setDownloadPageWise hardcoding updating download pages to page count > "
								+ getPageCount());
				downloadDatabase.updateDownloadPages(getVolumeId(),
						getPageCount());
			}

			Document document = new Document();
			document.updateDownloadPages(getVolumeId(),
					pages_best_fit_generated);

			// Equal counts mean storage was already current; the notification then moves to 100%
			// only when that count is the page count, and otherwise stays as it was.
			if (totalPages > 0
					&& downloadPages == pages_best_fit_generated) {
				ViewerLog
						.debug("com.android.viewerlib.core.CurrentVolume setDownloadPageWise downloadPages ==  pages_best_fit_generated "
								+ pages_best_fit_generated);
				if (getPageCount() == downloadPages) {
					DownloadNotification.getInstance().updateNotification(
							context, 100, downloadPages);
				}
			} else {

				// Integer percentage, truncated: 7 of 20 pages gives 700 / 20 = 35, and 1 of 3
				// gives 33.
				int progressValue = (int) (pages_best_fit_generated * 100 / getPageCount());
				ViewerLog
						.debug("com.android.viewerlib.core.CurrentVolume createNotification setDownloadPageWise progress_value "
								+ progressValue);
				DownloadNotification.getInstance().updateNotification(context,
						progressValue, pages_best_fit_generated);
			}
		}
		// Runs whether or not a stored row was found.
		broadcastVolumeComplete(context);
	}

	/**
	 * Cleared to false by clearState.
	 */
	public static boolean loaded = false;

	/**
	 * Order matters: clearState runs first and also cancels a pending check, then fresh maps
	 * replace the nulls it left. The page count is 0 afterwards, so setPageCount must follow
	 * before pages are recorded or added.
	 */
	public static void openVolume(Context context, String volumeId,
			String title, String subtitle, String publisher) {

		ViewerLog
				.debugTagged("com.android.viewerlib.core.CurrentVolume",
						"  SetVolumeId mvolumeId " + volumeId);

		clearState();
		pageInfos = new HashMap<Integer, PageInfo>();
		CurrentVolume.volumeId = volumeId;
		downloadedPages = new HashMap<Integer, Integer>();
		CurrentVolume.title = title;
		CurrentVolume.subtitle = subtitle;
		CurrentVolume.publisher = publisher;

		CurrentVolume.context = context;
		DownloadNotification.getInstance().updateNotification(context, 0, 0);

		// lastPageCount was just zeroed, so if no page has arrived by the first check, a stall is
		// reported at once.
		handler.postDelayed(updateTask, 60000);

	}

	public static void setVolumeName(String value) {
		volumeName = value;
	}

	public static void setSections(ArrayList<Section> sections) {
		CurrentVolume.sections = sections;
	}

	/**
	 * Accepts page numbers from 0 up to and including the page count; any other number throws code
	 * 401. A number already present has its entry replaced. Needs openVolume first, which creates
	 * pageInfos.
	 */
	public static boolean addPage(int currentPageNum, String previewText)
			throws CodedException {

		if (Integer.valueOf(pageCount) == null) {
			throw new CodedException(403, "Page count is null");
		}
		if ((currentPageNum < 0) || (currentPageNum > pageCount)) {
			throw new CodedException(401,
					"Page number is less than zero or greater than page count");
		}

		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageNumber(currentPageNum);
		pageInfo.setText(previewText);
		pageInfos.put(currentPageNum, pageInfo);

		return true;
	}

	// Checks every minute whether downloading still progresses; reports a
	// stalled download otherwise.
	private static Runnable updateTask = new Runnable() {
		// Trace with 20 pages: the first run sees 5 pages and lastPageCount 0, stores 5 and posts
		// itself again. If the next run still sees 5, it sends progress 5 * 100 / 20 = 25 to
		// DownloadServiceHaultedReceiver and stops. Reaching 20 resets the sample and the retry
		// count without posting again.
		public void run() {

			int pages_best_fit_generated = downloadedPages.size();

			ViewerLog
					.debugTagged(
							"com.android.viewerlib.core.CurrentVolume",
							"mUpdateTimeTask pages_best_fit_generated "
									+ pages_best_fit_generated);

			if (pages_best_fit_generated >= getPageCount()) {
				lastPageCount = 0;
				ViewerBroadcastReceiver.retryCount = 0;
			} else {

				ViewerLog.debugTagged(
						"com.android.viewerlib.core.CurrentVolume",
						"mUpdateTimeTask timer_page_num " + lastPageCount);

				if (pages_best_fit_generated != lastPageCount) {
					ViewerLog
							.debugTagged(
									"com.android.viewerlib.core.CurrentVolume",
									"mUpdateTimeTask timer started again");
					lastPageCount = pages_best_fit_generated;
					handler.postDelayed(updateTask, 60000);
					// Returning here skips the removeCallbacks below, which would drop the run
					// that was just posted.
					return;
				} else {
					ViewerLog
							.debugTagged(
									"com.android.viewerlib.core.CurrentVolume",
									"mUpdateTimeTask sending  broadcast >> VIEWER_DOWNLOADSERVICE_HAULTED and removing timer");

					// broadcast
					int progress_value = (int) (pages_best_fit_generated * 100 / getPageCount());
					ViewerLog
							.debug("com.android.viewerlib.core.CurrentVolume sending broadcast to DownloadServiceHaultedReceiver ");
					// Explicit intent addressed to the receiver class, carrying the percentage as
					// progress_value.
					Intent i = new Intent(CurrentVolume.context,
							DownloadServiceHaultedReceiver.class);
					i.putExtra("progress_value", progress_value);
					CurrentVolume.context.sendBroadcast(i);
				}
			}

			// Drops any pending run, so checking stays off until openVolume schedules it again.
			handler.removeCallbacks(updateTask);
		}
	};

	public static String getVolumeId() {
		return volumeId;

	}

	/**
	 * Must follow openVolume, whose clearState sets the count to 0.
	 */
	public static void setPageCount(int value) {
		ViewerLog.debugTagged("com.android.viewerlib.core.CurrentVolume",
				"  setPageCount mpageCount " + value);
		CurrentVolume.pageCount = value;
	}

	public static void setVolumeAuthor(String value) {
		volumeAuthor = value;
	}

	public static void setExtras(ArrayList<ExtraInfo> extras) {
		CurrentVolume.extras = extras;
	}

	/**
	 * Code 401 when no entry is stored for the number, 402 when the stored entry carries a
	 * different number; entries added by addPage always match their key.
	 */
	public static PageInfo getPage(int pageNumber) throws CodedException {
		if (pageInfos.get(pageNumber) == null) {
			throw new CodedException(401, "Page number is not valid");
		}
		if (pageInfos.get(pageNumber).getPageNumber() != pageNumber) {
			throw new CodedException(402, "Page not exists");
		}
		return pageInfos.get(pageNumber);
	}

	public static String getVolumeName() {
		return volumeName;
	}

	public static String getTitle() {
		return title;
	}

	public static String getPublisher() {
		return publisher;
	}

	public static int getPageCount() {
		return pageCount;
	}

	public static String getVolumeAuthor() {
		return volumeAuthor;
	}

	public static ArrayList<Section> getSections() {
		return sections;
	}

	public static ArrayList<ExtraInfo> getExtras() {
		return extras;
	}

	/**
	 * Called on completion and from clearState; cancelling when no check is pending does nothing.
	 */
	public static void resetTimer() {
		lastPageCount = 0;
		handler.removeCallbacks(updateTask);
	}

	/**
	 * Title and publisher become empty strings while the other text fields become null; the maps
	 * stay null until openVolume recreates them.
	 */
	private static void clearState() {
		ViewerLog
				.debugTagged("com.android.viewerlib.core.CurrentVolume",
						"  initialize mvolumeId setting to null");
		volumeId = null;
		volumeName = null;
		pageCount = 0;
		pageInfos = null;
		sections = null;
		downloadedPages = null;
		title = "";
		subtitle = null;
		publisher = "";
		loaded = false;
		resetTimer();
	}

}
