/*
 * Persists per-document reading progress in a SQLite table named last_read, with rows matched by
 * the vid string, through the shared ViewerJobManager.store. A Document is built with create, and
 * saveProgress or saveEpubProgress then check whether a row exists: if not they insert a full row,
 * otherwise they update only the page, timestamp and price. getAllDocuments reads every row back
 * newest first, rebuilding each Document through create and then setting the fields create leaves
 * out. Every lookup, update and delete builds its WHERE clause with vidCondition, and the
 * last_read table that createTable builds must exist before any of these methods run.
 */
package com.android.viewerlib.utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Document implements Serializable {

    /**
     * Filled from the table only by getAllDocuments; updateDownloadPages and updateTotalPages
     * write the table without changing these fields.
     */
    private int downloadPages;
    private int totalPages;
    private static final long serialVersionUID = 1L;
    private String vid;
    private String desc;
    private String name;
    /**
     * Set only through setModifiedDate; getAllDocuments fills it from the stored epoch-millisecond
     * value, while the insert and update methods write the current time to the table instead of
     * this field.
     */
    private Date modifiedDate;
    /**
     * create sets this to 1, but saveProgress and saveEpubProgress take the page as an argument
     * and do not read this field.
     */
    private int pageNo;
    private String contentType;
    private String thumbUrl;
    /**
     * Held in lower case when set by create.
     */
    private String type;
    private String titleId;
    private String titleName;
    private String price;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getVid() {
        return vid;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getType() {
        return type;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getPrice() {
        return price;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Builds a Document in memory only, without touching the database. pageNo starts at 1, and
     * type is lowercased, so "PDF" becomes "pdf", while a null type stays null. modifiedDate and
     * contentType stay null and downloadPages and totalPages stay 0 until set.
     */
    public static Document create(String vid,
                                  String name,
                                  String desc,
                                  String thumbUrl, final String type,
                                  final String titleId, final String titleName, final String price) {
        Document document = new Document();
        document.vid = vid;
        document.name = name;
        document.desc = desc;
        document.pageNo = 1;
        document.thumbUrl = thumbUrl;
        if (type != null) {
            document.type = type.toLowerCase();
        }
        document.titleId = titleId;
        document.titleName = titleName;
        document.price = price;
        return document;
    }

    /**
     * A failure, such as the table already existing, is caught and logged, so a repeated call does
     * not throw. The defaults matter on read: rows inserted without content_type read back as pdf,
     * and the page counts as 0.
     */
    public static void createTable(SQLiteDatabase db) {
        // Column names here must match the ContentValues keys and getColumnIndex names used in the
        // rest of the class.
        final String createTableString = "CREATE TABLE last_read "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "vid String, "
                + "name varchar(255), "
                + "desc varchar(1000), "
                + "type varchar(100), "
                + "pageno int(4), "
                + "thumbURL varchar(255), "
                + "modifiedDate int(20) DEFAULT NULL, "
                + "content_type varchar(100) DEFAULT pdf, "
                + "titleid String, "
                + "titlename varchar(1000),"
                + "price varchar(250) DEFAULT NULL, "
                + "downloadPages int(11) DEFAULT 0, "
                + "totalPages int(11) DEFAULT 0"
                + ")";
        ViewerLog.verboseTagged("Document", "createTable " + createTableString);
        try {
            db.execSQL(createTableString);
        } catch (Exception e) {
            ViewerLog.error("Document : createTable :: Exception>>> ", e.toString() + "");
        }
        ViewerLog.verboseTagged("Document", "createTable end");
    }

    /**
     * Sets downloadPages on every row matching the vid argument, not this object's vid. It returns
     * the number of rows changed, which is 0 when nothing matches or the update throws.
     */
    private int updateDownloadPagesCount(String vid, int pagesCount) {
        ViewerLog.verboseTagged("Document", "updateDownloadPagesCount start" + pagesCount);
        int count = 0;
        try {
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("downloadPages", pagesCount);
            String where = vidCondition(vid);
            ViewerLog.verboseTagged("Document", "updateDownloadPagesCount  condition " + where);
            count = ViewerJobManager.store.update(
                    "last_read",
                    updatedValues, where,
                    null);
            ViewerLog.verboseTagged("Document", "updateDownloadPagesCount rowsAffected = " + count);

        } catch (Exception e) {
            ViewerLog.error("Document : updateDownloadPagesCount :: Exception ", " = " + e.toString());
        }
        ViewerLog.verboseTagged("Document", "updateDownloadPagesCount end");
        return count;
    }

    /**
     * sqlEscapeString quotes the value and doubles any embedded quote, so ab'c becomes 'ab''c'. A
     * null vid gives vid=NULL, which matches no row because an SQL comparison with NULL is never
     * true.
     */
    private static String vidCondition(String vid) {
        return "vid=" + (vid == null ? "NULL" : DatabaseUtils.sqlEscapeString(vid));
    }

    /**
     * Static, so a row can be removed with only the vid known. The deleted-row count is discarded.
     */
    public static void deleteByVid(String vid) {
        ViewerJobManager.store.delete("last_read",
                vidCondition(vid),
                null);
    }

    /**
     * Returns true only when the query yields at least one row. A query that throws is logged and
     * gives false, so saveProgress then takes the insert path.
     */
    private boolean checkIfExists(String vid) {
        ViewerLog.verboseTagged("Document", "checkIfExists start");
        boolean flag = false;
        Cursor queryRes = null;
        String query = "SELECT * FROM last_read WHERE " + vidCondition(vid);
        ViewerLog.verboseTagged("Document", " : checkIfExists ::  query " + query);
        try {
            queryRes = ViewerJobManager.store.rawQuery(query);
        } catch (Exception e) {
            ViewerLog.error("Document : checkIfExists :: Exception= ", e.toString() + "");
        }

        if (queryRes != null) {
            if (queryRes.getCount() > 0) {
                flag = true;
            }
            // Closed whether or not any row matched.
            queryRes.close();
        }
        ViewerLog.verboseTagged("Document", "checkIfExists end with status = " + flag);
        return flag;
    }

    /**
     * Writes a full row using the page passed in, with modifiedDate set to the current epoch
     * milliseconds. content_type is omitted, so the column default pdf applies, and downloadPages
     * and totalPages start at 0.
     */
    private long insertRecord(int pageNo) {
        ViewerLog.verboseTagged("Document", "insertRecord start");
        long rowId = -1;
        ContentValues values = new ContentValues();
        values.put("vid", getVid());
        values.put("name", getName());
        values.put("desc", getDesc());
        values.put("type", getType());
        values.put("titleid", getTitleId());
        values.put("titlename", getTitleName());
        values.put("pageno", pageNo);
        values.put("thumbURL", getThumbUrl());
        Date date = new Date();
        values.put("modifiedDate", date.getTime());
        values.put("price", getPrice());
        rowId = ViewerJobManager.store.insert("last_read",
                null,
                values);

        ViewerLog.verboseTagged("Document", "insertRecord end with id = " + rowId);
        return rowId;
    }

    /**
     * Writes the same columns as insertRecord, except that price is not written (so it stays NULL)
     * and content_type is set explicitly.
     */
    private long insertEpubRecord(int pageNo) {
        ViewerLog.verboseTagged("Document", "insertRecord start");
        long rowId = -1;
        ContentValues values = new ContentValues();
        values.put("vid", getVid());
        values.put("name", getName());
        values.put("desc", getDesc());
        values.put("type", getType());
        values.put("titleid", getTitleId());
        values.put("titlename", getTitleName());
        values.put("pageno", pageNo);
        values.put("thumbURL", getThumbUrl());
        Date date = new Date();
        values.put("modifiedDate", date.getTime());
        // This is the only place a row is given a content_type other than the column default.
        values.put("content_type", "epub");
        rowId = ViewerJobManager.store.insert("last_read",
                null,
                values);

        ViewerLog.verboseTagged("Document", "insertRecord end with id = " + rowId);
        return rowId;
    }

    /**
     * Changes only pageno, modifiedDate and price on the row for this vid, so name, thumbURL and
     * content_type keep their insert-time values. A row first made by saveProgress therefore stays
     * pdf even after saveEpubProgress. A failure is logged and 0 is returned.
     */
    private int updateRecord(int pageNo) {
        ViewerLog.verboseTagged("Document", "updateRecord start");
        int count = 0;
        try {
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("pageno", pageNo);
            Date date = new Date();
            // A fresh timestamp moves this document to the front of getAllDocuments, which orders
            // by modifiedDate descending.
            updatedValues.put("modifiedDate", date.getTime());
            updatedValues.put("price", getPrice());
            String where = vidCondition(getVid());
            ViewerLog.verboseTagged("Document", "updateRecord  condition " + where);
            count = ViewerJobManager.store.update(
                    "last_read",
                    updatedValues,
                    where,
                    null);
            ViewerLog.verboseTagged("Document", "updateRecord rowsAffected = " + count);

        } catch (Exception e) {
            ViewerLog.error("Document : updateRecord :: Exception ", " = " + e.toString());
        }
        ViewerLog.verboseTagged("Document", "updateRecord end");
        return count;
    }

    /**
     * Unlike updateDownloadPagesCount, this matches on this object's own vid.
     */
    private int updateTotalPagesCount(int pagesCount) {
        ViewerLog.verboseTagged("Document", "updateTotalPagesCount start  " + pagesCount);
        int count = 0;
        try {
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("totalPages", pagesCount);
            String where = vidCondition(getVid());
            ViewerLog.verboseTagged("Document", "updateTotalPagesCount  condition " + where);
            count = ViewerJobManager.store.update(
                    "last_read",
                    updatedValues,
                    where,
                    null);
            ViewerLog.verboseTagged("Document", "updateTotalPagesCount rowsAffected = " + count);

        } catch (Exception e) {
            ViewerLog.error("Document : updateTotalPagesCount :: Exception ", " = " + e.toString());
        }

        ViewerLog.verboseTagged("Document", "updateTotalPagesCount end");
        return count;
    }

    /**
     * Returns rows newest first. The list is empty rather than null when the table has no rows or
     * the query throws.
     */
    public static ArrayList<Document> getAllDocuments() {
        ViewerLog.verboseTagged("Document", "getAllDocuments start");
        ArrayList<Document> documents = new ArrayList<Document>();
        String query = "SELECT * FROM last_read ORDER BY modifiedDate DESC";
        Cursor cursor = null;
        try {
            ViewerLog.verboseTagged("Document", " : getAllDocuments ::  query " + query);
            cursor = ViewerJobManager.store.rawQuery(query);
        } catch (Exception e) {
            ViewerLog.error("Document : getAllDocuments :: Exception ", " = " + e.toString());
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // create lowercases type again and sets pageNo to 1, and the setPageNo call
                    // below then replaces that 1 with the stored page.
                    Document doc = Document.create(
                            cursor.getString(cursor
                                    .getColumnIndex("vid")),
                            cursor.getString(cursor
                                    .getColumnIndex("name")),
                            cursor.getString(cursor
                                    .getColumnIndex("desc")),
                            cursor.getString(cursor
                                    .getColumnIndex("thumbURL")),
                            cursor.getString(cursor
                                    .getColumnIndex("type")),
                            cursor.getString(cursor
                                    .getColumnIndex("titleid")),
                            cursor.getString(cursor
                                    .getColumnIndex("titlename")),
                            cursor.getString(cursor
                                    .getColumnIndex("price"))

                    );
                    // The column holds epoch milliseconds written by insertRecord or updateRecord,
                    // so it maps straight to a Date.
                    long date = cursor.getLong(cursor
                            .getColumnIndex("modifiedDate"));
                    doc.setModifiedDate(new Date(date));
                    doc.setPageNo(cursor.getInt(cursor
                            .getColumnIndex("pageno")));
                    // Reads pdf for rows made by insertRecord, through the column default, and
                    // epub for rows made by insertEpubRecord.
                    doc.setContentType(cursor.getString(cursor
                            .getColumnIndex("content_type")));
                    doc.setDownloadPages(cursor.getInt(cursor
                            .getColumnIndex("downloadPages")));
                    doc.setTotalPages(cursor.getInt(cursor
                            .getColumnIndex("totalPages")));
                    documents.add(doc);
                    ViewerLog.debugTagged("Document", "getAllDocuments name  = " + doc.getName());
                    ViewerLog.debugTagged("Document", "getAllDocuments lastread time = " + doc.getModifiedDate());
                    ViewerLog.debugTagged("Document", "getAllDocuments downloadPages>>>>> " + doc.getDownloadPages());
                    ViewerLog.debugTagged("Document", "getAllDocuments totalPages>>>>> " + doc.getTotalPages());
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        ViewerLog.verboseTagged("Document", "getAllDocuments end");
        return documents;
    }

    /**
     * Only updates an existing row and never creates one. The vid argument, not this object's vid,
     * picks both the check and the update.
     */
    public void updateDownloadPages(String vid, int pagesCount) {
        if (checkIfExists(vid)) {
            updateDownloadPagesCount(vid, pagesCount);
        }
    }

    /**
     * Uses this document's vid for both the existence check and the update, and does nothing when
     * no row exists.
     */
    public void updateTotalPages(int pagesCount) {
        if (checkIfExists(vid)) {
            updateTotalPagesCount(pagesCount);
        }
    }

    public int getDownloadPages() {
        return downloadPages;
    }

    public void setDownloadPages(int downloadPages) {
        this.downloadPages = downloadPages;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Returns the pageno of the first matching row, or 0 when no row exists, vid is null or the
     * query throws.
     */
    public int getLastReadPage() {
        String query = "SELECT pageno FROM last_read WHERE " + vidCondition(vid);
        Cursor queryRes = null;
        int pageNo = 0;
        try {
            queryRes = ViewerJobManager.store.rawQuery(query);
            if (queryRes != null) {
                if (queryRes.moveToFirst()) {
                    pageNo = queryRes.getInt(queryRes.getColumnIndex("pageno"));
                }
                queryRes.close();
            }
            ViewerLog.debugTagged("Document : getLastReadPage :: pageno= ", pageNo + "");
        } catch (Exception e) {
            ViewerLog.error("Document : getLastReadPage :: Exception= ", e.toString() + "");
        }

        return pageNo;
    }

    /**
     * Inserts when no row exists for this vid, otherwise updates. Either way the page comes from
     * the argument.
     */
    public void saveProgress(int pageNo) {
        if (!checkIfExists(vid)) {
            insertRecord(pageNo);
        } else {
            updateRecord(pageNo);
        }
    }

    /**
     * Differs from saveProgress only on the insert path. An existing row keeps its content_type.
     */
    public void saveEpubProgress(int pageNo) {
        if (!checkIfExists(vid)) {
            insertEpubRecord(pageNo);
        } else {
            updateRecord(pageNo);
        }
    }

    /**
     * Removes every row for this document's vid. The count is only logged.
     */
    public void delete() {
        ViewerLog.verboseTagged("Document", "delete start");
        int count = 0;
        final String where = vidCondition(getVid());
        count = ViewerJobManager.store.delete("last_read",
                where, null);
        ViewerLog.verboseTagged("Document", "delete condition = " + where);
        ViewerLog.verboseTagged("Document", "delete rows = " + count);
        ViewerLog.verboseTagged("Document", "delete end");
    }

}
