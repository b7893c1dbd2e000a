package com.ralvotor.whitelabel.awsPush.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs results of background work on the main thread.
 */
public class MainThreadPoster {

    /**
     * Bound to the main looper once, so post can be called from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
