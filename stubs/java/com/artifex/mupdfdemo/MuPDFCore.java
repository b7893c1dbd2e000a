// Stand-in for the viewer's MuPDF fork (com.artifex.mupdfdemo.MuPDFCore, a native PDF renderer with
// no artifact). It opens the given file, reads its page count and page size (MediaBox) from the
// PDF's own text, and draws every page as a plain colour. It decrypts nothing: a document that
// needs a password is never unlocked.
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[0-9.]+)\\s+(-?[0-9.]+)\\s+(-?[0-9.]+)\\s+(-?[0-9.]+)\\s*\\]");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final int PAGE_COLOUR = 0xFFF2F2F2;
    private static long lastKey;

    public final long secureKey;
    private final int pageCount;
    private final PointF pageSize;
    private final boolean encrypted;

    private MuPDFCore(String text) {
        secureKey = ++lastKey;
        Matcher box = MEDIA_BOX.matcher(text);
        pageSize = box.find()
                ? new PointF(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                        Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))
                : new PointF(612f, 792f);
        int pages = 0;
        for (Matcher page = PAGE.matcher(text); page.find(); ) {
            pages++;
        }
        pageCount = pages;
        encrypted = text.contains("/Encrypt");
    }

    public static MuPDFCore init(String path) throws Exception {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            throw new Exception("Cannot open file: " + path, e);
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new Exception("Not a PDF file: " + path);
        }
        return new MuPDFCore(text);
    }

    public static void destroy(long secureKey) {
    }

    public int countPages() {
        return pageCount;
    }

    public boolean needsPassword() {
        return encrypted;
    }

    public boolean authenticatePassword(String password) {
        return false;
    }

    /**
     * Every page has the first MediaBox in the file, unlike MuPDF, which sizes each page by its
     * own.
     */
    public PointF getPageSize(int page) {
        return new PointF(pageSize.x, pageSize.y);
    }

    public void drawPage(Bitmap bitmap, int page, int pageW, int pageH, int patchX, int patchY,
                         int patchW, int patchH, Cookie cookie) {
        bitmap.eraseColor(PAGE_COLOUR);
    }

    public class Cookie {
    }
}
