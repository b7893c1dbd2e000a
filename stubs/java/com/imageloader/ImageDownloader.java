// Stand-in for com.imageloader.ImageDownloader (an in-house image loader of the viewer, not in the
// tree): download(url, fileName) fetches the image in the background into the app's cache folder
// and returns the file it is written to at once.
package com.imageloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImageDownloader {
    private final Context context;

    public ImageDownloader(Context context) {
        this.context = context;
    }

    public File download(final String url, String fileName) {
        File folder = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File file = new File(folder, fileName);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Log.w("ImageDownloader", "download failed: " + url, e);
            }
        });
        return file;
    }
}
