/*
 * Maps configured storage names from ViewerSettings onto app directories, creates or looks up
 * subdirectories, reads text files plainly or AES-decrypted, and deletes directory trees. The name
 * "cache" selects the app cache directory and "filestorage" selects the files directory, both
 * case-insensitive. Any other name falls back to external storage; getViewerSaveDir also accepts
 * "external_storage" and otherwise uses the package data directory. Every root path ends with the
 * path separator, so callers append a subdirectory name directly. The decryption key is derived
 * once from the device secure id and held in a static field that all calls share.
 */
package com.android.viewerlib.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.DeviceInfo;
import com.android.viewerlib.utility.ViewerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FileStorage {

    /**
     * Set by getSecretKey on its first successful derivation; if derivation fails it stays null
     * and the next call tries again.
     */
    private static SecretKey key;

    /**
     * No separator is inserted because getStoragePath already ends with one; the mkdirs result is
     * not checked, so the returned directory may not exist.
     */
    public static File createSubDir(Context context, String subDir) {
        String filemanager = getStoragePath(context) + subDir;
        File directory = new File(filemanager);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }

    public static File getHashedFile(File directory, String url) {

        // The file name is the decimal String.hashCode of the url, which can be negative such as
        // "-12345", and two urls with equal hashes share one file.
        int hashNumber = url.hashCode();
        String fileHashName = String.valueOf(hashNumber);

        File file = new File(directory, fileHashName);
        return file;
    }

    public static File getExistingFile(String fileToRead) {

        File file = new File(fileToRead);

        if (file.exists()) {
            return file;
        }

        return null;
    }

    /**
     * A null storage name from ViewerSettings would throw here, since equalsIgnoreCase is called
     * on it.
     */
    public static String getStoragePath(Context context) {

        String store_path = "";
        if (ViewerSettings.getInstance().getFileStorageName().equalsIgnoreCase("cache")) {
            store_path = context.getCacheDir() + ViewerUtils.getPathSeparator();
        } else if (ViewerSettings.getInstance().getFileStorageName().equalsIgnoreCase("filestorage")) {
            store_path = context.getFilesDir() + ViewerUtils.getPathSeparator();
        } else {
            // default
            store_path = Environment.getExternalStorageDirectory().toString() + ViewerUtils.getPathSeparator();
        }

        return store_path;
    }

    /**
     * Returns an empty string on any failure; every line read gets "\n" appended, so "\r\n"
     * endings become "\n" and a last line without a newline gains one.
     */
    public static String readEncrypted(Context context, File file) {

        String output = "";
        try {
            // "AES" without mode or padding uses the provider's default transformation, which must
            // match the one used to write the file.
            Cipher cipher = Cipher.getInstance("AES");
            // Returns the cached key after the first call, so this assignment normally leaves key
            // unchanged.
            key = getSecretKey(context);
            cipher.init(Cipher.DECRYPT_MODE, key);
            FileInputStream fis = new FileInputStream(file);
            CipherInputStream cis = new CipherInputStream(fis, cipher);
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(cis));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            output = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            ViewerLog.error("com.ralvotor.app.v3.storagemanager.Filemanager", "readCyperData :: Exception==" + e.toString());

        } catch (NoSuchPaddingException e) {
            ViewerLog.error("com.ralvotor.app.v3.storagemanager.Filemanager", "readCyperData :: Exception==" + e.toString());

        } catch (InvalidKeyException e) {
            ViewerLog.error("com.ralvotor.app.v3.storagemanager.Filemanager", "readCyperData :: Exception==" + e.toString());

        } catch (FileNotFoundException e) {
            ViewerLog.error("com.ralvotor.app.v3.storagemanager.Filemanager", "readCyperData :: Exception==" + e.toString());

        } catch (Exception e) {
            ViewerLog.error("com.ralvotor.app.v3.storagemanager.Filemanager", "readCyperData :: Exception==" + e.toString());
        }

        return output;
    }

    public static String readText(File file) {
        // Only requests a collection before the whole file is built in memory; the runtime may
        // ignore it.
        System.gc();
        String output = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file), 4096);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            output = sb.toString();

        } catch (OutOfMemoryError e) {
            ViewerLog.error("com.ralvotor.app.v3.storagemanager.Filemanager", "readData :: OutOfMemoryError Exception==" + e.toString());

        } catch (Exception e) {
            ViewerLog.error("com.ralvotor.app.v3.storagemanager.Filemanager", "readData ::  Exception==" + e.toString());

        }

        return output;
    }


    /**
     * Unlike createSubDir, this never creates anything and returns null when the path is absent.
     */
    public static File findSubDir(Context context, String subDir) {
        String filemanager = getStoragePath(context) + subDir;
        File directory = new File(filemanager);

        if (directory.exists()) {
            return directory;
        }

        return null;
    }

    public static File ensureDir(String storage_path) {

        File directory = new File(storage_path);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }

    /**
     * Uses the same mapping as getStoragePath, keyed on the data storage name instead of the file
     * storage name.
     */
    public static String getSecondaryStoragePath(Context context) {


        // Same three-way choice as getStoragePath, so both can point at one root when the two
        // setting names match.
        String store_path = "";
        if (ViewerSettings.getInstance().getDataStorageName().equalsIgnoreCase("cache")) {
            store_path = context.getCacheDir() + ViewerUtils.getPathSeparator();
        } else if (ViewerSettings.getInstance().getDataStorageName().equalsIgnoreCase("filestorage")) {
            store_path = context.getFilesDir() + ViewerUtils.getPathSeparator();
        } else {
            // default
            store_path = Environment.getExternalStorageDirectory().toString() + ViewerUtils.getPathSeparator();
        }

        return store_path;
    }


    /**
     * Renames the tree to a sibling path with the current millisecond time appended, e.g. /a/b
     * becomes /a/b12345, and then deletes that. This frees the original path at once; if the
     * rename does not happen, the delete finds nothing at the new path and the original stays.
     */
    public static void deleteSafely(File directory) {

        if (directory == null)
            return;

        long timeMs = System.currentTimeMillis();

        File trash_folder = new File(directory.getAbsolutePath() + timeMs);

        directory.renameTo(trash_folder);

        deleteRecursive(trash_folder);

    }

    /**
     * Always under the cache directory, whatever the storage settings say.
     */
    public static File createCacheSubDir(Context context, String subDir) {

        String filemanager = context.getCacheDir() + ViewerUtils.getPathSeparator() + subDir;

        File directory = new File(filemanager);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }

    /**
     * Uses the package directory setting, not the file or data storage names, and logs the chosen
     * path.
     */
    public static String getViewerSaveDir(Context context) {

        String dir_path = "";
        if (ViewerSettings.getInstance().getPackageDirName().equalsIgnoreCase("cache")) {
            dir_path = context.getCacheDir() + ViewerUtils.getPathSeparator();
        } else if (ViewerSettings.getInstance().getPackageDirName().equalsIgnoreCase("filestorage")) {
            dir_path = context.getFilesDir() + ViewerUtils.getPathSeparator();
        } else if (ViewerSettings.getInstance().getPackageDirName().equalsIgnoreCase("external_storage")) {
            dir_path = Environment.getExternalStorageDirectory().toString() + ViewerUtils.getPathSeparator();
        } else {

            // fall back to the app's data directory
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                dir_path = pi.applicationInfo.dataDir + ViewerUtils.getPathSeparator();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Callers receive null when the package lookup fails.
                dir_path = null;
            }

        }

        ViewerLog.debugTagged("com.ralvotor.app.v3.storagemanager.Filemanager", " getViewerSOSaveArea dir_path " + dir_path);

        return dir_path;
    }

    public static String resolvePath(String path) {
        return ViewerUtils.normalizePath(path);
    }

    /**
     * Depth-first, so children are removed before their parent; File.delete removes only empty
     * directories.
     */
    private static void deleteRecursive(File directory) {
        if (directory.isDirectory()) {
            for (File child : directory.listFiles())
                deleteRecursive(child);
        }

        directory.delete();
    }


    /**
     * Creates the directory returned by getViewerSaveDir if needed; the mkdirs result is not
     * checked.
     */
    public static File ensureViewerSaveDir(Context context) {

        String store_path = getViewerSaveDir(context);

        File directory = new File(store_path);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }


    /**
     * Returns the cache file only if it exists; if the existence check itself throws, the file is
     * returned unchecked.
     */
    public static File findCacheFile(Context context, String resourceId) {
        File resourceFile;

        try {
            resourceFile = new File(context.getCacheDir() + ViewerUtils.getPathSeparator() + resourceId);
        } catch (Exception e) {
            return null;
        }

        try {
            if (resourceFile.exists()) {
                return resourceFile;
            }
        } catch (Exception e) {
            // existence could not be checked; hand the file back anyway
            return resourceFile;
        }

        return null;
    }

    /**
     * Creates the configured storage root on demand, while findStorageDir below only reports it
     * and returns null when absent.
     */
    public static File ensureStorageDir(Context context) {
        String store_path = getStoragePath(context);
        File directory = new File(store_path);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }

    public static File findStorageDir(Context context) {
        File directory = new File(getStoragePath(context));

        if (directory.exists()) {
            return directory;
        }

        return null;
    }

    /**
     * Plain alias of getSecondaryStoragePath.
     */
    public static String getSecondaryDirectory(Context context) {
        return getSecondaryStoragePath(context);
    }

    /**
     * Plain alias of getStoragePath.
     */
    public static String getPrimaryStoragePath(Context context) {
        return getStoragePath(context);
    }


    /**
     * Derives the key lazily: the device secure id, or a fixed text when that id is null, is
     * hashed with SHA-256 over its UTF-8 bytes.
     */
    public static SecretKey getSecretKey(Context context) {

        if (key == null) {
            DeviceInfo mob = new DeviceInfo(context);
            String secretKeyText = mob.getSecureId();
            if (secretKeyText == null) {
                secretKeyText = "DefaultSecretKeyText";
            }
            ViewerLog.debug("com.ralvotor.app.v3.storagemanager.Filemanager MobileInfo : getSecureID ");

            try {
                MessageDigest sha =
                        MessageDigest.getInstance("SHA-256");
                sha.update(secretKeyText.getBytes("UTF-8"));
                // make 32-byte key
                byte[] secretKey = new byte[32];
                // A SHA-256 digest is exactly 32 bytes, so the whole digest is copied and the
                // result is a 256-bit AES key.
                System.arraycopy(sha.digest(), 0, secretKey, 0, secretKey.length);

                key = new SecretKeySpec(secretKey, "AES");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                ViewerLog.debug("com.ralvotor.app.v3.storagemanager.Filemanager SecretKey Exception : e getMessage " + e.getMessage());

            }
        }

        return key;
    }
}
