/*
 * Renders a region of one page of the current volume into a new ARGB bitmap using MuPDF. A single
 * MuPDFCore is held statically. The first render opens it from that page's local path, passing the
 * page's text as the password when one is needed. Later renders reuse it until closeDocument
 * destroys it.
 */
package com.android.viewerlib.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.download2.DownloadPaths;
import com.android.viewerlib.utility.CodedException;
import com.artifex.mupdfdemo.MuPDFCore;

public class MuPdfRenderer {
    public static Boolean documentOpen = false;
    private static MuPDFCore document;

    public static Bitmap renderPage(Context context, int pageNo, Rect screenRect, Point requiredPageSize) {
        String localPath = DownloadPaths.buildPagePath(context, CurrentVolume.getVolumeId(), pageNo);
        try {
            CurrentVolume.getPage(pageNo).getText();
        } catch (CodedException e2) {
        }
        Bitmap rendered = null;
        Bitmap bitmap = null;
        try {
            // The bitmap is sized to the screen rectangle; a 1080x1920 rect needs about 8 MB at 4
            // bytes per pixel. If allocation fails the result is null.
            bitmap = Bitmap.createBitmap(screenRect.width(), screenRect.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
        } catch (Exception ex) {
        }
        if (bitmap == null) {
            return null;
        }
        // The document is opened only when none is held, so the path and password of the first
        // page rendered decide the file used for every later page.
        if (document == null) {
            try {
                documentOpen = openDocument(localPath, CurrentVolume.getPage(pageNo).getText());
            } catch (CodedException ee) {
                ee.printStackTrace();
            }
        }
        if (document == null) {
            return null;
        }
        MuPDFCore.Cookie cookie;
        // A document that opened but failed authentication stays held with documentOpen false, so
        // renders return null until closeDocument runs.
        if (documentOpen) {
            cookie = document.new Cookie();
            document.drawPage(bitmap, -2, requiredPageSize.x, requiredPageSize.y, screenRect.left, screenRect.top, screenRect.width(), screenRect.height(), cookie);
            rendered = bitmap;
        }
        return rendered;
    }

    private static Boolean openDocument(String path, String mPassword) {
        try {
            document = MuPDFCore.init(path);
        } catch (Exception exp) {
            System.out.println(exp);
            return false;
        } catch (OutOfMemoryError exp2) {
            System.out.println(exp2);
            return false;
        }
        if (document == null) {
            return false;
        } else if (!document.needsPassword()) {
            return true;
        } else {
            if (document.authenticatePassword(mPassword)) {
                return true;
            }
            return false;
        }
    }

    public static void closeDocument() {
        if (document != null) {
            MuPDFCore.destroy(document.secureKey);
            document = null;
        }
    }
}
