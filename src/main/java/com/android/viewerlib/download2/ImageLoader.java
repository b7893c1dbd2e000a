/*
 * Shows images in ImageViews from a memory cache, a per-volume disk cache or the network.
 * displayImage records which URL each view should show and either sets a cached bitmap at once or
 * queues a LoadTask on an eight-thread pool; the task loads the bitmap, caches it and posts a
 * BitmapDisplayTask to the main handler. The view-to-URL map is checked before loading, after
 * loading and before display, so a view reused for another URL is not given the older image.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.download.BitmapLruCache;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.download.StreamUtils;
import com.android.viewerlib.common.ViewerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    BitmapLruCache cache = new BitmapLruCache();
    private final File cacheDir;
    ExecutorService executor;
    /**
     * Bound to the looper of the thread that constructs the loader, so it must be built on the UI
     * thread for display tasks to touch views there.
     */
    Handler mainHandler = new Handler();

    class BitmapDisplayTask implements Runnable {
        Bitmap bitmap;
        ImageRequest request;

        public BitmapDisplayTask(Bitmap bmp, ImageRequest r) {
            this.bitmap = bmp;
            this.request = r;
        }

        public void run() {
            if (!isRequestStale(this.request)) {
                if (this.bitmap != null) {
                    this.request.view.setImageBitmap(this.bitmap);
                }
            }
        }
    }

    private class ImageRequest {
        public String url;
        public ImageView view;

        public ImageRequest(String u, ImageView v) {
            this.url = u;
            this.view = v;
        }
    }

    class LoadTask implements Runnable {
        ImageRequest request;

        LoadTask(ImageRequest r) {
            this.request = r;
        }

        public void run() {
            try {
                if (!isRequestStale(this.request)) {
                    Bitmap bmp = loadBitmap(this.request.url);
                    cache.putBitmap(this.request.url, bmp);
                    if (!isRequestStale(this.request)) {
                        mainHandler.post(new BitmapDisplayTask(bmp, this.request));
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Weak keys let a discarded ImageView drop out of the map; a missing entry counts as stale, so
     * its pending load is not displayed.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap());

    public ImageLoader(Context context, String volumeId) {
        // The disk cache folder is the chunk directory for CurrentVolume's volume id.
        cacheDir = FileStorage.createSubDir(context, DownloadPaths.buildChunkDir(CurrentVolume.getVolumeId()));
        this.executor = Executors.newFixedThreadPool(8);
    }

    /**
     * Decodes at full size into RGB_565, two bytes per pixel instead of four; a missing file
     * throws FileNotFoundException, an IOException, so null tells loadBitmap the disk copy is
     * absent.
     */
    private Bitmap decodeFile(File file) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 1;
            o.inMutable = true;
            o.inPreferredConfig = Bitmap.Config.RGB_565;

            o.inDither = true;
            FileInputStream stream2 = new FileInputStream(file);
            Bitmap b = BitmapFactory.decodeStream(stream2, null, o);
            stream2.close();
            return b;
        } catch (IOException e) {
            return null;
        }
    }

    private void submitLoad(String url, ImageView imageView) {
        try {
            this.executor.submit(new LoadTask(new ImageRequest(url, imageView)));
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Tries the disk copy named by hashing the URL, then downloads into that file with 40 second
     * connect and read timeouts and decodes it. Any failure deletes the file so a partial download
     * is not decoded later; after an OutOfMemoryError the memory cache is cleared and the whole
     * load is tried again, otherwise null is returned.
     */
    public Bitmap loadBitmap(String imageUrl) {
        System.gc();
        File f = FileStorage.getHashedFile(this.cacheDir, imageUrl);
        Bitmap b = decodeFile(f);
        if (b != null) {
            return b;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.setRequestProperty("User-Agent", ViewerUtils.getUserAgent());
            conn.setConnectTimeout(40000);
            conn.setReadTimeout(40000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            StreamUtils.copyStream(is, os);
            os.close();
            conn.disconnect();
            return decodeFile(f);
        } catch (Throwable ex) {
            f.delete();
            if (ex instanceof OutOfMemoryError) {
                this.cache.clear();
                try {
                    return loadBitmap(imageUrl);
                } catch (Exception e) {
                }
            }
            return null;
        }
    }

    public void displayImage(String url, ImageView imageView) {
        this.viewUrls.put(imageView, url);
        Bitmap bitmap = this.cache.getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            submitLoad(url, imageView);
        }
    }

    /**
     * Stale when the view has since been given another URL or has no entry; a view showing a.jpg
     * and then reused for b.jpg makes the a.jpg request stale.
     */
    boolean isRequestStale(ImageRequest r) {
        String s = this.viewUrls.get(r.view);
        return s == null || !s.equals(r.url);
    }

}
