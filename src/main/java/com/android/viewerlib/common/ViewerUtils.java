package com.android.viewerlib.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.utility.AnalyticsTracker;
import com.android.viewerlib.utility.DeviceInfo;
import com.android.viewerlib.utility.ViewerLog;

import java.io.File;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Static helpers of the viewer: session values, analytics, network state, paths, urls and the
 * encoding of the viewer's own stored data.
 */
public class ViewerUtils {

	private static final String tag = "com.android.viewerlib.common.ViewerUtils";
	/**
	 * Set by initialize. Until it has been called, loadAppInfo and getUserAgent throw, and
	 * encryptText returns null.
	 */
	private static Context appContext;
	private static String appPackage;

	/**
	 * Set when a server key could not be trusted; the viewer then asks the app to offer an update.
	 */
	public static boolean showUpdatePopUp = false;

	public static void initialize(Context context) {
		// The application context, so this static field holds no activity.
		appContext = context.getApplicationContext();
	}

	// ---------------- session ----------------

	public static String getRwToken(Context context) {
		return ViewerSettings.getInstance().getRwToken(context);
	}

	public static String getCollectionToken(Context context) {
		return ViewerSettings.getInstance().getCollectionToken(context);
	}

	public static String getCollectionId(Context context) {
		return ViewerSettings.getInstance().getCollectionId(context);
	}

	// ---------------- analytics ----------------

	public static void trackEvent(Context context, String category, String action, String label, int value) {
		AnalyticsTracker.trackEvent(category, action, label, value);
	}

	public static void trackScreen(Context context, String screenName) {
		AnalyticsTracker.trackPageView(screenName);
	}

	public static void logMessage(Context context, String message) {
		ViewerLog.info(tag, message);
	}

	// ---------------- device and app ----------------

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isDebuggable(Context context) {
		// True for builds marked debuggable in their manifest.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean hasStoragePermission(Activity activity) {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isServiceRunning(Context context, Class serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE sets no limit on how many services are listed; from Android 8.0 only
		// this app's own services are listed.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the app's package name for getAppPackage.
	 */
	public static void loadAppInfo() {
		appPackage = appContext.getPackageName();
	}

	public static String getAppPackage() {
		return appPackage;
	}

	/**
	 * Returns "" when the package cannot be looked up.
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getUserAgent() {
		// E.g. "pkg/1.0 (Linux; Android 10; Model)"; the version part is empty when the package
		// lookup fails.
		return appContext.getPackageName() + "/" + getAppVersion(appContext) + " (Linux; Android "
				+ Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/**
	 * The device and app details sent with a feedback, as JSON text.
	 */
	public static String getDeviceInfo(Context context) {
		JSONObject device = new JSONObject();
		try {
			device.put("manufacturer", Build.MANUFACTURER);
			device.put("model", Build.MODEL);
			device.put("os_version", Build.VERSION.RELEASE);
			device.put("sdk", Build.VERSION.SDK_INT);
			device.put("app_package", context.getPackageName());
			device.put("app_version", getAppVersion(context));
		} catch (Exception e) {
			ViewerLog.error(tag, "getDeviceInfo :: " + e.toString());
		}
		return device.toString();
	}

	// ---------------- screen ----------------

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static String getScreenWidth(Context context) {
		return String.valueOf(getDisplayMetrics(context).widthPixels);
	}

	public static int dpToPx(Context context, int dp) {
		// The fraction is cut off, e.g. 80 dp at density 1.5 is 120 px, and 5 dp is 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
	}

	/**
	 * Width of the page thumbnail over the navigation bar.
	 */
	public static int getThumbWidth(Context context) {
		return dpToPx(context, 80);
	}

	public static void showToast(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" time into a form like "05 Mar 2014"; other text is returned as
	 * it is.
	 */
	public static String formatDate(String date) {
		try {
			// E.g. "2014-03-05 10:00:00" gives "05 Mar 2014"; month names follow the default
			// locale. Null or other text throws here and is returned as it is by the catch.
			Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			return new SimpleDateFormat("dd MMM yyyy").format(parsed);
		} catch (Exception e) {
			return date;
		}
	}

	// ---------------- urls ----------------

	public static String encodeUrl(String url) {
		// Only spaces are encoded; other characters pass through.
		return url.replace(" ", "%20");
	}

	/**
	 * Gives a scheme to protocol-relative urls ("//host/path") and encodes spaces.
	 */
	public static String resolveUrl(String url) {
		if (url == null) {
			return null;
		}
		url = encodeUrl(url.trim());
		return url.startsWith("//") ? "https:" + url : url;
	}

	// ---------------- files ----------------

	public static String getPathSeparator() {
		return File.separator;
	}

	/**
	 * The folder under the app's cache directory that holds pages of volumes read in mode "s".
	 */
	public static String getCacheFolder() {
		return getPathSeparator();
	}

	public static String normalizePath(String path) {
		// Collapses every run of slashes, e.g. "a//b///c" gives "a/b/c"; the "//" after a url
		// scheme collapses too.
		return path.replaceAll("/{2,}", "/");
	}

	public static File getViewerFolder(Context context) {
		return FileStorage.ensureViewerSaveDir(context);
	}

	public static String readFile(File file) {
		return FileStorage.readText(file);
	}

	/**
	 * Reads a file written by RemoteDownloader.writeEncryptedData, undoing both of its layers.
	 */
	public static String readFile(Context context, File file) {
		// trim drops whitespace around the Base64 text; a file that does not decrypt gives null.
		return decrypt(FileStorage.readEncrypted(context, file).trim(), buildKey(context).toString());
	}

	public static void deleteFile(File file) {
		FileStorage.deleteSafely(file);
	}

	public static long getFolderSize(File directory) {
		long size = 0;
		File[] files = directory.listFiles();
		// listFiles gives null for a plain file or an unreadable folder; the entry's own length is
		// used then.
		if (files == null) {
			return directory.length();
		}
		for (File file : files) {
			size += file.isDirectory() ? getFolderSize(file) : file.length();
		}
		return size;
	}

	/**
	 * Hex digest of the text, e.g. hash("42-3", "MD5") gives 32 lowercase hex digits.
	 */
	public static String hash(String text, String algorithm) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			StringBuilder hex = new StringBuilder();
			// Text is hashed as UTF-8; %02x keeps two digits per byte, e.g. 10 becomes "0a".
			for (byte b : digest.digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			ViewerLog.error(tag, "hash :: " + e.toString());
			// An unknown algorithm name gives null.
			return null;
		}
	}

	// ---------------- keys and the encoding of stored data ----------------

	/**
	 * The key of the viewer's data on this device: the app's package name and the device's
	 * secure id.
	 */
	public static StringBuilder buildKey(Context context) {
		// E.g. "pkg:id". If the package name or secure id changes, data stored under the old key
		// no longer decrypts.
		return new StringBuilder(context.getPackageName()).append(':')
				.append(new DeviceInfo(context).getSecureId());
	}

	public static SecretKey getStorageKey(Context context) {
		return FileStorage.getSecretKey(context);
	}

	/**
	 * Returns the same key as getStorageKey.
	 */
	public static SecretKey getSecretKey(Context context) {
		return FileStorage.getSecretKey(context);
	}

	/**
	 * AES/CBC of the UTF-8 text under the SHA-256 of the key built for this device, written as
	 * Base64 of the 16-byte IV followed by the cipher text.
	 */
	public static String encryptText(String text) {
		try {
			byte[] iv = new byte[16];
			// A fresh random IV on each call, so the same text encrypts differently each time.
			new SecureRandom().nextBytes(iv);
			byte[] data = cipher(Cipher.ENCRYPT_MODE, buildKey(appContext).toString(), iv)
					.doFinal(text.getBytes("UTF-8"));
			// IV then cipher text: 5 bytes of text pad to 16, giving 32 bytes and 44 Base64
			// characters.
			byte[] out = Arrays.copyOf(iv, iv.length + data.length);
			System.arraycopy(data, 0, out, iv.length, data.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			ViewerLog.error(tag, "encryptText :: " + e.toString());
			return null;
		}
	}

	/**
	 * Reverses encryptText for the given key; returns null for text that is not in that form.
	 */
	public static String decrypt(String data, String key) {
		try {
			byte[] in = Base64.decode(data, Base64.NO_WRAP);
			// The first 16 bytes are the IV; input of 16 bytes or fewer holds no cipher text and
			// gives null.
			byte[] iv = Arrays.copyOf(in, 16);
			return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			ViewerLog.error(tag, "decrypt :: " + e.toString());
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		// SHA-256 gives 32 bytes, an AES-256 key, whatever the length of the key text.
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
