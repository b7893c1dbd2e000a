/*
 * Opens an existing SQLite file and returns the Epub_html and Epub_toc tables as raw cursors.
 * onCreate and onUpgrade do nothing, so both tables must already be present in the named database
 * file.
 */
package com.android.viewerlib.epubviewer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EpubDbHelper extends SQLiteOpenHelper {

    public EpubDbHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        // The schema version is fixed at 1 and the default cursor factory is used, whatever
        // factory and version the caller passes.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Reads all rows of the Epub_html table.
     *
     * @return Cursor with data.
     */
    public Cursor getHtmlCursor() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT  * FROM Epub_html", null);

        return c;
    }

    /**
     * Returns every Epub_toc row; the caller owns the cursor and closes it when done.
     */
    public Cursor getTocCursor() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT  * FROM Epub_toc", null);

        return c;
    }
}
