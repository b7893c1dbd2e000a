/*
 * Thin wrapper over android.util.Log that forwards a message only when both the level's flag and
 * the global loggingActive switch are true, and returns -1 otherwise. Every level flag is a
 * constant true, so loggingActive alone decides whether anything is written. When it does log, the
 * method returns android.util.Log's own result.
 */
package com.ralvotor.whitelabel.other.logging;

public class Logger {
    public static final Boolean alwaysEnabled = true;
    public static final Boolean infoEnabled = true;
    public static final Boolean verboseEnabled = true;
    public static final Boolean debugEnabled = true;
    public static final Boolean warningEnabled = true;
    public static final Boolean errorEnabled = true;
    /**
     * Starts false, so nothing is logged until it is switched on; BannerAd's constructor sets it
     * from Helper.isDebuggable.
     */
    public static boolean loggingActive = false;

    /**
     * The one-argument forms use the fixed tag "whitelabel1"; the other forms take the caller's
     * tag.
     */
    public static int debug(String message) {
        if (debugEnabled && loggingActive) {
            return android.util.Log.d("whitelabel1", message);
        }
        return -1;
    }
    public static int debug(String TAG, String message) {
        if (debugEnabled && loggingActive) {
            return android.util.Log.d(TAG, message);
        }
        return -1;
    }
    public static int info(String message) {
        if (infoEnabled && loggingActive) {
            return android.util.Log.i("whitelabel1", message);
        }
        return -1;
    }
    public static int info(String TAG, String message) {
        if (infoEnabled && loggingActive) {
            return android.util.Log.i(TAG, message);
        }
        return -1;
    }
    public static int verbose(String TAG, String message) {
        if (verboseEnabled && loggingActive) {
            return android.util.Log.v(TAG, message);
        }
        return -1;
    }
    public static int warning(String TAG, String message) {
        if (warningEnabled && loggingActive) {
            return android.util.Log.w(TAG, message);
        }
        return -1;
    }
    /**
     * Passes the throwable to Log.e so its stack trace is written along with the message.
     */
    public static int error(String TAG, String message, Throwable throwable) {
        if (errorEnabled && loggingActive) {
            return android.util.Log.e(TAG, message, throwable);
        }
        return -1;
    }
    public static int error(String TAG, String message) {
        if (errorEnabled && loggingActive) {
            return android.util.Log.e(TAG, message);
        }
        return -1;
    }
}
