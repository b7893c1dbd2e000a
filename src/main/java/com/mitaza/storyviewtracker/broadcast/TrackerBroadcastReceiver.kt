package com.mitaza.storyviewtracker.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mitaza.storyviewtracker.StoryViewTracker

/**
 * Receives the init and track-story broadcasts and hands them to StoryViewTracker: init carries
 * the sync frequency and the score percentage, track-story a story's guid and category ids.
 */
class TrackerBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        when (intent.action) {
            // Actions are this app's package name plus the constant, so the same library in
            // another app answers to different actions.
            context.packageName + BroadcastConstant.SVT_LIB_INIT ->
                StoryViewTracker.init(context, intent.getStringExtra("sync_frequency"), intent.getStringExtra("score_percentage"))
            context.packageName + BroadcastConstant.SVT_LIB_TRACK_STORY -> {
                val guid = intent.getStringExtra("guid")
                val categoryArr = intent.getStringArrayExtra("categoryArr")
                // A track broadcast without a guid or without a category array is dropped.
                if (guid != null && categoryArr != null) {
                    StoryViewTracker.add_story_view(guid, categoryArr)
                }
            }
        }
    }
}
