/*
 * Fetches text from a URL and saves it under a given directory and file name, while returning the
 * text right away. load builds a final path and a dot-prefixed temporary path inside the directory
 * from FileHelper.getDirectory. saveAsync fetches the text on the calling thread, then writes it
 * on a new thread to the temporary file and renames that to the final one.
 */
package com.ralvotor.whitelabel.EPaper.data;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.FileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextCache {

    private Context context;
    private String url;
    private String directory;
    private String fileName;

    public TextCache(Context context, String url, String directory, String fileName) {
        this.context = context;
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Joins the response lines without their line breaks; any failure yields null.
     */
    public static String fetchText(String uri) {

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
        } catch (Exception e) {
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

    /**
     * The returned text can reach the caller before the file is written, so the file cannot be
     * relied on right after load returns. If the fetch gives null, the write thread fails silently
     * and no file is made.
     */
    private String saveAsync(final String tempPath, final String finalPath) throws Exception {

        String data = null;
        try {
            data = fetchText(this.url);
            final String content = data;
            new Thread() {
                public void run() {
                    try {
                        FileOutputStream fos = new FileOutputStream(tempPath);
                        fos.write(content.getBytes());
                        fos.close();
                        File epub = new File(tempPath);
                        File dest = new File(finalPath);
                        // Writing under the temporary name first means the final name is only
                        // created after the whole text has been written.
                        epub.renameTo(dest);
                    } catch (Exception ignored) {
                    }
                }
            }.start();
        } catch (Exception ignored) {
        }
        return data;
    }

    public String load() {
        String data = null;
        try {
            File dir = FileHelper.getDirectory(this.directory);
            if (dir == null)
                return null;
            final String finalPath = dir.toString() + "/" + this.fileName;
            // For example, fileName "a.json" gives a temporary file ".a.json" in the same
            // directory as the final "a.json".
            final String tempPath = dir.toString() + "/." + this.fileName;
            data = saveAsync(tempPath, finalPath);
        } catch (Exception ignored) {
        }
        return data;
    }

}
