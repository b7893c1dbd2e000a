/*
 * Saves one book's bookmark list as a Java-serialized ArrayList in a file named .bookmarks under
 * the book's "<bookId>/epub" cache directory, which the constructor resolves or creates.
 * loadBookmarks reads the list back through an ObjectInputStream that resolves only the class
 * names isBookmarkType accepts. saveBookmarks overwrites the whole file with the list it is given.
 */
package com.android.viewerlib.epubviewer;

import com.android.viewerlib.utility.ViewerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EpubBookmarkStore {

    EpubViewerActivity activity;
    public File bookDir;
    public String TAG = "com.ralvotor.app.epubviewer.EpubBookMarkOperations";

    public int bookId;

    /**
     * Exact JDK class names that resolveClass lets through, in addition to classes under the
     * library's own package prefix.
     */
    private static final List<String> BOOKMARK_TYPES = Arrays.asList(
            "java.util.ArrayList", "java.util.Date", "java.lang.String",
            "java.lang.Number", "java.lang.Integer", "java.lang.Long",
            "java.lang.Short", "java.lang.Byte", "java.lang.Float",
            "java.lang.Double", "java.lang.Boolean", "java.lang.Character",
            "java.lang.Enum");

    /**
     * Array descriptors are unwrapped first. "[Ljava.lang.String;" loses its bracket and then its
     * L and ;, leaving java.lang.String, which is accepted. "[[I" reduces to the single letter I,
     * a primitive element type, and returns true at once. Any other name must start with the
     * library package prefix or appear in BOOKMARK_TYPES.
     */
    private static boolean isBookmarkType(String name) {
        String type = name;
        if (type.startsWith("[")) {
            while (type.startsWith("[")) {
                type = type.substring(1);
            }
            if (type.length() == 1) {
                return true;
            }
            if (type.startsWith("L") && type.endsWith(";")) {
                type = type.substring(1, type.length() - 1);
            }
        }
        return type.startsWith("com.android.viewerlib.")
                || BOOKMARK_TYPES.contains(type);
    }

    public EpubBookmarkStore(EpubViewerActivity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
        bookDir = EpubCacheUtils.getOrCreateDir(activity, bookId + "/epub");
    }

    /**
     * Returns null, after logging, when the file is missing or unreadable, when any class in the
     * stream is rejected, or when a class cannot be found, so callers must handle a null list.
     */
    public ArrayList<Bookmark> loadBookmarks() {

        try {
            String FILE_NAME = ".bookmarks";
            File bookmarkFile = new File(bookDir, FILE_NAME);
            FileInputStream fis = new FileInputStream(bookmarkFile);
            ObjectInputStream is = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Rejection throws InvalidClassException, which is an IOException, so it lands
                    // in the IO catch below and the load yields null.
                    if (!isBookmarkType(desc.getName())) {
                        throw new InvalidClassException(desc.getName(),
                                "Unexpected class in bookmark file");
                    }
                    return super.resolveClass(desc);
                }
            };
            ArrayList<Bookmark> bookmarksList = (ArrayList<Bookmark>) is
                    .readObject();
            fis.close();
            is.close();
            return bookmarksList;
        } catch (IOException e) {
            ViewerLog.error(TAG, "Reading Failed::IO Error::"
                    + e.toString());
        } catch (ClassNotFoundException e) {
            ViewerLog.error(TAG, "Reading Failed :: Class Not Found::"
                    + e.toString());
        }
        return null;
    }

    /**
     * Returns true once both streams are closed, or false with a log entry on any IOException. Any
     * earlier file is replaced, not appended to.
     */
    public boolean saveBookmarks(ArrayList<Bookmark> bookmarks) {

        try {
            String FILE_NAME = ".bookmarks";
            File bookmarkFile = new File(bookDir, FILE_NAME);

            FileOutputStream fos = new FileOutputStream(bookmarkFile);
            ObjectOutputStream os = new ObjectOutputStream(fos);

            os.writeObject(bookmarks);

            os.close();
            fos.close();
            ViewerLog.info(TAG, "BookMarksWritten::" + bookmarks.size());
            return true;

        } catch (IOException e) {
            ViewerLog.error(TAG, "Writting Failed::" + e.toString());
            return false;
        }

    }
}
