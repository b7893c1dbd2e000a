/*
 * Downloads the text at a URL and stores it in the file cache under a name derived from that URL,
 * reporting success as a boolean. download resolves the target file through FileCache and escapes
 * spaces and '>' in the URL. It then fetches the body with downloadText and copies it to the file
 * in 1024-byte chunks. The cache key is the unescaped URL, so FileCache.getCachedFile with that
 * same string finds the result.
 */
package com.ralvotor.whitelabel.EPaper.data;

import android.content.Context;

import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.networkmanager.NetworkManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    private Context context;
    private String url;
    private String fileName;
    private boolean success;

    public Downloader(String url, Context context) {
        Logger.debug("Downloader.Downloader() :: start");
        this.url = url;
        // fileName is the URL itself; FileCache hashes it into the stored name.
        this.fileName = url;
        this.success = false;
        this.context = context;
        Logger.debug("Donloader.Downloader() :: end");
    }

    /**
     * Reads the response line by line and joins the lines without their line breaks; any failure
     * is swallowed and yields null.
     */
    private String downloadText(String uri) {

        BufferedInputStream is = null;
        StringBuffer sb = new StringBuffer();
        String json = null;

        try {
            URL url = new URL(uri);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
        } catch (Exception io) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return json;
    }

    public boolean download() {
        try {

            File file = FileCache.getFile(FileCache.getCacheDir(this.context), fileName);
            final String tempPath = file.toString();
            String mDownloadURL = this.url;
            // Only '>' and spaces are escaped, e.g. "a b>c" becomes "a%20b%3Ec"; the cache name
            // still comes from the unescaped URL.
            mDownloadURL = mDownloadURL.replace(">", "%3E");
            mDownloadURL = mDownloadURL.replace(" ", "%20");
            Logger.debug("Downloader : url " + mDownloadURL);

            Logger.debug("Downloader : NetworkManager starts");
            new NetworkManager(this.context) {
                @Override
                public void onConnectionChanged() {
                    Logger.debug("Downloader : No Network Available ");
                }
            };

            String content = this.downloadText(mDownloadURL);
            // A null result from downloadText throws here and ends in the catch, returning false.
            // An empty body never reaches the division below, because the first read returns -1.
            long lenghtOfFile = content.length();
            InputStream input = new ByteArrayInputStream(content.getBytes());
            FileOutputStream output = new FileOutputStream(tempPath);

            byte[] data = new byte[1024];
            long total = 0, previousTotal = 0;
            long progress;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // Percent relative to the string's character count, e.g. 2048 of 4096 gives 50.
                progress = ((total * 100) / lenghtOfFile);
                if (progress % 10 == 0 && previousTotal != progress) {
                    previousTotal = progress;
                }
                output.write(data, 0, count);
            }
            input.close();
            output.close();
            // Reached only after the whole body is written and both streams are closed.
            this.success = true;

        } catch (Exception e) {
            // Any exception along the way, including failing to open the file, reports false.
            this.success = false;
        }
        Logger.debug("Downloader : Download status " + this.success);
        return this.success;
    }

}
