package com.mitaza.storyviewtracker.preferences

import android.content.Context

/**
 * When the tracker last sent the category scores; 0 before the first sync.
 */
class SyncPreferences(context: Context?) {

    /**
     * A null context throws here, when the object is built.
     */
    private val preferences = context!!.getSharedPreferences("mitaza.trackerlib.sync", Context.MODE_PRIVATE)

    fun getLastSyncTime(): Long {
        return preferences.getLong("last_sync_time", 0L)
    }

    fun setLastSyncTime(time: Long) {
        // apply writes in the background, and reads in this process see the new value at once.
        preferences.edit().putLong("last_sync_time", time).apply()
    }
}
