/*
 * Writes one payload into the file fileName under subDir, where the url, subDir and fileName are
 * fixed when the object is built. The two download methods stream the url into "<path>.temp" and
 * rename it to the final path only after a full copy, so an interrupted transfer never occupies
 * the final name. writePlainData stores a given string as is. writeEncryptedData first passes the
 * string through ViewerUtils.encryptText and then streams it through an AES cipher. unzipFile
 * checks that every archive entry lands inside the target before extracting, and deletes the
 * archive either way. Results are reported as booleans with logging, though the download methods
 * declare Exception and can still throw.
 */
package com.android.viewerlib.download;

import android.content.Context;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.download2.DownloadPaths;
import com.android.viewerlib.utility.DebugTrace;
import com.android.viewerlib.utility.ViewerLog;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class RemoteDownloader {
    private Context context;
    private String url;
    /**
     * Resolved through DownloadPaths.resolveDataFile in downloadPdf and writePlainData, but
     * through FileStorage.createSubDir in writeEncryptedData.
     */
    private String subDir;
    private String fileName;

    public RemoteDownloader(Context context, String url, String directory, String fileName) {
        this.context = context;
        this.url = url;
        this.subDir = directory;
        this.fileName = fileName;
    }

    /*
    * Downloads into a temp file, then renames it to the final name on success.
    * */

    private boolean downloadAndRename(String temp_file_path, String file_path) throws Exception {
        // Returns false without touching files when no network is reported; otherwise copies the
        // whole response to the temp path and then renames it.
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", " startDownload starts ");
        // The URL is parsed before the network check, so a malformed url throws out of this method
        // even when offline.
        URL u = new URL(url);
        InputStream is = null;
        OutputStream os = null;
        boolean downloadStatus = false;
        if (!ViewerUtils.isNetworkAvailable(context)) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", "startDownload : NO NETWORK AVAILABLE ");
            DebugTrace.trace("ERROR RWDownloader :: startDownload : network unavailable");
            return false;
        }

        try {
            URLConnection conn = u.openConnection();
            // Request properties have to be set before getInputStream opens the connection.
            conn.setRequestProperty("User-Agent", ViewerUtils.getUserAgent());
            is = conn.getInputStream();
            os = new FileOutputStream(temp_file_path);
            byte[] b = new byte[1024];
            int count;
            // read returns -1 only at end of stream, so the loop runs until then; a zero-byte read
            // writes nothing and continues.
            while ((count = is.read(b, 0, b.length)) >= 0) {
                os.write(b, 0, count);
            }
            downloadStatus = true;
        } catch (Exception e) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", "startDownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage());
            DebugTrace.trace("ERROR RWDownloader :: startDownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage() + " getCause  " + e.getCause());

            e.printStackTrace();
        } finally {
            // A close failure throws out of the method, even after a complete copy.
            if (os != null)
                os.close();
            if (is != null)
                is.close();
        }

        // The returned status reflects the copy, since the rename result is not checked.
        if (downloadStatus)
            new File(temp_file_path).renameTo(new File(file_path));

        ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader startDownload : " + file_path + " >> downloadStatus = " + downloadStatus);

        return downloadStatus;
    }


    /**
     * For dir /x and fileName a.pdf the download goes to /x/a.pdf.temp and then becomes /x/a.pdf;
     * any exception is logged and yields false.
     */
    public boolean downloadPdf() {
        ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader perpdfdownload starts ");

        boolean downloadStatus = false;

        try {
            File dir = DownloadPaths.resolveDataFile(context, subDir);
            if (dir == null) {
                ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader perpdfdownload returning false>>>>>>>>>>>>>>>>>>");
                DebugTrace.trace("ERROR RWDownloader :: perpdfdownload : dir " + dir);
                return false;
            }

            String file_path = dir.toString() + "/" + fileName;

            String temp_file_path = dir.toString() + "/" + fileName + ".temp";

            downloadStatus = downloadAndRename(temp_file_path, file_path);

            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", "perpdfdownload::downloadStatus>>>>>>>>>>>>>>>" + downloadStatus);

        } catch (Exception e) {

            e.printStackTrace();
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", "perpdfdownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage());
            DebugTrace.trace("ERROR RWDownloader :: perpdfdownload : Exception e " + e.getMessage());
        }


        return downloadStatus;
    }


    /**
     * The context parameter shadows the field, and the key comes from ViewerUtils.getStorageKey
     * rather than FileStorage.getSecretKey.
     */
    public boolean writeEncryptedData(Context context, String fileContent) {

        boolean downloadStatus = false;

        SecretKey key = ViewerUtils.getStorageKey(context);

        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            File dir = FileStorage.createSubDir(context, subDir);

            if (dir == null)
                return downloadStatus;

            String file_path = dir.toString() + "/" + fileName;


            // The percent below is progress times 100 over fileSize, e.g. 512 of 1024 gives 50.
            long fileSize = fileContent.length();
            fileContent = ViewerUtils.encryptText(fileContent);

            // getBytes uses the platform default charset.
            InputStream in = new ByteArrayInputStream(fileContent.getBytes());

            FileOutputStream fos = new FileOutputStream(file_path);
            CipherOutputStream cos = new CipherOutputStream(fos, cipher);

            byte[] buf = new byte[1024];
            long progress = 0;
            int i = 0;
            long percent = 0;
            long temp_percent = 0;
            while ((i = in.read(buf)) != -1) {
                progress += i;
                percent = (progress * 100) / fileSize;
                if (percent % 10 == 0 && temp_percent != percent) {
                    temp_percent = percent;
                }

                cos.write(buf, 0, i);
            }

            in.close();
            // Closing the cipher stream writes the final padded block; without it the file would
            // be cut short.
            cos.close();

            downloadStatus = true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader downloadFile : Exception==" + e.toString());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader downloadFile : Exception==" + e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader downloadFile : Exception==" + e.toString());
        } catch (Exception e) {
            ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader downloadFile : Exception==" + e.toString());
            ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader downloadFile : Exception==" + e.toString() + " cause : " + e.getCause() + "  message " + e.getMessage());
            e.printStackTrace();
        }

        ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader downloadFile : downloadStatus== " + downloadStatus);

        return downloadStatus;
    }

    /**
     * Writes the string's bytes unencrypted to fileName under the DownloadPaths data directory,
     * returning false if that directory is null or any write fails.
     */
    public boolean writePlainData(String fileContent) {

        boolean downloadStatus = false;
        try {
            File dir = DownloadPaths.resolveDataFile(context, subDir);

            if (dir == null)
                return downloadStatus;

            String file_path = dir.toString() + "/" + fileName;


            long fileSize = fileContent.length();
            InputStream in = new ByteArrayInputStream(fileContent.getBytes());

            FileOutputStream fos = new FileOutputStream(file_path);

            byte[] buf = new byte[1024];
            long progress = 0;
            int i = 0;
            long percent = 0;
            long temp_percent = 0;
            while ((i = in.read(buf)) != -1) {
                progress += i;
                percent = (progress * 100) / fileSize;
                if (percent % 10 == 0 && temp_percent != percent) {
                    temp_percent = percent;
                }

                fos.write(buf, 0, i);
            }

            in.close();
            fos.close();

            downloadStatus = true;
        } catch (Exception e) {
            ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader downloadFile : Exception==" + e.toString());
        }

        return downloadStatus;
    }

    /**
     * Status starts true and is cleared only when the entry check refuses or zip4j fails.
     */
    public boolean unzipFile(String zip_file, String unzip_to) {
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", " unzip startDownload _zipFile " + zip_file);
        boolean downloadStatus = true;
        try {
            ZipFile zipFile = new ZipFile(zip_file);
            if (entriesWithin(zipFile, unzip_to)) {
                zipFile.extractAll(unzip_to);
            } else {
                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", " unzip entry outside target directory " + unzip_to);
                downloadStatus = false;
            }
        } catch (ZipException e) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", " unzip e " + e.getMessage());
            downloadStatus = false;
        }

        // delete the archive
        File file = new File(zip_file);
        // The archive is deleted in every case, including a refused or failed extraction.
        file.delete();

        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", " unzip ends downloadStatus " + downloadStatus);

        return downloadStatus;
    }

    /**
     * Canonicalizing resolves ".." and links, so under /d an entry "../x" becomes /x and is
     * refused. The trailing separator in prefix stops /data2 from passing as inside /data. An
     * entry resolving to the base itself is allowed, and an IOException counts as outside.
     */
    private static boolean entriesWithin(ZipFile zipFile, String destination) throws ZipException {
        try {
            String base = new File(destination).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            for (Object header : zipFile.getFileHeaders()) {
                String target = new File(base, ((FileHeader) header).getFileName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(prefix)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Like downloadAndRename, the temp file is renamed only after a complete copy, but this method
     * sends no User-Agent header.
     */
    public boolean downloadRaw(String temp_file_path, String file_path) throws Exception {
        // Same flow as downloadAndRename, but opens the URL with openStream and takes both paths
        // from the caller.
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", " startDownload starts ");
        URL u = new URL(url);
        InputStream is = null;
        OutputStream os = null;
        boolean downloadStatus = false;
        if (!ViewerUtils.isNetworkAvailable(context)) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", "startDownload : NO NETWORK AVAILABLE ");
            DebugTrace.trace("ERROR RWDownloader :: startDownload : network unavailable");
            return false;
        }

        try {

            is = u.openStream();
            os = new FileOutputStream(temp_file_path);
            byte[] b = new byte[1024];
            int count;
            while ((count = is.read(b, 0, b.length)) >= 0) {
                os.write(b, 0, count);
            }
            downloadStatus = true;
        } catch (Exception e) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.RWDownloader", "startDownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage());
            DebugTrace.trace("ERROR RWDownloader :: startDownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage() + " getCause  " + e.getCause());

            e.printStackTrace();
        } finally {
            if (os != null)
                os.close();
            if (is != null)
                is.close();
        }

        if (downloadStatus)
            new File(temp_file_path).renameTo(new File(file_path));

        ViewerLog.debug("com.ralvotor.app.v3.viewer.RWDownloader startDownload : " + file_path + " >> downloadStatus = " + downloadStatus);

        return downloadStatus;
    }
}
