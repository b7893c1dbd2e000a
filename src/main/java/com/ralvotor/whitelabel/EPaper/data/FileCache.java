/*
 * Maps URLs to files inside an app-private cache directory named after AppConfig.appKey, using an
 * MD5 hash of the URL written in base 36 as the file name. getFile only computes the path, while
 * findFile and getCachedFile also require the file to exist and return null otherwise.
 */
package com.ralvotor.whitelabel.EPaper.data;

import android.content.Context;

import com.ralvotor.whitelabel.model.AppConfig;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCache {

    /**
     * Setting this to false makes getCacheDir return null.
     */
    public static boolean enabled = true;

    /**
     * Returns the cache directory, creating it if needed, or null if caching is disabled
     * or there is no files directory.
     */
    public static File getCacheDir(Context context) {

        File cacheDir = null;
        if (context.getFilesDir() != null && enabled) {
            cacheDir = new File(context.getFilesDir(), AppConfig.appKey);
        }
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    private static String hashName(String string) {
        byte[] digest = md5(string.getBytes());
        // The digest is read as a signed number, so abs() keeps a minus sign out of the file name.
        return new BigInteger(digest).abs().toString(36);
    }

    private static byte[] md5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * With a null cacheDir, java.io.File uses the hash name alone as a relative path.
     */
    public static File getFile(File cacheDir, String url) {
        return fileForHash(cacheDir, toHashName(url));
    }

    public static File getCachedFile(Context context, String url) {
        return findFile(getCacheDir(context), url);
    }

    public static File findFile(File cacheDir, String url) {
        File file = getFile(cacheDir, url);
        if (file != null && file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    private static File fileForHash(File cacheDir, String hashName) {
        return new File(cacheDir, hashName);
    }

    private static String toHashName(String string) {
        return hashName(string);
    }

}
