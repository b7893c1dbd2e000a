/*
 * Keeps bitmaps by string key in an access-ordered map and tracks a running byte total of the
 * stored bitmaps. When that total passes a limit, it drops the least recently accessed entries.
 * putBitmap adjusts the total for replaced and new values and then evicts, all while holding the
 * map's lock. getBitmap reads through the map, which also moves the entry to the most recent end.
 * The limit starts at a quarter of the JVM's maximum heap, and setMaxSize changes it without
 * evicting anything.
 */
package com.android.viewerlib.download;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache {

    /**
     * Iterating a synchronizedMap wrapper needs the map's own lock held, which putBitmap provides
     * by synchronizing on cache before calling evictIfOverSize.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    //Last argument true for LRU ordering
    private long size = 0;//current allocated size
    private long maxSize = 1000000;//max memory in bytes

    public BitmapLruCache() {
        setMaxSize(Runtime.getRuntime().maxMemory() / 4);
    }

    /**
     * Evicts entries until the cache fits within its maximum size.
     */
    private void evictIfOverSize() {

        // Eviction stops as soon as the total fits, e.g. with maxSize 100 and entries of 60, 50
        // and 40 bytes (150 total), removing the 60 leaves 90, so the other two stay.
        if (size > maxSize) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();//least recently accessed item will be the first one iterated

            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                size -= sizeOf(entry.getValue());
                iter.remove();
                if (size <= maxSize)
                    break;

            }
        }
    }

    long sizeOf(Bitmap value) {

        if (value == null)
            return 0;

        // Byte count is row stride times rows, e.g. 400 bytes per row and 50 rows give 20000.
        return value.getRowBytes() * value.getHeight();
    }

    public Bitmap getBitmap(String string) {
        Bitmap bitmap;
        try {
            if (!cache.containsKey(string))
                return null;

            bitmap = cache.get(string);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
        return bitmap;
    }

    public void clear() {
        try {
            cache.clear();
            size = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }

    public void setMaxSize(long new_max_size) {
        maxSize = new_max_size;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        try {
            synchronized (cache) {
                // Subtracting the replaced value first keeps each key counted once in size.
                if (cache.containsKey(key)) {
                    size -= sizeOf(cache.get(key));
                }
                cache.put(key, bitmap);
                size += sizeOf(bitmap);
                evictIfOverSize();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
