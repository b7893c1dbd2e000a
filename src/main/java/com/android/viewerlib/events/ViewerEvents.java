package com.android.viewerlib.events;

/**
 * Broadcast action names the viewer sends and listens for.
 */
public class ViewerEvents {

	private static final String prefix = "com.android.viewerlib.";

	public static final String allPagesAvailable = prefix + "VIEWER_ALL_PAGES_AVAILABLE";
	public static final String allPagesDeleted = prefix + "VIEWER_ALL_PAGES_DELETED";
	public static final String singlePageDeleted = prefix + "VIEWER_SINGLE_PAGE_DELETED";
	public static final String bestFitGenerated = prefix + "VIEWER_BEST_FIT_GENERATED";
	public static final String bestFitGeneratedPlugin = prefix + "VIEWER_BEST_FIT_GENERATED_PLUGIN";
	public static final String bestFitPause = prefix + "VIEWER_BEST_FIT_PAUSE";
	public static final String bestFitResume = prefix + "VIEWER_BEST_FIT_RESUME";
	public static final String bitmapError = prefix + "VIEWER_BITMAP_ERROR";
	public static final String callPublication = prefix + "VIEWER_CALL_PUBLICATION";
	public static final String cancelContentScript = prefix + "VIEWER_CANCEL_CONTENT_SCRIPT";
	public static final String cancelPdfScript = prefix + "VIEWER_CANCEL_PDF_SCRIPT";
	public static final String clipCreated = prefix + "VIEWER_CLIP_CREATED";
	public static final String downloadServiceComplete = prefix + "VIEWER_DOWNLOADSERVICE_COMPLETE";
	public static final String downloadServiceHaulted = prefix + "VIEWER_DOWNLOADSERVICE_HAULTED";
	public static final String downloadServiceInitiated = prefix + "VIEWER_DOWNLOADSERVICE_INITIATED";
	public static final String downloadSkip = prefix + "VIEWER_ACTION_SKIP";
	public static final String listNotAvailable = prefix + "VIEWER_PDFLIST_NOT_AVAILABLE";
	public static final String pdfDownloadedError = prefix + "VIEWER_PDF_DOWNLOADED_ERROR";
	public static final String pdfGeneratedError = prefix + "VIEWER_PDF_GENERATED_ERROR";
	public static final String pdfListSizeAvailable = prefix + "VIEWER_PDFLIST_SIZE_AVAILABLE";
	public static final String pluginClicked = prefix + "VIEWER_PLUGIN_CLICKED";
	public static final String pluginDownloaded = prefix + "VIEWER_PLUGIN_DOWNLOADED";
	public static final String processShelf = prefix + "VIEWER_PROCESS_SHELF";
	public static final String toggleBar = prefix + "VIEWER_TOGGLE_BAR";
	public static final String viewerNetworkSlow = prefix + "VIEWER_NETWORK_SLOW";
	public static final String viewerSoDownloaded = prefix + "VIEWER_SO_DOWNLOADED";
	public static final String volumeRead = prefix + "VIEWER_VOLUME_READ";
}
