/*
 * Stores and reads page bitmaps of the current volume as AES-encrypted JPEG files, using the key
 * from ViewerUtils.getSecretKey in both directions. Saving compresses the bitmap through a
 * CipherOutputStream into a temporary file in the target folder, then renames it to the page's
 * file name. Loading resolves the page file in the cache, decrypts it through a CipherInputStream
 * and decodes it. When decoding yields nothing, a bitmap error is broadcast. Every path depends on
 * CurrentVolume.getVolumeId(), so the current volume must be set before any call.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

/**
 * This Class provides sharable interface to work with cached bestfit images
 */
public class BestFitCache {

    private static String tag = "com.ralvotor.app.v3.viewer.BestFitDownloader";

    /**
     * True when DownloadPaths resolves a page file for the current volume; it does not check that
     * the file decrypts or decodes.
     */
    public static boolean hasCachedPage(Context ctx, int pageNum){
        return pageFileExists(ctx, pageNum);
    }

    /**
     * Writes into the data folder built by buildPDirPath for the current volume; saveBitmapToTemp
     * differs only in using buildLDirPath.
     */
    public static boolean saveBitmap(Context ctx, Bitmap bmp, int pageNum){
        File outFolderPerm = DownloadPaths.resolveDataFile(ctx, DownloadPaths.buildPDirPath(CurrentVolume.getVolumeId()));
        return saveBitmapToFile(ctx, bmp, outFolderPerm, pageNum);
    }




    /**
     * Returns true only when compress reports success. The JPEG, at quality 90, is written
     * encrypted to outFolder/.temp and renamed to the page file name only after that, so a partly
     * written stream never appears under the final name. Any exception, such as a missing key or
     * an unwritable folder, is logged and yields false.
     */
    public static boolean saveBitmapToFile(Context ctx, Bitmap bmp, File outFolder, int pageNum){
        boolean saved = false;
        try {
            String tempFilePath = outFolder.toString()+"/.temp";
            String finalFile = outFolder.toString()+"/"+DownloadPaths.pageFileName(CurrentVolume.getVolumeId(), pageNum);
            SecretKey key = ViewerUtils.getSecretKey(ctx);

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);


            FileOutputStream fOut =  new FileOutputStream(tempFilePath);
            CipherOutputStream cos = new CipherOutputStream(fOut, cipher);
            boolean compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 90, cos);
            // Closing the cipher stream writes the final AES block and its padding; renaming
            // before this would leave the page file incomplete.
            cos.close();
            if(compressed){
                File file = new File(tempFilePath);
                file.renameTo(new File(finalFile));
                saved =  true;
            }

        } catch (Exception e) {

            ViewerLog.debug(tag+"perdownloadMemFile :: Exception" );
        }



        return saved;
    }

    /**
     * Loads and decrypts the cached bitmap of a page of the current volume,
     * broadcasting a bitmap error if it cannot be decoded
     *
     * @param ctx context of application
     * @param pageNum page number in the current volume
     * @return bitmap of cached page
     */
    public static Bitmap loadPageBitmap(Context ctx, int pageNum){

        Bitmap bitmap = null;

        ViewerUtils.getViewerFolder(ctx);
        File imageFile = DownloadPaths.resolveCacheFile(ctx, DownloadPaths.buildPFile(CurrentVolume.getVolumeId(), pageNum));
        // A null file means the page is not cached; this returns null without broadcasting, unlike
        // a file that exists but fails to decode.
        if (imageFile == null) {
            return bitmap;
        }

        Bitmap readBitmap = readEncryptedBitmap(ctx, imageFile);
        if (readBitmap == null) {
            // the cached file could not be decoded; notify listeners
            Intent bestFitJunked = new Intent(ViewerEvents.bitmapError);
            bestFitJunked.putExtra("pagenum", pageNum);
            // Listeners receive the page number under pagenum and the fixed error type generation.
            bestFitJunked.putExtra("ERROR_TYPE", "generation");
            ctx.sendBroadcast(bestFitJunked);
        }
        return readBitmap;
    }

    /**
     * Reads and decrypts bitmap from an encrypted bestfit image file
     *
     * @param ctx context used to obtain the decryption key
     * @param cachedImage encrypted image file
     * @return decoded bitmap, or null if it could not be read
     */
    private static Bitmap readEncryptedBitmap(Context ctx, File cachedImage){
        // Decrypts with the same key and the same AES transformation used when saving. A file that
        // does not decrypt to image data makes decodeStream return null or throw. Every failure,
        // including an OutOfMemoryError from a large bitmap, is logged and returns null.
        try {

            FileInputStream inStream = new FileInputStream(cachedImage.getAbsolutePath());
            try {
            SecretKey key = ViewerUtils.getSecretKey(ctx);
            Cipher cipher;
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream dcis = new CipherInputStream(inStream, cipher);

            Bitmap bitmap = BitmapFactory.decodeStream(dcis);
            return bitmap;
            } finally {
                // Closing in finally releases the file whether decoding returns or throws.
                inStream.close();
            }
        } catch (NoSuchAlgorithmException e) {
            ViewerLog.debugTagged(tag, "getImagePortrait :: Exception==" + e.toString());
        } catch (NoSuchPaddingException e) {
            ViewerLog.debugTagged(tag, "getImagePortrait :: Exception==" + e.toString());
        } catch (InvalidKeyException e) {
            ViewerLog.debugTagged(tag, "getImagePortrait :: Exception==" + e.toString());
        } catch (FileNotFoundException e) {
            ViewerLog.debugTagged(tag, "getImagePortrait :: Exception==" + e.toString());
        }catch(OutOfMemoryError e)
        {
            ViewerLog.debugTagged(tag, "getImagePortrait OutOfMemoryError :: e " + e.getMessage());
        }
        catch (Exception e) {
            ViewerLog.debugTagged(tag, "getImagePortrait Exception :: e " + e.getMessage());
        }

        return null;
    }


    /**
     * Same encryption and naming as saveBitmap, but the folder comes from buildLDirPath for the
     * current volume.
     */
    public static boolean saveBitmapToTemp(Context ctx, Bitmap bmp, int pageNum){
        File outFolderPerm = DownloadPaths.resolveDataFile(ctx, DownloadPaths.buildLDirPath(CurrentVolume.getVolumeId()));
        return saveBitmapToFile(ctx, bmp, outFolderPerm, pageNum);
    }

    private static boolean pageFileExists(Context c, int pageNum) {
        return (DownloadPaths.resolveCacheFile(c, DownloadPaths.buildPFile(CurrentVolume.getVolumeId(), pageNum)) != null);
    }
}
