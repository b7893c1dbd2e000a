/*
 * Keeps a SQLite database, opened through one shared helper, with an issue table and IsRead_Table,
 * a log of read stories. saveReadState writes a story's id and raw JSON, getReadIds returns all
 * stored ids, and getRecentReads rebuilds the newest thirty stories from their JSON. Each of these
 * first checks that the database file exists, then opens the writable database and closes it when
 * done. Schema version 3 drives onCreate for a fresh install and onUpgrade for older files.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class PollStore extends SQLiteOpenHelper {

    private static PollStore sInstance;

    private String DATABASE_PATH = "";

    private SQLiteDatabase dbToSave;

    private AppConfig settings;

    private PollStore(Context ctx) {
        // Version 3; raising it makes SQLiteOpenHelper call onUpgrade with the old version on the
        // next open.
        super(ctx, "whitelabel_v1.db", null, 3);
        AppConfig.getInstance(ctx);
        AppConfig.getInstance(ctx);
        this.settings = AppConfig.getInstance(ctx);
        this.DATABASE_PATH  = "data/data/"+ctx.getApplicationContext().getPackageName().toString()+"/databases/";
        // Opening here runs onCreate or onUpgrade at construction rather than on the first query.
        this.dbToSave = getWritableDatabase();
    }

    public static synchronized PollStore getInstance(Context ctx) {
        // The application context keeps the singleton from holding on to an activity.
        if (sInstance == null) {
            sInstance = new PollStore(ctx.getApplicationContext());
        }
        return sInstance;
    }

    private void createIssueTable(SQLiteDatabase db){
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + "issue" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "volume_id INTEGER," +
                "volume_name varchar(100)," +
                "title_id INTEGER DEFAULT NULL," +
                "title_name varchar(100)," +
                "publisher_id INTEGER DEFAULT NULL," +
                "publisher_name varchar(100)," +
                "Type varchar(100) DEFAULT NULL," +
                "Language varchar(100) DEFAULT NULL," +
                "Category varchar(100) DEFAULT NULL," +
                "Date varchar(100) DEFAULT NULL," +
                "DirectoryPath varchar(100), "+
                "TotalPages INTEGER,"+
                "DownloadPages INTEGER,"+
                "created_on varchar(100)" + ")";
        Logger.verbose("com.ralvotor.app.v3.DBHelper", "DBHelper onCreate createProductTable "+CREATE_CONTACTS_TABLE);
        // CREATE TABLE has no IF NOT EXISTS, so an error such as the table already existing is
        // ignored and onCreate goes on to create IsRead_Table.
        try {
            db.execSQL(CREATE_CONTACTS_TABLE);
        } catch (Exception e) {
        }
    }

    /**
     * Stores nothing and returns 0 unless a file named whitelabel_v1.db exists in the app's
     * database directory. New_Object keeps the story's JSON, which getRecentReads lists.
     */
    public long saveReadState(Context ctx, NewsItem object) {
        long insertId = 0;
        ContentValues save_values = new ContentValues();
        save_values.put("Read_Id", "" + object.id);
        save_values.put("New_Object", object.rawJson);

        if (ctx.getDatabasePath("whitelabel_v1.db").exists()) {
            SQLiteDatabase db = this.getWritableDatabase();

            try
            {
                // Deleting any earlier row for the id before inserting keeps one row per story and
                // gives a re-read story a new, higher Id, moving it to the top of getRecentReads.
                db.delete("IsRead_Table", "Read_Id=?", new String[]{"" + object.id});
            }
            catch (Exception ex)
            {
            }

            // insert returns the new row id, or -1 if the insert fails.
            insertId = db.insert("IsRead_Table", null, save_values);

            db.close();
        }
        return insertId;

    }

    public ArrayList<String> getReadIds(Context ctx) {
        ArrayList<String> readgIds = new ArrayList<String>();
        try
        {
            if (ctx.getDatabasePath("whitelabel_v1.db").exists()) {
                SQLiteDatabase db = this.getWritableDatabase();
                Cursor csr;
                csr = db.rawQuery("select Read_Id from IsRead_Table", null);
                readgIds.clear();
                while (csr.moveToNext()) {
                    String rId = csr.getString(csr.getColumnIndex("Read_Id"));
                    // Null or empty ids are skipped.
                    if (!TextUtils.isEmpty(rId)) {
                        readgIds.add(rId);

                    }

                }

                csr.close();
                db.close();
            }
        }
        catch(Exception e)
        {
            // On an error, the ids gathered so far are returned.
            e.printStackTrace();
        }

        return readgIds;

    }

    public ArrayList<NewsItem> getRecentReads(Context ctx) {
        ArrayList<NewsItem> readgIds = new ArrayList<NewsItem>();
        try
        {
            if (ctx.getDatabasePath("whitelabel_v1.db").exists()) {
                SQLiteDatabase db = this.getWritableDatabase();
                // Id is the autoincrement key, so descending order lists the latest saves first,
                // capped at 30.
                String selectQuery = "SELECT  * FROM IsRead_Table ORDER BY Id DESC LIMIT 30";

                Cursor cursor = db.rawQuery(selectQuery, null);

                if (cursor.moveToFirst())
                {
                    do
                    {
                        // Column 1 of SELECT * is New_Object, given the column order Read_Id,
                        // New_Object, Id in the create statement; a row with invalid JSON throws,
                        // which ends the loop and returns the stories parsed before it.
                        readgIds.add(new NewsItem(new JSONObject(cursor.getString(1))));

                    } while (cursor.moveToNext());
                }

                cursor.close();
                db.close();
            }
        }
        catch(Exception e)
        {}

        return readgIds;

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.verbose("com.ralvotor.app.v3.DBHelper", "DBHelper onCreate start");
        createIssueTable(db);
        String CREATE_OFFER_DATA_TABLE = "create table IF NOT EXISTS IsRead_Table (Read_Id TEXT,New_Object TEXT,Id integer primary key autoincrement)";
        db.execSQL(CREATE_OFFER_DATA_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no break after case 2, so upgrading from version 2 drops IsRead_Table and falls
        // through to recreate it empty, losing its rows; from version 1 the table is only created.
        switch (oldVersion)
        {

            case 2: {
                String DROP_OFFER_DATA_TABLE = "DROP TABLE IsRead_Table";
                db.execSQL(DROP_OFFER_DATA_TABLE);
            }
            case 1: {
                String CREATE_OFFER_DATA_TABLE = "create table IF NOT EXISTS IsRead_Table (Read_Id TEXT,New_Object TEXT,Id integer primary key autoincrement)";
                db.execSQL(CREATE_OFFER_DATA_TABLE);
                break;
            }
        }


    }


}
