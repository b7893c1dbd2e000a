package com.mitaza.storyviewtracker.util

import android.content.Context

/**
 * The app the tracker runs in; its package name starts the tracker's broadcast actions.
 */
object SdkConfig {

    private var appPackageName = ""

    fun init(context: Context?) {
        // A null context leaves the name empty, the same as before init.
        appPackageName = context?.packageName ?: ""
    }

    fun getPackageName(): String {
        return appPackageName
    }
}
