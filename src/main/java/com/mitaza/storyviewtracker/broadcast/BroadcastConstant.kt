package com.mitaza.storyviewtracker.broadcast

/**
 * Action suffixes of the tracker's local broadcasts. Senders and receivers put the app's package
 * name in front, so every app gets actions of its own.
 */
class BroadcastConstant {

    companion object {
        /**
         * Each value starts with a dot, so package name plus suffix forms the full action.
         */
        val SVT_LIB_INIT = ".SVT_LIB_INIT"
        val SVT_LIB_SYNC_CATEGORY = ".SVT_LIB_SYNC_CATEGORY"
        val SVT_LIB_TRACK_STORY = ".SVT_LIB_TRACK_STORY"
    }
}
