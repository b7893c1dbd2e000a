/*
 * Sends a fire-and-forget GET to a pre-click tracking endpoint. performPreClickCallAsync starts a
 * fresh thread that calls performPreClickCall. That method puts the publisher id in the URL path,
 * describes the click and device in x-tracking headers, and reads the status code so the request
 * is actually sent. Failures are logged and dropped, and the caller gets no result.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RequestUtil {

    private static final String TAG = RequestUtil.class.getSimpleName();

    /**
     * Blocks the calling thread until the response status arrives or an IOException ends it; the
     * finally block releases any connection that was opened.
     */
    private static void performPreClickCall(final Context applicationContext, final String taboolaAccountPublisherId,
                                            final String clickUrl, final String sdkType) {
        HttpsURLConnection urlConnection = null;
        try {
            final String preClickUrl = String.format("https://preclick.example/mobile/%1$s/click/pre-click",
                    taboolaAccountPublisherId);
            // Example: a default browser name B becomes B (Custom tab) when custom tabs are
            // supported, otherwise it stays B.
            String expectedPostClickBrowser = SdkDetailsHelper.getDefaultBrowser(applicationContext);
            if (OnClickHelper.areChromeCustomTabsSupported(applicationContext)) {
                expectedPostClickBrowser += " (Custom tab)";
            }
            final URL url = new URL(preClickUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("cache-control", "no-cache");
            urlConnection.setRequestProperty("x-tracking-click-url", clickUrl);
            urlConnection.setRequestProperty("x-tracking-expected-post-click-browser", expectedPostClickBrowser);
            urlConnection.setRequestProperty("x-tracking-os", "Android");
            urlConnection.setRequestProperty("x-tracking-os-version", Build.VERSION.RELEASE);
            urlConnection.setRequestProperty("x-tracking-sdk-type", sdkType);
            urlConnection.setRequestProperty("x-tracking-sdk-version", "2.0.22");
            urlConnection.connect();
            // connect() alone opens the connection without sending the GET; reading the answer's
            // status sends it.
            urlConnection.getResponseCode();
        } catch (MalformedURLException e) {
            Logger.e(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Stays null when the URL cannot be built or opened, leaving nothing to disconnect.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Starting a new thread per call keeps the blocking network work off the Android main thread,
     * where it would throw NetworkOnMainThreadException.
     */
    public static void performPreClickCallAsync(final Context applicationContext, final String publisherId,
                                                final String clickUrl, final String sdkType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                performPreClickCall(applicationContext, publisherId, clickUrl, sdkType);
            }
        }).start();
    }
}
