/*
 * Performs HTTP GET and form POST requests and returns response bodies as strings. getText and
 * postForm are the public entry points; they delegate to private readUrl and postFormRead, which
 * set 15-second connect and read timeouts and the User-Agent from ViewerUtils, while encodeForm
 * builds the POST body.
 */
package com.android.viewerlib.download;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpHelper {
	private static final String tag = HttpHelper.class.getCanonicalName();

	/**
	 * Synchronized on the class, so concurrent getText calls run one at a time; readUrl already
	 * catches its own failures, so a failed request returns null.
	 */
	public static synchronized String getText(String url) {
		ViewerLog.debugTagged(tag, "getHttpJsonResponse starts url " + url);

		String jsonResult = null;
		try {

			jsonResult = readUrl(url);
			return jsonResult;
		} catch (Exception e) {
			ViewerLog.debug(tag + " getHttpResponse : Exception " + e.getMessage());
			jsonResult = null;
		}
		return jsonResult;
	}

	/**
	 * Returns the body on HTTP 200, an empty string on any other status, and null when the request
	 * throws; the catches here only see what escapes postFormRead, such as an OutOfMemoryError.
	 */
	public static String postForm(String url, List<NameValuePair> kvPairs) {
		String response = "";
		try {
			response = postFormRead(url, kvPairs);
			return response;
		} catch (OutOfMemoryError e) {
			ViewerLog.info(tag, "postHttpResponse OutOfMemoryError " + e.getMessage());
		} catch (Exception e) {
			ViewerLog.info(tag, "postHttpResponse exception " + e.getMessage());
		}
		return response;

	}

	/**
	 * Joins pairs as name=value with & between them, URL-encoding both in UTF-8; for example (a,
	 * "1 2") and (b, x) give a=1+2&b=x, and an empty list gives an empty string.
	 */
	private static String encodeForm(List<NameValuePair> kvPairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;

		for (NameValuePair kvPair : kvPairs) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(kvPair.getName(), "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(kvPair.getValue(), "UTF-8"));
		}

		return sb.toString();
	}

	private static String readUrl(String urlString) {
		BufferedInputStream inputStream = null;
		StringBuffer buffer = new StringBuffer();
		String retVal = null;
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
			urlConnection.setReadTimeout(15000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestProperty("User-Agent", ViewerUtils.getUserAgent());
			urlConnection.connect();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			String line = "";

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			// Lines are concatenated without line breaks, so a multi-line body comes back as one
			// line.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			retVal = buffer.toString();

		} catch (Exception e) {
			ViewerLog.debugTagged(tag, "Error reading InputStream");
			retVal = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					ViewerLog.debugTagged(tag, "Error closing InputStream");
				}
			}
		}

		return retVal;
	}

	private static String postFormRead(String urlString, List<NameValuePair> kvPairs) {
		String retVal = "";

		try {

			URL url = new URL(urlString);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("User-Agent", ViewerUtils.getUserAgent());

			// The body must be written and the stream closed before getResponseCode, which
			// completes the request and reads the status.
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(encodeForm(kvPairs));

			writer.flush();
			writer.close();
			os.close();

			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while ((line = br.readLine()) != null) {
					retVal += line;
				}

			} else {
				retVal = "";

			}
		} catch (Exception e) {
			ViewerLog.debugTagged(tag, "Error reading InputStream Exception e " + e.getMessage());
			// Returning null here, unlike the empty string for a non-200 status, lets callers tell
			// a failed request from a rejected one.
			retVal = null;
		}

		return retVal;
	}

}
