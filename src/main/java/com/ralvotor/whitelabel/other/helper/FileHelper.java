package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileHelper {

    public static String getCacheRoot(Context ctx) {
        return resolveRootDir(ctx);
    }

    public static String encodeFileName(String text) {
        return Helper.hashStringBase36(text);
    }

    public static File getCacheFile(String fileName) {
        return CacheFiles.getCacheFile(fileName);
    }

    private static String resolveRootDir(Context ctx) {
        String rootDir;
        // Both sides are the same literal, so the app cache directory is always chosen.
        if ("cache".equalsIgnoreCase("cache")) {
            // INTERNAL
            rootDir = ctx.getCacheDir() + "/ralvotor/";
        } else if ("cache".equalsIgnoreCase("harddrive")) {
            // EXTERNAL
            rootDir = Environment.getExternalStorageDirectory().toString()
                    + "/ralvotor/";
        } else {
            // DEFAULT, INTERNAL
            rootDir = ctx.getFilesDir() + "/ralvotor/";
        }
        // The path ends in "/ralvotor/", so callers can append a file name directly.
        return rootDir;
    }

    public static File getTempFile(final String fileName) {

        return CacheFiles.getTempFile(fileName);
    }

    /**
     * Creates the directory when it is missing. Returns null when it can't be created.
     */
    public static File getDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

}
