/*
 * Two static ways to get a page image: the full bitmap through BestFitCache, or a thumbnail
 * through ThumbDownloader, which yields null when no Context is given.
 */
package com.android.viewerlib.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.viewerlib.download2.BestFitCache;
import com.android.viewerlib.download2.ThumbDownloader;

public class PageBitmaps {
    public static Bitmap loadPageBitmap(Context context, int pageNo) {
        return BestFitCache.loadPageBitmap(context, pageNo);
    }

    public static Bitmap loadPageBitmapSafe(Context context, int pageNo) {
        if (context == null) {
            return null;
        }

        return ThumbDownloader.decodeThumb(context, pageNo);
    }
}
