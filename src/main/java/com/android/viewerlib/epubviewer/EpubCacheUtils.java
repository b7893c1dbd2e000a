/*
 * Maps a book identifier to files under the app's storage directory and creates folders there. A
 * book's cache name is the lowercase hex MD5 of a fixed URL prefix joined to the identifier.
 * getBookArchive and getBookJson add ".rwb" or ".json" to the book directory path and return the
 * file only if it already exists.
 */
package com.android.viewerlib.epubviewer;

import android.content.Context;

import com.android.viewerlib.download.FileStorage;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EpubCacheUtils {

    /**
     * The relative path is appended to the base directory with no separator, so it must carry its
     * own leading "/". Returns null when nothing exists there.
     */
    public static File getExistingFile(Context context, String relativePath) {
        File file = new File(getBaseDir(context) + relativePath);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    public static String getBaseDir(Context context) {
        return FileStorage.getStoragePath(context);
    }

    public static String getBookDir(String bookUrl) {
        return bookUrl + "/epub/" + hashBookUrl(bookUrl);
    }

    /**
     * Unlike getExistingFile, this inserts "/" itself and also creates missing parent folders.
     */
    public static File getOrCreateDir(Context context, String path) {
        path = getBaseDir(context) + "/" + path;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String hashBookUrl(String bookUrl) {
        bookUrl = "https://www.reader.example/read/pagesapi/epub/book/" + bookUrl;
        String bookHash = md5Hex(bookUrl);
        return bookHash;
    }

    public static File getBookArchive(Context context, String bookUrl) {
        String filename = getBookDir(bookUrl) + ".rwb";
        return getExistingFile(context, filename);
    }

    /**
     * Hashes the bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, high nibble first. So 0x3A becomes "3a" and the 16-byte MD5 gives 32
     * characters. Returns null if MD5 is unavailable.
     */
    private static String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes());
            byte[] digest = md.digest();
            int len = digest.length;
            StringBuilder hexString = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                hexString.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
                hexString.append(Character.forDigit(digest[i] & 0x0f, 16));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getBookJson(Context context, String bookUrl) {
        String filename = EpubCacheUtils.getBookDir(bookUrl) + ".json";
        return EpubCacheUtils.getExistingFile(context, filename);
    }
}
