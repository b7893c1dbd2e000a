/*
 * Fetches text from a URL and stores it, plain or decrypted, under a folder and file name,
 * returning text to the caller. Each public download method resolves the target directory, builds
 * a hidden dot-prefixed temp path beside the final path, and hands both to a private worker. The
 * workers fetch with readUrl, optionally decrypt with a key from ViewerUtils.buildKey, and write
 * on a new thread, so a method returns before the file exists on disk.
 */
package com.android.viewerlib.download;

import android.content.Context;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	private static final String TAG = "com.ralvotor.app.v3.downloadmanager.RWDownloader";

	private String url;
	private String fileName;
	private String folder;
	private final Context context;

	/**
	 * This constructor leaves url null, so it suits downloadEncryptedFile, which works on text
	 * passed in rather than fetched.
	 */
	public FileDownloader(Context context, String folderPath, String filePath) {
		ViewerLog.debug("com.ralvotor.app.v3.downloadmanager.RWDownloader RWDownloader starts");
		this.context = context;
		this.folder = folderPath;
		this.fileName = filePath;
	}

	public FileDownloader(Context context, String url, String folderPath, String filePath) {
		ViewerLog.debug("com.ralvotor.app.v3.downloadmanager.RWDownloader RWDownloader starts");
		this.context = context;
		this.url = url;
		this.folder = folderPath;
		this.fileName = filePath;

	}

	/**
	 * Returns the fetched text at once; the file write runs on a background thread, so callers
	 * must not assume the file is present when this returns.
	 */
	private String saveDownload(final String tempPath, final String finalPath) throws Exception {
		ViewerLog.debugTagged(TAG, "startDownload starts");
		String response = null;
		try {

			response = readUrl(url);
			final String content = response;
			// write to a hidden temp file, then rename it into place
			new Thread() {
				public void run() {
					try {
						FileOutputStream fFout = new FileOutputStream(tempPath);
						fFout.write(content.getBytes());
						fFout.close();
						File f1 = new File(tempPath);
						File f2 = new File(finalPath);
						// Writing to the temp name first and then renaming keeps a half-written
						// file from appearing under the final name.
						f1.renameTo(f2);
					} catch (Exception e) {
						ViewerLog.debugTagged(TAG, e.toString());
					}

				}
			}.start();

		} catch (Exception e1) {
			ViewerLog.debugTagged(TAG, " httpresponse  exception== " + e1.toString());
		}
		return response;
	}

	/**
	 * Decrypts text the caller already has and saves the plain result; like fetchAndDecrypt it
	 * returns the text it was given, not the decrypted form.
	 */
	private String decryptAndSave(final String tempPath, final String finalPath, String encryptedData) throws Exception {

		try {
			String keyForApi = ViewerUtils.buildKey(context).toString();
			final String decryptedData = ViewerUtils.decrypt(encryptedData, keyForApi);
			new Thread() {
				public void run() {
					try {
						FileOutputStream fFout = new FileOutputStream(tempPath);
						fFout.write(decryptedData.getBytes());
						fFout.close();
						File f1 = new File(tempPath);
						File f2 = new File(finalPath);
						f1.renameTo(f2);
					} catch (Exception e) {
						ViewerLog.debugTagged(TAG, e.toString());
					}

				}
			}.start();

		} catch (Exception e1) {
			// If key building or decryption fails, nothing is written and the input text is still
			// returned.
			e1.printStackTrace();
		}
		return encryptedData;
	}

	/**
	 * Reads the whole response body as one string, joining lines with no line breaks, and returns
	 * null on any failure; no timeouts are set, so HttpURLConnection defaults apply.
	 */
	public static String readUrl(String urlString) {
		BufferedInputStream inputStream = null;
		StringBuffer buffer = new StringBuffer();
		String retVal = null;
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
			urlConnection.connect();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			String line = "";

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			retVal = buffer.toString();

		} catch (Exception e) {
			ViewerLog.debugTagged(TAG, "Error reading InputStream");
			retVal = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					ViewerLog.debugTagged(TAG, "Error closing InputStream");
				}
			}
		}

		return retVal;
	}

	/**
	 * Fetches, decrypts and saves the decrypted text, while returning the raw fetched text; a
	 * decryption failure leaves no file but still returns the response.
	 */
	private String fetchAndDecrypt(final String tempPath, final String finalPath) throws Exception {
		String response = null;
		try {
			response = readUrl(url);
			String keyForApi = ViewerUtils.buildKey(context).toString();
			final String csKey = ViewerUtils.decrypt(response, keyForApi);
			new Thread() {
				public void run() {
					try {
						FileOutputStream fFout = new FileOutputStream(tempPath);
						fFout.write(csKey.getBytes());
						fFout.close();
						File f1 = new File(tempPath);
						File f2 = new File(finalPath);

						f1.renameTo(f2);
					} catch (Exception e) {
						ViewerLog.debugTagged(TAG, e.toString());
					}

				}
			}.start();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return response;
	}

	public String downloadFile() {
		String response = null;
		try {

			// This overload and downloadFile(Boolean) take a full folder path for FileStorage.ensureDir;
			// downloadEncryptedFile uses createSubDir with a context.
			File dir = FileStorage.ensureDir(folder);
			if (dir == null)
				return null;
			// For directory /d and fileName a.json this gives final path /d/a.json and temp path
			// /d/.a.json.
			String finalPath = dir.toString() + "/" + fileName;
			String outPath = dir.toString() + "/." + fileName;
			response = saveDownload(outPath, finalPath);
		} catch (Exception e) {
			ViewerLog.debugTagged(TAG, "downloadFile : Exception " + e.getMessage());
		}
		return response;

	}

	public String downloadFile(Boolean isEncrypted) {

		String response = null;
		try {
			File dir = FileStorage.ensureDir(folder);

			if (dir == null) {
				return null;
			}

			String finalPath = dir.toString() + "/" + fileName;
			String outPath = dir.toString() + "/." + fileName;

			// true takes the fetch-and-decrypt path; false stores the response unchanged.
			if (isEncrypted) {
				response = fetchAndDecrypt(outPath, finalPath);
			} else {
				response = saveDownload(outPath, finalPath);
			}
		} catch (Exception e) {
			ViewerLog.debugTagged(TAG, "downloadFile : Exception " + e.getMessage());
		}

		return response;
	}

	public String downloadEncryptedFile(String response) {
		ViewerLog.debugTagged("downloadFileV2", response);
		String result = null;
		// A null input returns null before any directory is created.
		if (response == null) {
			return null;
		}
		try {
			File dir = FileStorage.createSubDir(context, folder);

			if (dir == null) {
				return null;
			}

			String finalPath = dir.toString() + "/" + fileName;
			String outPath = dir.toString() + "/." + fileName;

			result = decryptAndSave(outPath, finalPath, response);

		} catch (Exception e) {
			ViewerLog.debugTagged(TAG, "downloadFile : Exception " + e.getMessage());
		}

		return result;
	}
}
