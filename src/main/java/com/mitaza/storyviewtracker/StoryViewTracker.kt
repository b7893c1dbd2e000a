/*
 * Records which stories a user has viewed, per category, in a local SQLite database, and from time
 * to time broadcasts the categories that make up a large enough share of those views. All state
 * lives in the companion object, so every caller shares one database handle, one initialized flag
 * and one StoryViewDao. init() opens the database, configures the SDK, may run a time-gated sync
 * and then calls cleanup on the store. add_story_view() may only be called after init(). The sync
 * reads category counts, filters them by percentage and sends the result in a local broadcast.
 */
package com.mitaza.storyviewtracker

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mitaza.storyviewtracker.broadcast.BroadcastConstant
import com.mitaza.storyviewtracker.database.DatabaseHelper
import com.mitaza.storyviewtracker.database.StoryViewDao
import com.mitaza.storyviewtracker.preferences.SyncPreferences
import com.mitaza.storyviewtracker.util.SdkConfig
import com.mitaza.storyviewtracker.util.TrackerException
import java.util.Date
import java.util.LinkedHashMap

class StoryViewTracker {

    companion object {

        private lateinit var logTag: String
        /**
         * Set only by init(); because it is lateinit, reading it before init() throws, so every
         * query path depends on init() having run.
         */
        private lateinit var database: SQLiteDatabase
        private var initialized = false
        private val store = StoryViewDao()

        private fun getLogTag(): String = logTag

        private fun setDatabase(database: SQLiteDatabase) {
            this.database = database
        }

        fun setInitialized(initialized: Boolean) {
            this.initialized = initialized
        }

        fun getStore(): StoryViewDao {
            return store
        }

        fun isInitialized(): Boolean {
            return initialized
        }

        private fun getDatabase(): SQLiteDatabase {
            return database
        }

        init {
            logTag = "mitaza.trackerlib"
        }

        /**
         * The action is the SDK package name plus the sync suffix, and the map travels under
         * catTable inside a Bundle stored as the categoryScore extra, so a receiver must read
         * those same keys. Only receivers registered with LocalBroadcastManager in this process
         * get the broadcast.
         */
        private fun send_sync_request(context: Context, category_score: String?) {
            Log.i(getLogTag(), "send_sync_request() starts >> " + SdkConfig.getPackageName() + BroadcastConstant.SVT_LIB_SYNC_CATEGORY)

            val categories = get_cat_score(category_score)
            val intent = Intent()
            intent.action = SdkConfig.getPackageName() + BroadcastConstant.SVT_LIB_SYNC_CATEGORY
            val categoryData = Bundle()
            categoryData.putSerializable("catTable", categories)
            intent.putExtra("categoryScore", categoryData)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        private fun updatePrefSyncTime(syncPreferences: SyncPreferences) {
            Log.i(getLogTag(), "update_pref_sync_time() starts")
            val d = Date()
            syncPreferences.setLastSyncTime(d.time)
        }

        private fun checkTodayPosts(guid: String): Boolean {
            Log.i(getLogTag(), "checkTodayPosts() starts")
            val c = getStore().queryTodayPosts(getDatabase(), guid)
            // use closes the cursor after counting, and a null cursor counts as no post today,
            // which lets add_story_view insert.
            return c?.use { it.count > 0 } ?: false
        }

        // Keeps only the categories whose share of all views is at least category_score percent
        private fun get_cat_score(category_score: String?): LinkedHashMap<String, String> {
            Log.i(getLogTag(), "get_cat_score() starts")
            val table = LinkedHashMap<String, String>()
            val categoryScores = getStore().queryCategoryScores(getDatabase())
            var total = 0
            // Each row gives a category_id and a count stored as a string, and total, the sum of
            // all counts, is the divisor used below.
            if (categoryScores != null && categoryScores.count > 0) {
                categoryScores.moveToFirst()
                while (!categoryScores.isAfterLast) {
                    val count = categoryScores.getString(categoryScores.getColumnIndex("count"))
                    table[categoryScores.getString(categoryScores.getColumnIndex("category_id"))] = count
                    total += count.toInt()
                    categoryScores.moveToNext()
                }
            }
            println(getLogTag() + " Name Table")
            for ((key, value) in table) {
                println(getLogTag() + " map key:" + key + ",map value:" + value.toString())
            }

            val above_category_score = LinkedHashMap<String, String>()

            if (table.isNotEmpty()) {
                for ((key, value) in table) {
                    // The percentage is an integer and truncated: counts 3 and 7 give a total of
                    // 10 and shares of 30 and 70, so a threshold of 40 keeps only the second
                    // category. category_score must parse as an integer or parseInt throws.
                    val val_score = value.toInt() * 100 / total
                    if (val_score >= Integer.parseInt(category_score)) {
                        above_category_score[key] = value
                    }
                }
            }
            return above_category_score
        }

        private fun process_sync(context: Context?, category_score: String?, last_sync_time_interval: String?) {
            Log.i(getLogTag(), "process_sync() starts")
            val sp = SyncPreferences(context)
            val last_sync_time = sp.getLastSyncTime()
            Log.i(getLogTag(), "process_sync() last_sync_time $last_sync_time")
            val d = Date()
            val time_now = d.time

            // the interval is a number followed by its unit: m, h or d
            var mills = 0
            // For "30m" the unit is "m" and the value "30", so mills is 1000*60*30 = 1,800,000.
            // Only the unit is lowercased.
            val unit = last_sync_time_interval!!.lowercase().substring(last_sync_time_interval.length - 1)
            val value = last_sync_time_interval.substring(0, last_sync_time_interval.length - 1)
            when (unit) {
                "m" -> mills = 1000 * 60 * value.toInt()
                "h" -> mills = 1000 * 60 * 60 * value.toInt()
                "d" -> mills = 1000 * 60 * 60 * 24 * value.toInt()
            }

            // A unit other than m, h or d leaves mills at 0, and then no sync happens.
            if (mills != 0) {
                val time_to_check = time_now - mills
                Log.i(getLogTag(), "process_sync() time_to_check >> $time_to_check")

                // A stored time of 0 counts as never synced; otherwise the sync runs only when the
                // last one is older than the interval, and the stored time is updated after the
                // broadcast is sent.
                if (last_sync_time == 0L || last_sync_time < time_to_check) {
                    send_sync_request(context!!, category_score)
                    updatePrefSyncTime(sp)
                }
            }
        }

        fun init(context: Context?, last_sync_time_interval: String?, category_score: String?) {
            Log.i(getLogTag(), "init() starts")
            // The order matters: the database must be set before process_sync and cleanup query
            // it, and SdkConfig must be set up before send_sync_request reads the package name.
            setInitialized(true)
            val databaseHelper = DatabaseHelper(context)

            setDatabase(databaseHelper.getDatabase())

            SdkConfig.init(context)

            // The interval "0" turns syncing off.
            if (last_sync_time_interval != "0") {
                process_sync(context, category_score, last_sync_time_interval)
            }

            getStore().cleanup(getDatabase())
        }

        fun add_story_view(guid: String, category_arr: Array<String>): Boolean {

            Log.i(getLogTag(), "add_story_view() starts")

            if (!isInitialized()) {
                throw TrackerException("First call init() ")
            }


            // A guid already stored today is not added again and the method returns false.
            // Otherwise one row is inserted per category, and an empty array still returns true
            // with nothing inserted.
            if (!checkTodayPosts(guid)) {
                // insert to db
                for (category_id in category_arr) {
                    Log.i(getLogTag(), "category_id $category_id")
                    getStore().insertStoryView(getDatabase(), guid, category_id)
                }
                return true
            }

            return false
        }
    }
}
