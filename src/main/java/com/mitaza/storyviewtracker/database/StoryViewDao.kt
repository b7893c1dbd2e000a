package com.mitaza.storyviewtracker.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Story views, one row per category of a viewed story. The category scores count these rows;
 * rows older than KEEP_DAYS are dropped, so the scores follow recent reading.
 */
class StoryViewDao {

    companion object {
        const val TABLE = "story_view"
        const val KEEP_DAYS = 30L
    }

    /**
     * Views of the story since midnight.
     */
    fun queryTodayPosts(database: SQLiteDatabase, guid: String): Cursor? {
        // Midnight in the device's default time zone, so "today" follows local time.
        val midnight = Calendar.getInstance()
        midnight.set(Calendar.HOUR_OF_DAY, 0)
        midnight.set(Calendar.MINUTE, 0)
        midnight.set(Calendar.SECOND, 0)
        midnight.set(Calendar.MILLISECOND, 0)
        // viewed_on has INTEGER affinity, so SQLite compares the bound string as a number. The
        // caller closes the cursor.
        return database.rawQuery(
            "SELECT guid FROM $TABLE WHERE guid = ? AND viewed_on >= ?",
            arrayOf(guid, midnight.timeInMillis.toString())
        )
    }

    /**
     * Views per category, most viewed first, in the columns "category_id" and "count".
     */
    fun queryCategoryScores(database: SQLiteDatabase): Cursor? {
        // Categories with equal counts come in no set order.
        return database.rawQuery(
            "SELECT category_id, COUNT(*) AS count FROM $TABLE GROUP BY category_id ORDER BY count DESC",
            null
        )
    }

    fun cleanup(database: SQLiteDatabase) {
        // With KEEP_DAYS at 30 the cutoff is now minus 2,592,000,000 ms; rows at the cutoff itself
        // stay.
        val oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(KEEP_DAYS)
        database.delete(TABLE, "viewed_on < ?", arrayOf(oldest.toString()))
    }

    fun insertStoryView(database: SQLiteDatabase, guid: String, categoryId: String) {
        val values = ContentValues()
        values.put("guid", guid)
        values.put("category_id", categoryId)
        // Milliseconds since the epoch, the same unit as the midnight and cleanup cutoffs.
        values.put("viewed_on", System.currentTimeMillis())
        database.insert(TABLE, null, values)
    }
}
