/*
 * Keeps the downloadservice table that lists volumes for download and records their progress.
 * saveVolume either inserts a new row or, for a vid already stored, refreshes its timestamp, sets
 * is_processed back to 0 and updates its notification flag. Before that, it marks stale
 * unprocessed newspaper rows of the same title with is_processed 2. getUnprocessedVolume picks the
 * newest row still at 0, and the mark and update methods move a row to 1 or record downloadPages
 * and totalPages. Schema setup runs on a passed SQLiteDatabase, while every other query goes
 * through the shared ViewerJobManager.store.
 */
package com.android.viewerlib.serviceManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.utility.ViewerLog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DownloadDatabase {

    /**
     * Adds title_id and title_name to a table that lacks them. SQLite rejects ADD COLUMN for a
     * column that already exists, and a table built by createTable already has both. Errors are
     * not caught here, so they reach the caller.
     */
    public void addTitleColumns(SQLiteDatabase db) {
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", " addNewColumn db " + db);
        // updating table
        String sql_title_id = "ALTER TABLE downloadservice ADD COLUMN title_id String DEFAULT NULL";
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "addNewColumn sql_title_id " + sql_title_id);

        String sql_title_name = "ALTER TABLE downloadservice ADD COLUMN title_name varchar(255) DEFAULT NULL";
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "addNewColumn sql_title_name " + sql_title_name);

        db.execSQL("ALTER TABLE downloadservice ADD COLUMN title_id String DEFAULT NULL");
        db.execSQL("ALTER TABLE downloadservice ADD COLUMN title_name varchar(255) DEFAULT NULL");
    }

    /**
     * Same pattern for desc and price: a table built by createTable already has both columns. If
     * the first ALTER throws, the second never runs and the exception goes to the caller.
     */
    public void addDescAndPriceColumns(SQLiteDatabase db) {
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", " addNewColumn db " + db);
        // updating table
        String col_name = "ALTER TABLE downloadservice ADD COLUMN desc varchar(1000)";
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "addNewColumn col_name " + col_name);

        String col_name1 = "ALTER TABLE downloadservice ADD COLUMN price varchar(250) DEFAULT NULL";
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "addNewColumn col_name1 " + col_name1);

        db.execSQL("ALTER TABLE downloadservice ADD COLUMN desc varchar(1000)");
        db.execSQL("ALTER TABLE downloadservice ADD COLUMN price varchar(250) DEFAULT NULL");
    }


    // Create Table
    public void createTable(SQLiteDatabase db) {
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", " createTableDownloadService ");
        try {

            // IF NOT EXISTS makes repeat calls do nothing, and the empty catch swallows any
            // failure, so the caller gets no signal either way. vid is UNIQUE, which is why
            // saveVolume looks a vid up before inserting. Progress columns start at 0 and
            // show_notification starts at 1.
            String createTableSql = "CREATE TABLE IF NOT EXISTS downloadservice ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "vid String unique," +
                    "type varchar(100)," +
                    "name varchar(255) DEFAULT NULL, " +
                    "title_id String DEFAULT NULL," +
                    "title_name varchar(255) DEFAULT NULL," +
                    "thumbURL varchar(255) DEFAULT NULL, " +
                    "desc varchar(1000), " +
                    "price varchar(250) DEFAULT NULL, " +
                    "content_type varchar(100) DEFAULT pdf, " +
                    "downloadPages int(11) DEFAULT 0, " +
                    "totalPages int(11) DEFAULT 0, " +
                    "is_processed int(2) DEFAULT 0, " +
                    "show_notification int(2) DEFAULT 1, " +
                    "created_on int(20)" + ");";
            db.execSQL(createTableSql);
        } catch (Exception e) {
        }

    }

    // remove all rows
    public void clearTable() {
        // Unlike createTable and isTableExist, this goes through ViewerJobManager.store, not a
        // passed database.
        ViewerJobManager.store.deleteAllRows("downloadservice");
    }

    public boolean isTableExist(SQLiteDatabase db) {
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", " isTableExist ");
        try {
            // Any row in sqlite_master with this name means the table exists. A query that throws
            // is logged and also yields false, so false covers both a missing table and a failed
            // check.
            String strQry = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'downloadservice'";
            Cursor c = db.rawQuery(strQry, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.close();
                    ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", " isTableExist true");
                    return true;
                }
                c.close();
            }
            ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", " isTableExist false");
            return false;
        } catch (Exception e) {
            ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", " Exception isTableExist false e " + e.getMessage());
        }
        return false;
    }

    public void saveVolume(String vid, String type, boolean showNotification, String name, String thumbURL,
                           String titleId, String titleName, String desc, String price) {
        // Runs before the vid lookup, so an existing row with this vid may be marked 2 here and
        // then set back to 0 by markUnprocessed below.
        deleteOldVolumesOfSameTitle(titleId);
        Cursor oCursor = getVolumeByVid(vid);
        // An existing vid is reused rather than inserted again. Its created_on becomes now, which
        // puts it first in getUnprocessedVolume's newest-first order. Of the passed values, only
        // show_notification is applied; the name, thumbURL, title, desc and price already stored
        // are kept.
        if (oCursor != null && oCursor.getCount() > 0) {
            ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "pushInDB update time & mark unprocessed vol_id " + vid);
            refreshCreatedOn(vid);
            markUnprocessed(vid);
            updateShowNotification(vid, showNotification);
        } else {
            ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "pushInDB pushed in db vol_id " + vid);
            ContentValues values = new ContentValues();
            values.put("vid", vid);
            values.put("type", type);

            // Blank values are left out rather than stored: null, an empty string, or the text
            // "null" in any letter case all leave the column NULL.
            if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null")) {
                values.put("name", name);
            }
            if (titleId != null && !titleId.isEmpty() && !titleId.equalsIgnoreCase("null")) {
                values.put("title_id", titleId);
            }

            if (titleName != null && !titleName.isEmpty() && !titleName.equalsIgnoreCase("null")) {
                values.put("title_name", titleName);
            }

            if (thumbURL != null && !thumbURL.isEmpty() && !thumbURL.equalsIgnoreCase("null")) {
                values.put("thumbURL", thumbURL);
            }

            if (desc != null && !desc.isEmpty() && !desc.equalsIgnoreCase("null")) {
                values.put("desc", desc);
            }

            if (price != null && !price.isEmpty() && !price.equalsIgnoreCase("null")) {
                values.put("price", price);
            }

            // Stored as 1 or 0 to fit the int column.
            values.put("show_notification", showNotification ? 1 : 0);
            Date oDate = new Date();
            long nTime = oDate.getTime();
            // Milliseconds since the epoch; the cutoffs in getOldNewspapers and
            // deleteOldVolumesOfSameTitle are built in the same unit.
            values.put("created_on", nTime);
            insertRow(values);
        }
        // The lookup cursor is closed on both branches; the update helpers called above open and
        // close their own.
        if (oCursor != null) {
            oCursor.close();
        }
    }


    private long insertRow(ContentValues values) {
        // Returns the store's insert result; saveVolume does not use it.
        return ViewerJobManager.store.insert("downloadservice", null, values);
    }

    //getting only the latest top row which is unprocessed
    public Cursor getUnprocessedVolume() {
        // Only is_processed 0 qualifies, so processed (1) and skipped (2) rows are never returned.
        // The cursor comes back on its first row, with no current row if nothing matches, or as
        // null if the query threw. The caller must close it.
        Cursor oCursor = null;
        try {
            String strQry = "SELECT * FROM downloadservice where is_processed = 0 ORDER BY created_on DESC LIMIT 1";
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
        } catch (Exception eException) {
        }
        return oCursor;
    }

    public Cursor getAllVolumes() {
        Cursor oCursor = null;
        try {
            // Every state is included, newest created_on first; same cursor contract as
            // getUnprocessedVolume.
            String strQry = "SELECT * FROM downloadservice ORDER BY created_on DESC";
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
        } catch (Exception eException) {
        }
        return oCursor;
    }

    public Cursor getVolumeById(int nId) {
        Cursor oCursor = null;
        try {
            // The int id is appended directly to the SQL, with no quoting.
            String strQry = "SELECT * FROM downloadservice WHERE _id = " + nId;
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
        } catch (Exception eException) {
        }
        return oCursor;
    }

    public Cursor getVolumeByVid(String vid) {
        Cursor oCursor = null;
        try {
            // sqlEscapeString quotes the vid, and LIKE compares it case-insensitively for ASCII
            // letters.
            String strQry = "SELECT * FROM downloadservice WHERE vid LIKE " + DatabaseUtils.sqlEscapeString(vid);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
        } catch (Exception eException) {
        }
        return oCursor;
    }


    /**
     * The cutoff is local midnight at the start of the day `days` days back. At 15:42:10 with days
     * = 3, the code subtracts three days, then 15 h, 42 min and 10 s, landing on 00:00:00 of that
     * day plus the current milliseconds, which are not removed. Newspaper rows created before that
     * instant are returned.
     */
    public Cursor getOldNewspapers(int days) {
        Cursor oCursor = null;
        Date oDate = new Date();
        Calendar oCal = new GregorianCalendar();
        oCal.setTime(oDate);
        oCal.add(Calendar.DAY_OF_MONTH, -days);
        oCal.add(Calendar.HOUR_OF_DAY, -oDate.getHours());
        oCal.add(Calendar.MINUTE, -oDate.getMinutes());
        oCal.add(Calendar.SECOND, -oDate.getSeconds());
        Date trgDate = oCal.getTime();
        long nTime = trgDate.getTime();
        try {
            String strQry = "SELECT * FROM downloadservice WHERE type LIKE 'newspaper' AND created_on < " + nTime;
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
        } catch (Exception eException) {
        }
        return oCursor;
    }

    private void deleteOldVolumesOfSameTitle(String titleId) {
        // marks unprocessed newspaper volumes of the same title that are about 12 hours old or more as skipped
        ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "deleteOldVolumesOfSameTitle checking if volume already exist for title >>" + titleId);
        Cursor oCursor = null;
        Date oDate = new Date();
        Calendar oCal = new GregorianCalendar();
        oCal.setTime(oDate);
        // Rounds down to the hour twelve hours back. At 15:42:10 the cutoff is 03:00:00 plus the
        // current milliseconds, so here a row must be at least about 12 h 42 min old to match.
        oCal.add(Calendar.HOUR_OF_DAY, -12);
        oCal.add(Calendar.MINUTE, -oDate.getMinutes());
        oCal.add(Calendar.SECOND, -oDate.getSeconds());
        Date trgDate = oCal.getTime();
        long nTime = trgDate.getTime();
        try {
            String strQry = "SELECT * FROM downloadservice WHERE title_id LIKE " + DatabaseUtils.sqlEscapeString(titleId) +
                    " AND is_processed = 0 AND type LIKE 'newspaper' AND created_on < " + nTime;
            ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "deleteOldVolumesOfSameTitle query >>" + strQry);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null && oCursor.getCount() != 0) {
                oCursor.moveToFirst();
                // Each match is set to 2 through markSkipped, which opens its own cursor while
                // this one is still open.
                while (oCursor.isAfterLast() == false) {
                    String aVolId = oCursor.getString(oCursor.getColumnIndex("vid"));
                    ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "deleteOldVolumesOfSameTitle marking volume as skip >>" + aVolId);
                    markSkipped(aVolId);
                    oCursor.moveToNext();
                }
                oCursor.close();
            } else {
                ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DBDownloadService", "deleteOldVolumesOfSameTitle no volume found.returning.. >>");
            }

        } catch (Exception eException) {
        }
    }

    /**
     * is_processed values used in this class: 0 waiting, 1 processed, 2 skipped. Both the normal
     * path and the catch branch return true. The cursor from the UPDATE is stepped once and then
     * closed in finally.
     */
    public Boolean markProcessed(String vol_id) {
        Cursor oCursor = null;
        try {
            String strQry = "UPDATE downloadservice Set is_processed = 1 where vid LIKE " + DatabaseUtils.sqlEscapeString(vol_id);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
        }
    }

    /**
     * Setting 0 makes the row selectable by getUnprocessedVolume again. saveVolume relies on this
     * to undo a skip that deleteOldVolumesOfSameTitle may have made moments earlier.
     */
    public Boolean markUnprocessed(String vol_id) {
        Cursor oCursor = null;
        try {
            String strQry = "UPDATE downloadservice Set is_processed = 0 where vid LIKE " + DatabaseUtils.sqlEscapeString(vol_id);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
            Cursor check = getVolumeByVid(vol_id);
            int isPro = check.getInt(check.getColumnIndex("is_processed"));
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
        }
    }

    /**
     * Value 2 keeps the row out of getUnprocessedVolume. It also differs from 1 for the adapter's
     * completion test, which checks is_processed == 1.
     */
    public Boolean markSkipped(String vol_id) {
        Cursor oCursor = null;
        try {
            String strQry = "UPDATE downloadservice Set is_processed = 2 where vid LIKE " + DatabaseUtils.sqlEscapeString(vol_id);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
        }
    }

    /**
     * totalPages and downloadPages drive the adapter's percentage, computed as downloadPages * 100
     * / totalPages.
     */
    public Boolean updateTotalPages(String vol_id, int nTotalPages) {
        Cursor oCursor = null;
        try {
            String strQry = "UPDATE downloadservice Set totalPages = " + nTotalPages + " where vid LIKE " + DatabaseUtils.sqlEscapeString(vol_id);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
        }
    }

    /**
     * Overwrites the stored count rather than adding to it, so the caller passes the running
     * total.
     */
    public Boolean updateDownloadPages(String vol_id, int nDownloadPages) {
        Cursor oCursor = null;
        try {
            String strQry = "UPDATE downloadservice Set downloadPages = " + nDownloadPages + " where vid LIKE " + DatabaseUtils.sqlEscapeString(vol_id);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
        }
    }

    public Boolean updateShowNotification(String vol_id, boolean showNotification) {
        Cursor oCursor = null;
        try {
            // Stored as 1 or 0, the same encoding saveVolume uses on insert.
            String strQry = "UPDATE downloadservice Set show_notification = " + (showNotification ? 1 : 0) + " where vid LIKE " + DatabaseUtils.sqlEscapeString(vol_id);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
        }
    }

    /**
     * Resetting to now moves the row to the front of the newest-first reads and restarts its age
     * for both cutoffs.
     */
    public Boolean refreshCreatedOn(String vol_id) {
        Cursor oCursor = null;
        try {
            Date oDate = new Date();
            String strQry = "UPDATE downloadservice Set created_on = " + oDate.getTime() + " where vid LIKE " + DatabaseUtils.sqlEscapeString(vol_id);
            oCursor = ViewerJobManager.store.rawQuery(strQry);
            if (oCursor != null) {
                oCursor.moveToFirst();
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
        }
    }

    public void deleteVolume(String aVolId) {
        // An exact match with a bound argument, unlike the LIKE lookups elsewhere, so letter case
        // must match.
        String strWhere = "vid=?";
        ViewerJobManager.store.delete("downloadservice", strWhere, new String[]{aVolId});
    }
}
