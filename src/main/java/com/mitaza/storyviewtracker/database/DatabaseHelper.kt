/*
 * Opens the tracker's SQLite file at schema version 1 and creates its single story-view table the
 * first time the file is opened.
 */
package com.mitaza.storyviewtracker.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The tracker's database: one table of story views, see StoryViewDao.
 */
class DatabaseHelper(context: Context?) : SQLiteOpenHelper(context, "story_view_tracker.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE " + StoryViewDao.TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, "
                    + "category_id TEXT, viewed_on INTEGER)"
        )
    }

    /**
     * The body is empty, so a higher version number would leave the existing table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun getDatabase(): SQLiteDatabase {
        // Opens the file for writing and creates it first if it does not exist yet.
        return writableDatabase
    }
}
