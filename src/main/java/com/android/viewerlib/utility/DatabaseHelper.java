/*
 * Singleton SQLiteOpenHelper that opens one writable connection in its constructor and uses it for
 * every update, delete, insert and query call. A new database gets the issue table, the Document
 * table and the download table. onUpgrade brings an older download table up to version 3. After
 * opening, the constructor makes sure last_read has downloadPages and totalPages columns. Table,
 * column and default values are joined straight into SQL text, so they must be plain identifiers
 * or literals.
 */
package com.android.viewerlib.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.viewerlib.serviceManager.DownloadDatabase;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    private static final String database_name = "ralvotor_v13.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * on the next open.
     */
    private static final int database_version = 3;

    private String DB_PATH = "";
    private static DatabaseHelper instance;


    /**
     * getWritableDatabase runs onCreate or onUpgrade before updateLastReadTable, so the schema is
     * current when the last_read columns are checked. The last_read table must already exist at
     * that point.
     */
    private DatabaseHelper(Context context) {
        super(context, database_name, null, database_version);
        ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " DBHandler after Super");
        DB_PATH = "data/data/" + context.getApplicationContext().getPackageName().toString() + "/databases/";
        this.db = this.getWritableDatabase();
        ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " DBHandler db " + db);
        updateLastReadTable();
    }

    /**
     * The first context passed creates the instance; later contexts are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " getdatabaseHelperInstance " + instance);
        if (instance == null)
            instance = new DatabaseHelper(context);
        return instance;
    }

    /**
     * Missing columns are added with DEFAULT 0, so existing rows read 0 instead of null.
     */
    private void updateLastReadTable() {
        ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " updateLastReadTable ");
        if (!hasColumn("last_read", "downloadPages")) {
            addColumn("downloadPages", "int", "0");
        }
        if (!hasColumn("last_read", "totalPages")) {
            addColumn("totalPages", "int", "0");
        }
    }

    private void createIssueTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE issue (id INTEGER PRIMARY KEY AUTOINCREMENT,volume_id INTEGER,volume_name varchar(100),title_id INTEGER DEFAULT NULL,title_name varchar(100),publisher_id INTEGER DEFAULT NULL,publisher_name varchar(100),Type varchar(100) DEFAULT NULL,Language varchar(100) DEFAULT NULL,Category varchar(100) DEFAULT NULL,Date varchar(100) DEFAULT NULL,DirectoryPath varchar(100), TotalPages INTEGER,DownloadPages INTEGER,created_on varchar(100))");
        } catch (Exception e) {
            ViewerLog.error("Exception=", "" + e.toString());
        }


    }

    private void createTable(SQLiteDatabase db, String table_name) {
        ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " createTable table_name " + table_name);
        switch (table_name) {
            case "downloadservice":
                DownloadDatabase db_downloader = new DownloadDatabase();
                db_downloader.createTable(db);
                break;
        }
    }

    /**
     * Returns the number of rows changed, or 0 when the where clause matches nothing.
     */
    public int update(String table_name, ContentValues content, String where_condition, String[] wher_value) {
        int updated_rows = db.update(table_name, content, where_condition, wher_value);
        return updated_rows;
    }

    public int delete(String table_name, String where_condition, String[] where_value) {
        int updated_rows = db.delete(table_name, where_condition, where_value);
        return updated_rows;
    }

    /**
     * The second argument is passed to SQLite as nullColumnHack, and the result is the new row id,
     * or -1 when the insert fails.
     */
    public long insert(String table_name, String showNotification, ContentValues content) {
        long no = db.insert(table_name, showNotification, content);
        return no;
    }

    /**
     * Any SQL error is swallowed and null is returned, so callers must check for null before using
     * the cursor.
     */
    public Cursor rawQuery(String query) {
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Always alters last_read, whatever table the caller has in mind. A null default_value adds
     * the column without a DEFAULT clause.
     */
    public void addColumn(String column_name, String column_type, String default_value) {
        if (default_value != null) {
            db.execSQL("ALTER TABLE last_read ADD COLUMN " + column_name + " " + column_type + " DEFAULT " + default_value);
        } else {
            db.execSQL("ALTER TABLE last_read ADD COLUMN " + column_name + " " + column_type);
        }

    }

    /**
     * Reads the column names of a select * cursor; getColumnIndex gives -1 for an absent column.
     * For example, ("last_read", "totalPages") on an older table returns false. A null cursor
     * counts as the column being present.
     */
    public boolean hasColumn(String table_name, String column_name) {
        Cursor c = db.rawQuery("select * from '" + table_name + "'", null);
        if (c != null) {
            int columnIndex = (c.getColumnIndex(column_name));
            if (columnIndex == -1) {

                c.close();
                return false;
            }
            c.close();
        }
        return true;
    }

    public void deleteAllRows(String table_name) {
        db.execSQL("delete from " + table_name);
    }


    /**
     * The creation order is issue table, then Document's table, then the download table through
     * createTable.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " onCreate db " + db);
        createIssueTable(db);
        Document.createTable(db);
        createTable(db, "downloadservice");

        ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", "onCreate ends");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " onUpgrade db " + db + " oldVersion " + oldVersion + " newVersion " + newVersion);
        // columns are only added when the download table already exists; a freshly created one has them
        DownloadDatabase mDownloadDatabase = new DownloadDatabase();
        // Traced cases: from version 1 with no download table, the table is created and the
        // version 3 step is skipped. From version 1 with the table, the title columns and then the
        // description and price columns are added. From version 2, only the description and price
        // columns are added.
        boolean isAlreadyDone = false;
        if (oldVersion < 2) {
            ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " onUpgrade oldVersion < 2 ");
            if (!mDownloadDatabase.isTableExist(db)) {
                ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " onUpgrade creating table ");
                createTable(db, "downloadservice");
                isAlreadyDone = true;
            } else {
                ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " onUpgrade adding column");
                mDownloadDatabase.addTitleColumns(db);
                isAlreadyDone = false;
            }
        }
        if (oldVersion < 3) {
            ViewerLog.debugTagged("com.android.viewerlib.utility.DBHelper", " onUpgrade oldVersion < 3 adding column ");
            if (!isAlreadyDone) {
                mDownloadDatabase.addDescAndPriceColumns(db);
            }
        }
    }


}
