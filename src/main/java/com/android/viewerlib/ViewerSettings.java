/*
 * Holds the viewer library's settings in one lazily created shared instance, backed by a
 * PreferencesStore and two named SharedPreferences files. initialize must run first: it keeps the
 * context, starts ViewerJobManager, builds the store and writes the two built-in keys if none is
 * stored yet. Most setters write the singleton's field and then the store, and most getters return
 * the in-memory value, reading the store only when that value is null, false or zero. login,
 * logout and openVolume connect token storage to UserProfileLoader, ProfileLoadTask and the pdf or
 * epub activity.
 */
package com.android.viewerlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.download2.ProfileLoadTask;
import com.android.viewerlib.download2.UserProfileLoader;
import com.android.viewerlib.epubviewer.EpubViewerActivity;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.lastreads.LastReadActions;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.utility.AnalyticsTracker;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.PreferencesStore;
import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.utility.ViewerLog;

import java.io.File;
import java.util.ArrayList;

public class ViewerSettings {
	/**
	 * Concatenated with no separator, so the tag is
	 * "com.android.viewerlibcom.android.viewerlib.ViewerSettings".
	 */
	private static final String logTag = "com.android.viewerlib"
			+ ViewerSettings.class.getCanonicalName();
	/**
	 * Created by getInstance on first use; peekInstance reads it without creating it.
	 */
	private static ViewerSettings instance;
	private static Context appContext;
	/**
	 * Set only by initialize, so any method that reads preferences throws NullPointerException if
	 * initialize has not run.
	 */
	private static PreferencesStore preferences;
	/**
	 * initialize hands this value to saveDomainKey, which stores it only when
	 * "ralvotor.public.key.pref" is absent or empty.
	 */
	private static String domainPublicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100955898322c04c5e9fdf700ef687485cee1b73ca6068a13e61fba7a8a46cbaa54bb0bcae7da80a0e93dd29c78ddcd8c399d785e7328146ef7c192026872cc3266dc25a8e907d6fdd56ebf2b9b373c9c28a56267e53063cb03e1f961764ee4594f00138fce40465baceed6cbc798ce3190d72d7843338ab7fe6798d3c272cb00184dabb43f012c8294c2ddc1ec51cdc8219e31093a34b4f02dab71dd666e4488f1d365ba001932b0145cfb72bee4ddcb71238b370cfa178ec6e9969808aec18af6bfa162a093ba093ef79e8dce88d17712ca0edb547ef19829eb0d7ed0a30af422fd3200eaa0980f6285fa119f26a57060bd652685dafab9c01754cdbc8d0153230203010001";

	/**
	 * Passed by initialize to saveApiDomainKey, which has the same store-once rule for
	 * "ralvotor.api.public.key.pref".
	 */
	private static String apiPublicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d3a2317ab9ab3ecc95db0b27bf3129bf477a0763b79c4a6f8bbbd6f38333e25550dd869d66d712bb845ed005c49e997035e4552698bb6317a02c202d6d8bbf40e57304311bf4d6db2aee4d2ac9bb40d70da022c07c2041392f2e82cfcc11cf3190799a75e1bffed925d58f9862b3df4affea40d033a6d769382f29dbd560bc68a20044e6dc3e6e439d7b993cd89dcd7116bf6a29d596463b506fb46afa18f500f5cc795b268d108c573f3da29806705eed6c271354ef3b14b9dafa7cd423e27815a220e3da7f8ece2fb9513bb9cebc6f2cd3070aaec39bd57b90c6661439cc46842e50f6c9be98982c6bbcf61e1eee67009d5643555e80569c73568d3e0024cd0203010001";

	private String analyticsId;
	private String masterAnalyticsId = null;
	/**
	 * Cache checked first by getRwToken; login sets it back to null so the next getRwToken reads
	 * the newly saved token from storage.
	 */
	private String rwToken = null;

	// preferences store name
	private String mainPrefName = "ralvotor";
	private String fileStorageName = "filestorage";
	/**
	 * Same string as fileStorageName, so getFileStorageName and getDataStorageName return equal
	 * values.
	 */
	private String dataStorageName = "filestorage";
	private String packageDirName = "package_dir";

	// Clipbook variables
	private boolean clipbookEnabled = false;
	private boolean clipEnabled = true;

	/**
	 * Kept in memory only; setVolumeLimit changes it and then triggers deletion of stored volumes'
	 * last reads.
	 */
	public int volumeLimit = 7;
	/**
	 * For these three counters a value of 0 means unset: their getters read the stored int only
	 * when the field is 0.
	 */
	public int interstitialAdPerVolume = 10;
	public int interstitialAdAfterSeconds = 90;
	public int interstitialAdAfterSwipe = 2;

	private String bannerAdId = null;
	private String interstitialAdId = null;
	/**
	 * For these Boolean flags a true field answers directly, while a false field makes the getter
	 * read the stored flag; a null field would throw when the getter unboxes it.
	 */
	private Boolean loginEnabled = true;
	private Boolean hdViewerEnabled = false;
	private Boolean showHdButton = true;
	private String epaperUrl = null;
	private Boolean ratingEnabled = false;

	/**
	 * Cache for getLoginClass; stays null until a stored class name resolves.
	 */
	private Class loginClass = null;

	private String analyticsIdPrefKey = "analytics_id_pref_name";
	private String bannerAdIdPrefKey = "epaper_banner_ad_id_pref_name";
	private String interstitialAdIdPrefKey = "epaper_interstitial_ad_id_pref_name";
	private String loginEnabledPrefKey = "login_enabled_pref_name";
	private String loginClassPrefKey = "login_class_pref_name";
	private String clipbookEnabledPrefKey = "is_clipbook_enabled_pref_name";
	private String clipEnabledPrefKey = "is_clip_enabled_pref_name";
	private String hdViewerEnabledPrefKey = "HDViewerEnabled_pref_name";
	private String showHdButtonPrefKey = "show_hdbutton_pref_name";
	private String epaperUrlPrefKey = "epaper_url_pref_name";
	private String ratingEnabledPrefKey = "rating_enabled_pref_name";

	/**
	 * These three flags have setters that write memory only, so they start from these defaults in
	 * every new process.
	 */
	private boolean offlineEnabled = false;
	private boolean syncEnabled = false;
	private boolean searchEnabled = true;
	/**
	 * Both start true, so isBannerAdEnabled and isInterstitialAdEnabled read their stored flags
	 * only after the field becomes false.
	 */
	private boolean bannerAdEnabled = true;
	private boolean interstitialAdEnabled = true;

	private String appName = "Inkpage";

	/**
	 * @return the singleton viewer settings
	 */
	public static ViewerSettings getInstance() {
		// Creates the instance on the first call; later calls return the same object.
		if (instance == null) {
			instance = new ViewerSettings();
		}
		return instance;
	}

	/**
	 * @return the settings if getInstance has made them, else null
	 */
	public static ViewerSettings peekInstance() {
		return instance;
	}

	/**
	 * returns the static application context variable for global use within the viewer packages
	 * 
	 * @return viewer application context
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Writes under "viewer_rw_token" in the "viewer_login_pref" file; a null token removes the
	 * key, and commit writes synchronously so an immediate loadRwToken sees it.
	 */
	private void saveRwToken(Context ctx, String token) {
		ViewerLog.debugTagged(logTag, " savePrefRWToken >>>>>>>>>>>>>>> rwtoken "
				+ (token != null ? "***" : null));

		// The token is logged only as "***" or null, never in clear.
		SharedPreferences loginPreferences = ctx.getSharedPreferences("viewer_login_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor loginPreferencesEditor = loginPreferences.edit();
		loginPreferencesEditor.putString("viewer_rw_token", token);

		loginPreferencesEditor.commit();
	}

	/**
	 * This set the public key
	 * 
	 * @param domainPublickey
	 *            : the value which is to be set.
	 */
	public static void saveDomainKey(String domainPublickey) {
		// Stores only when nothing or an empty string is stored, so the first key saved stays: a
		// later call with a different key leaves the stored one untouched.
		if (preferences.getString("ralvotor.public.key.pref") == null
				|| preferences.getString("ralvotor.public.key.pref").isEmpty()) {
			ViewerLog.debugTagged("public_key pininig saving", "saveInkpageDomainKey  >>"
					+ domainPublickey);
			preferences.setString("ralvotor.public.key.pref", domainPublickey);
		}
	}

	/**
	 * This set the api public key
	 * 
	 * @param domainPublickey
	 *            : the value which is to be set.
	 */
	public static void saveApiDomainKey(String domainPublickey) {
		if (preferences.getString("ralvotor.api.public.key.pref") == null
				|| preferences.getString("ralvotor.api.public.key.pref").isEmpty()) {
			ViewerLog.debugTagged("public_key pininig saving", "saveInkpageApiDomainKey  >>"
					+ domainPublickey);
			preferences.setString("ralvotor.api.public.key.pref", domainPublickey);
		}
	}

	private void refreshData(Context viewerContext) {
		// execute starts the task and returns at once; callers do not wait for the profile to
		// load.
		ProfileLoadTask task = new ProfileLoadTask(viewerContext);
		task.execute();
	}

	private String loadRwToken(Context ctx) {
		ViewerLog.debugTagged(logTag, " getPrefRWToken >>>>>>>>>>>>>>> ");

		SharedPreferences loginPreferences = ctx.getSharedPreferences("viewer_login_pref",
				Context.MODE_PRIVATE);

		// Returns null when no token has been saved or after clearRwToken.
		String rwToken = loginPreferences.getString("viewer_rw_token", null);

		ViewerLog.debugTagged(logTag, " getPrefRWToken >>>>>>>>>>>>>>> rwtoken "
				+ (rwToken != null ? "***" : null));

		return rwToken;
	}

	private String loadCollectionToken(Context ctx) {
		ViewerLog.debugTagged(logTag, " getPrefCollectionToken >>>>>>>>>>>>>>> ");

		// Reads from "viewer_collection_pref", a file separate from the login token's file.
		SharedPreferences collectionPreferences = ctx.getSharedPreferences(
				"viewer_collection_pref", Context.MODE_PRIVATE);

		String token = collectionPreferences.getString("viewer_collection_token", null);

		ViewerLog.debugTagged(logTag, " getPrefCollectionToken >>>>>>>>>>>>>>> token "
				+ (token != null ? "***" : null));

		return token;
	}

	private String loadCollectionId(Context ctx) {
		ViewerLog.debugTagged(logTag, " getPrefCollectionId >>>>>>>>>>>>>>> ");

		SharedPreferences collectionPreferences = ctx.getSharedPreferences(
				"viewer_collection_pref", Context.MODE_PRIVATE);

		String collectionId = collectionPreferences.getString("viewer_collection_id", null);

		ViewerLog.debugTagged(logTag, " getPrefCollectionId >>>>>>>>>>>>>>> viewer_collection_id "
				+ collectionId);

		return collectionId;
	}

	private void clearRwToken(Context ctx) {
		ViewerLog.debugTagged(logTag, " clearPrefRWToken >>>>>>>>>>>>>>> ");

		SharedPreferences loginPreferences = ctx.getSharedPreferences("viewer_login_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor loginPreferencesEditor = loginPreferences.edit();
		// clear() empties every key in "viewer_login_pref", not only "viewer_rw_token".
		loginPreferencesEditor.clear();

		loginPreferencesEditor.commit();
	}

	/**
	 * This static class is being used for initialization time.
	 * 
	 * @param appContext
	 *            : This context is application or viewer activity context.
	 */
	public static void initialize(Context appContext) {
		// The context is stored before the store is built, and the store must exist before the two
		// save calls, which read it.
		ViewerSettings.appContext = appContext;
		ViewerJobManager.init(appContext);
		preferences = new PreferencesStore(ViewerSettings.appContext);

		saveApiDomainKey(apiPublicKey);
		saveDomainKey(domainPublicKey);
	}

	public void setHdViewerEnabled(boolean hdviewerEnabled) {
		// Writes the singleton's field through getInstance() even if called on another object,
		// then persists the flag for the isHdViewerEnabled fallback.
		getInstance().hdViewerEnabled = hdviewerEnabled;
		preferences.setBoolean(hdViewerEnabledPrefKey, hdviewerEnabled);
	}

	public void setShowHdButton(boolean showHdButton) {
		getInstance().showHdButton = showHdButton;
		preferences.setBoolean(showHdButtonPrefKey, showHdButton);
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		// appName starts as "Inkpage", so "app_name_pref" is read only when the field is null.
		return appName != null ? appName : preferences.getString("app_name_pref");
	}

	/**
	 * @return the list of recents volumes
	 */
	public ArrayList<Document> getRecentReads(Context mainContext) {
		// Builds a new LastReadActions on each call and returns whatever list it reports.
		LastReadActions lastReadActions = new LastReadActions(mainContext);
		return lastReadActions.getVolumes();
	}

	/**
	 * @param volumeIds
	 *            : ids of the volumes whose last reads are deleted
	 */
	public void setVolumeList(ArrayList<String> volumeIds) {
		// Keeps no list here; the ids go straight to ViewerJobManager.deleteLastReads.
		ViewerJobManager.deleteLastReads(volumeIds);
	}

	/**
	 * @return the epaper url
	 */
	public String getEpaperUrl() {
		return epaperUrl != null ? epaperUrl : preferences.getString(epaperUrlPrefKey);
	}

	/**
	 * @param epaperUrl
	 */
	public void setEpaperUrl(String epaperUrl) {
		getInstance().epaperUrl = epaperUrl;
		preferences.setString(epaperUrlPrefKey, epaperUrl);
	}

	/**
	 * @return the driver class for login link
	 */
	public Class getLoginClass() {
		// A null stored name or an unknown class returns null without caching, so the next call
		// tries the store again.
		if (loginClass == null) {
			try {
				String loginClassName = preferences.getString(loginClassPrefKey);
				if (loginClassName == null) {
					return null;
				}
				loginClass = Class.forName(loginClassName);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		return loginClass;
	}

	/**
	 * This method determines whether to show HD button or not
	 * 
	 * @return true if HD button should be visible
	 */
	public Boolean isShowHdButton() {
		// Returns false whenever the HD viewer is off; otherwise a true field answers, and a false
		// one defers to the stored flag.
		if (getInstance().isHdViewerEnabled()) {
			return !showHdButton ? preferences.getBoolean(showHdButtonPrefKey) : showHdButton;

		} else {
			return false;
		}

	}

	/**
	 * check the availability of libmupdf_java.so file and load mupdf library
	 * 
	 * @return true if .so file exist
	 * @return false if .so file not exist
	 */
	public Boolean loadMupdfLibrary() {
		String libName = "mupdf_java";
		// The name becomes "libmupdf_java.so", so with a save dir of "/data/x/" the path is
		// "/data/x/libmupdf_java.so", the same file getMupdfLibraryPath returns.
		String libPath = FileStorage.getViewerSaveDir(appContext) + "lib" + libName + ".so";
		try {
			if (new File(libPath).exists()) {
				ViewerLog.debugTagged(logTag, "libName " + "/system/lib/" + libName
						+ " file not exists");
				// System.load takes an absolute path; the else branch lets System.loadLibrary look
				// up "mupdf_java" on the platform's library path.
				System.load(libPath);
			} else {
				ViewerLog.debugTagged(logTag, "libPath1 " + libName + " file not exists");
				System.loadLibrary(libName);
			}
			return true;
		} catch (Error er) {
			return false;
		}
	}

	/**
	 * path of mupdf lib
	 * 
	 * @return the path of mupdf library file
	 */
	public String getMupdfLibraryPath() {
		// Loads the library as a side effect and returns the save-dir path whenever loading
		// succeeds, whichever branch did the load.
		if (getInstance().loadMupdfLibrary()) {
			return FileStorage.getViewerSaveDir(appContext) + "libmupdf_java.so";
		}
		return null;
	}

	public void setInterstitialAdPerVolume(int interstitialAdPerVolume) {
		getInstance().interstitialAdPerVolume = interstitialAdPerVolume;
		// Stored so getInterstitialAdPerVolume can read it back when the field is 0.
		preferences.setInt("interstitial_ad_per_volume_pref", this.interstitialAdPerVolume);
	}

	public void setInterstitialAdAfterSeconds(int interstitialAdAfterSeconds) {
		getInstance().interstitialAdAfterSeconds = interstitialAdAfterSeconds;
		preferences.setInt("interstitial_ad_after_seconds_pref", this.interstitialAdAfterSeconds);
	}

	public void setInterstitialAdAfterSwipe(int interstitialAdAfterSwipe) {
		getInstance().interstitialAdAfterSwipe = interstitialAdAfterSwipe;
		preferences.setInt("interstitial_ad_after_swipe_pref", this.interstitialAdAfterSwipe);
	}

	public void setBannerAdId(String adId) {
		getInstance().bannerAdId = adId;
		preferences.setString(bannerAdIdPrefKey, adId);
	}

	public void setInterstitialAdId(String adId) {
		getInstance().interstitialAdId = adId;
		preferences.setString(interstitialAdIdPrefKey, adId);
	}

	public void setClipbookEnabled(boolean clipbookEnabled) {
		getInstance().clipbookEnabled = clipbookEnabled;
		preferences.setBoolean(clipbookEnabledPrefKey, clipbookEnabled);
	}

	public void setClipEnabled(boolean clipEnabled) {
		getInstance().clipEnabled = clipEnabled;
		preferences.setBoolean(clipEnabledPrefKey, clipEnabled);
	}

	public void setVolumeLimit(int volumeLimit) {
		// Not written to the store, unlike the other setters.
		this.volumeLimit = volumeLimit;
		ViewerJobManager.getInstance();
		ViewerJobManager.deleteLastReadsOfStoredVolumes();
	}

	public void setAnalyticsId(Context context, String analyticsId) {
		getInstance().analyticsId = analyticsId;
		// The id is in memory before the tracker's init runs; getAnalyticsId returns that field
		// first, so the later store write only matters once the field is null.
		AnalyticsTracker.init(context);
		preferences.setString(analyticsIdPrefKey, analyticsId);
	}

	public void setMasterAnalyticsId(Context context, String masterAnalyticsId) {
		getInstance().masterAnalyticsId = masterAnalyticsId;
		AnalyticsTracker.init(context);
		preferences.setString("master_analytics_id_pref_name", masterAnalyticsId);
	}

	public void setRatingEnabled(Boolean ratingEnabled) {
		getInstance().ratingEnabled = ratingEnabled;
		preferences.setBoolean(ratingEnabledPrefKey, ratingEnabled);
	}

	/**
	 * Check rating dialog is enabled
	 * 
	 * @return true if ratingdialog is enabled
	 * @return false if ratingdialog is disabled
	 */
	public Boolean isRatingEnabled() {
		// Tests the singleton's flag but returns this object's field when that flag is true.
		return !getInstance().ratingEnabled ? preferences.getBoolean(ratingEnabledPrefKey)
				: ratingEnabled;
	}

	public void setLoginEnabled(boolean loginEnabled) {
		getInstance().loginEnabled = loginEnabled;
		preferences.setBoolean(loginEnabledPrefKey, loginEnabled);
	}

	/**
	 * login to rwviewer
	 * 
	 * @param viewerContext
	 *            : viewer activity context
	 * @param rwToken
	 *            : rwToken used for login action
	 */
	public void login(Context viewerContext, String rwToken) {
		ViewerLog.debugTagged(logTag, " dologin >>>>>>>>>>>>>>> token "
				+ (rwToken != null ? "***" : null));

		// Drops the cached token so getRwToken falls through to the value saved next.
		getInstance().rwToken = null;

		saveRwToken(viewerContext, rwToken);

		// Clears the email kept by UserProfileLoader, which getRwTokenValue returns.
		UserProfileLoader.clearEmail();

		// Starts ProfileLoadTask only after the new token is committed.
		refreshData(viewerContext);
	}

	/**
	 * @param viewerContext
	 *            : viewer activity context
	 */
	public void logout(Context viewerContext) {
		ViewerLog.debugTagged(logTag, " dologout >>>>>>>>>>>>>>> ");

		// Removes the stored token and everything else in "viewer_login_pref".
		clearRwToken(viewerContext);

		UserProfileLoader.clearEmail();
	}

	/**
	 * open volume in the pdf or epub viewer
	 * <ul>
	 * <li>if the user token is available, refresh the data
	 * <li>for pdf, open the pdf viewer and use the SD viewer if the mupdf library can't be loaded
	 * <li>for epub, open the epub viewer
	 * </ul>
	 * 
	 * @param viewerContext
	 *            : activity viewer context
	 * @param volumeType
	 *            : "pdf" or "epub"
	 * @param volumeId
	 *            : id of the volume to be opened
	 * @param previewMode
	 *            : true to open the volume in preview reading mode
	 */
	public void openVolume(Context viewerContext, String volumeType, String volumeId,
			Boolean previewMode) {

		// A profile refresh starts only when ViewerUtils reports a token; opening continues either
		// way without waiting for it.
		if (ViewerUtils.getRwToken(viewerContext) != null) {
			refreshData(viewerContext);
		}

		// volumeType and previewMode must be non-null; a type other than "pdf" or "epub", in any
		// letter case, starts no activity.
		if (volumeType.equalsIgnoreCase("pdf")) {

			Intent pdfIntent = new Intent(viewerContext, PdfViewerActivity.class);
			if (previewMode) {
				pdfIntent.putExtra("readingmode", "preview");
			}
			pdfIntent.putExtra("volume_id", volumeId);
			// Trying the native library here decides the viewer: a failed load adds "viewer_type"
			// "SD", and a successful one adds no viewer type.
			if (!getInstance().loadMupdfLibrary()) {
				pdfIntent.putExtra("viewer_type", "SD");
			}

			viewerContext.startActivity(pdfIntent);
			return;

		} else if (volumeType.equalsIgnoreCase("epub")) {

			Intent openBook = new Intent(viewerContext, EpubViewerActivity.class);
			if (previewMode) {
				openBook.putExtra("readingmode", "preview");
			}
			openBook.putExtra("volume_id", volumeId);
			viewerContext.startActivity(openBook);
			return;
		}
	}

	/**
	 * get user token
	 * 
	 * @param viewerContext
	 *            : viewer activity context
	 * @return the user rw token
	 */
	public String getRwToken(Context viewerContext) {

		ViewerLog.debugTagged(logTag, " getRWToken >>>>>>>>>>>>>>> ");

		// Memory first, then the login preference file; null means no user is logged in.
		String rwToken = this.rwToken;

		if (rwToken == null) {
			rwToken = loadRwToken(viewerContext);
		}
		ViewerLog.debugTagged(logTag, " getRWToken >>>>>>>>>>>>>>> rwToken "
				+ (rwToken != null ? "***" : null));

		return rwToken;
	}

	public String getRwTokenValue(Context viewerContext) {
		// With a stored token this returns UserProfileLoader's email; without one it returns ""
		// rather than null.
		return (getInstance().getRwToken(viewerContext) != null) ? UserProfileLoader.getEmail() : "";
	}

	public void setOfflineEnabled(boolean offlineEnabled) {
		getInstance().offlineEnabled = offlineEnabled;
	}

	public void setSyncEnabled(boolean syncEnabled) {
		getInstance().syncEnabled = syncEnabled;
	}

	public void setSearchEnabled(boolean searchEnabled) {
		getInstance().searchEnabled = searchEnabled;
	}

	// The app hands these on (Helper.initViewer); they are kept in memory like the flags above.
	private String primaryColor;
	private String secondaryColor;
	private String baseUrl;
	private int cacheDays;
	private int timeoutSeconds;
	private String publisherId;
	private int imageQuality;
	private boolean fullScreen;
	private boolean zoomEnabled = true;
	private boolean shareEnabled = true;
	private boolean bookmarksEnabled = true;

	public void setPrimaryColor(Context context, String primaryColor) {
		getInstance().primaryColor = primaryColor;
	}

	public void setSecondaryColor(Context context, String secondaryColor) {
		getInstance().secondaryColor = secondaryColor;
	}

	public void setLoggingEnabled(boolean loggingEnabled) {
		// Sets a static flag on ViewerLog, so it affects logging for all callers, not just this
		// instance.
		ViewerLog.enabled = loggingEnabled;
	}

	public void setBaseUrl(String baseUrl) {
		getInstance().baseUrl = baseUrl;
	}

	public void setCacheDays(int cacheDays) {
		getInstance().cacheDays = cacheDays;
	}

	public void setTimeoutSeconds(int timeoutSeconds) {
		getInstance().timeoutSeconds = timeoutSeconds;
	}

	public void setPublisherId(String publisherId) {
		getInstance().publisherId = publisherId;
	}

	public void setImageQuality(int imageQuality) {
		getInstance().imageQuality = imageQuality;
	}

	public void setFullScreen(boolean fullScreen) {
		getInstance().fullScreen = fullScreen;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		getInstance().zoomEnabled = zoomEnabled;
	}

	public void setShareEnabled(boolean shareEnabled) {
		getInstance().shareEnabled = shareEnabled;
	}

	public void setBookmarksEnabled(boolean bookmarksEnabled) {
		getInstance().bookmarksEnabled = bookmarksEnabled;
	}

	// ---------------------getters for the settings-------------------------

	public String getCollectionToken(Context viewerContext) {

		ViewerLog.debugTagged(logTag, " getCollectionToken >>>>>>>>>>>>>>> ");

		String collectionToken = loadCollectionToken(viewerContext);

		ViewerLog.debugTagged(logTag, " getCollectionToken >>>>>>>>>>>>>>> token "
				+ (collectionToken != null ? "***" : null));

		return collectionToken;
	}

	public String getCollectionId(Context viewerContext) {

		ViewerLog.debugTagged(logTag, " getCollectionId >>>>>>>>>>>>>>> ");

		String collectionId = loadCollectionId(viewerContext);

		ViewerLog.debugTagged(logTag, " getCollectionId >>>>>>>>>>>>>>> collectionId "
				+ collectionId);

		return collectionId;
	}

	public int getInterstitialAdPerVolume() {
		// With the default 10 this returns 10 without touching the store; after
		// setInterstitialAdPerVolume(0) it returns the stored int, which that call also set to 0.
		return (interstitialAdPerVolume != 0) ? interstitialAdPerVolume : preferences
				.getInt("interstitial_ad_per_volume_pref");
	}

	public int getInterstitialAdAfterSeconds() {
		return (interstitialAdAfterSeconds != 0) ? interstitialAdAfterSeconds : preferences
				.getInt("interstitial_ad_after_seconds_pref");
	}

	public int getInterstitialAdAfterSwipe() {
		return (interstitialAdAfterSwipe != 0) ? interstitialAdAfterSwipe : preferences
				.getInt("interstitial_ad_after_swipe_pref");
	}

	/**
	 * method to clear cache
	 */
	public void clearCache(Context viewerContext) {

		File filelocation = null;
		// Deletion runs in three steps: the files in primary storage, then every Document record,
		// then the download table.
		File fileFolder = new File(FileStorage.getPrimaryStoragePath(viewerContext));

		if (fileFolder.exists()) {
			String[] children = fileFolder.list();
			// Deletes each child of the folder through ViewerUtils.deleteFile; the folder itself
			// is kept.
			for (String child : children) {
				filelocation = new File(fileFolder, child);
				ViewerUtils.deleteFile(filelocation);
			}
		}
		ArrayList<Document> documents = Document.getAllDocuments();
		// A null list from getAllDocuments skips this step.
		if (documents != null) {
			for (int documentindex = 0; documentindex < documents.size(); documentindex++) {
				documents.get(documentindex).delete();
			}

		}
		// Only the table clear is guarded; an exception there is logged and swallowed, so earlier
		// deletions stay done.
		try {
			/*
			 * Deleting Download Table Entries
			 */
			DownloadDatabase downloadObj = new DownloadDatabase();
			downloadObj.clearTable();

		} catch (Exception e) {
			ViewerLog.error(logTag, " Exception >>>>>>> message " + e.getMessage());
		}

	};

	public String getMainPrefName() {
		return mainPrefName;
	}

	public String getFileStorageName() {
		return fileStorageName;
	}

	public String getDataStorageName() {
		return dataStorageName;
	}

	public String getPackageDirName() {
		return packageDirName;
	}

	public Boolean isOfflineEnabled() {
		return offlineEnabled;
	}

	public Boolean isHdViewerEnabled() {
		// A false field defers to the stored "HDViewerEnabled_pref_name" flag, which
		// setHdViewerEnabled writes.
		return !hdViewerEnabled ? preferences.getBoolean(hdViewerEnabledPrefKey) : hdViewerEnabled;
	}

	public Boolean isSyncEnabled() {
		return syncEnabled;
	}

	public boolean isSearchEnabled() {
		return searchEnabled;
	}

	public Boolean isBannerAdEnabled() {
		// Checks the singleton's field; the stored flag it falls back to is not written by any
		// setter in this class.
		return !getInstance().bannerAdEnabled ? preferences.getBoolean("show_banner_ad_pref_name")
				: bannerAdEnabled;
	}

	public Boolean isInterstitialAdEnabled() {
		return !getInstance().interstitialAdEnabled ? preferences
				.getBoolean("show_interstitial_ad_pref_name") : interstitialAdEnabled;
	}

	public String getBannerAdId() {
		// A null id falls back to the stored value, which setBannerAdId writes alongside the
		// field.
		return bannerAdId != null ? bannerAdId : preferences.getString(bannerAdIdPrefKey);
	}

	public String getInterstitialAdId() {
		return interstitialAdId != null ? interstitialAdId : preferences
				.getString(interstitialAdIdPrefKey);
	}

	public String getAnalyticsId() {
		return analyticsId != null ? analyticsId : preferences.getString(analyticsIdPrefKey);
	}

	public String getMasterAnalyticsId() {
		return masterAnalyticsId != null ? masterAnalyticsId : preferences
				.getString("master_analytics_id_pref_name");
	}

	public Boolean isLoginEnabled() {
		// loginEnabled starts true, so the stored flag is read only after setLoginEnabled(false).
		return !loginEnabled ? preferences.getBoolean(loginEnabledPrefKey) : loginEnabled;
	}

	public Boolean isClipbookEnabled() {
		// clipbookEnabled starts false, so until setClipbookEnabled(true) each call reads the
		// stored flag.
		return !clipbookEnabled ? preferences.getBoolean(clipbookEnabledPrefKey) : clipbookEnabled;
	}

	public Boolean isClipEnabled() {
		return !clipEnabled ? preferences.getBoolean(clipEnabledPrefKey) : clipEnabled;
	}
}
