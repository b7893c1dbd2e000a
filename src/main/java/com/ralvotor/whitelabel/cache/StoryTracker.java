/*
 * Drives a broadcast-based story tracker through LocalBroadcastManager on the application context,
 * using one shared instance and three receivers created once in the static initializer. startSync
 * and startTracking each register the shared init receiver plus a second receiver, then broadcast
 * an init intent carrying the sync frequency and score percentage; the matching unregister methods
 * remove the same pair. trackStory broadcasts a story guid and its category array, which reaches
 * trackReceiver only between startTracking and unregisterInitAndTrack.
 */
package com.ralvotor.whitelabel.cache;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mitaza.storyviewtracker.broadcast.BroadcastConstant;
import com.mitaza.storyviewtracker.broadcast.TrackerBroadcastReceiver;

public final class StoryTracker {
    public static final StoryTracker instance;
    /**
     * Shared by the sync and the tracking setup, so either unregister method removes it for both.
     */
    private static TrackerBroadcastReceiver initReceiver;
    private static TrackerBroadcastReceiver trackReceiver;
    private static com.ralvotor.whitelabel.cache.AutoCategoryReceiver syncReceiver;

    static {
        instance = new StoryTracker();
        initReceiver = new TrackerBroadcastReceiver();
        trackReceiver = new TrackerBroadcastReceiver();
        syncReceiver = new com.ralvotor.whitelabel.cache.AutoCategoryReceiver();
    }

    /**
     * Every action string is the app's package name followed by a BroadcastConstant value, so all
     * action names carry the app's own package as their prefix.
     */
    private final String getPackagePrefix(Context context) {
        String str = context.getPackageName();
        return str;
    }

    private final void sendInitIntent(Context context, String syncTime, String scorePercentage) {
        Intent intent = new Intent(getPackagePrefix(context) + BroadcastConstant.Companion.getSVT_LIB_INIT());
        // Both values are passed through as strings; nothing here parses or checks them.
        intent.putExtra("sync_frequency", syncTime);
        intent.putExtra("score_percentage", scorePercentage);

        LocalBroadcastManager instance =

                LocalBroadcastManager.getInstance(context.getApplicationContext());
        instance.sendBroadcast(intent);
    }

    public final void unregisterInitAndSync(Context mContext) {
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(initReceiver);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(syncReceiver);
    }

    public final void startSync(Context mContext, String syncTime, String scorePercentage) {

        LocalBroadcastManager instance =

                LocalBroadcastManager.getInstance(mContext.getApplicationContext());

        IntentFilter intentFilter = new IntentFilter(getPackagePrefix(mContext) + BroadcastConstant.Companion.getSVT_LIB_INIT());
        // Receivers are registered before sendInitIntent runs, so the init broadcast at the end
        // finds initReceiver already listening.
        instance.registerReceiver(initReceiver, intentFilter);
        instance =

                LocalBroadcastManager.getInstance(mContext.getApplicationContext());

        intentFilter = new IntentFilter(getPackagePrefix(mContext) + BroadcastConstant.Companion.getSVT_LIB_SYNC_CATEGORY());
        instance.registerReceiver(syncReceiver, intentFilter);
        sendInitIntent(mContext, syncTime, scorePercentage);
    }

    public final void trackStory(String guId, String[] categoryArr, Context mContext) {
        Intent intent = new Intent(getPackagePrefix(mContext) + BroadcastConstant.Companion.getSVT_LIB_TRACK_STORY());
        intent.putExtra("guid", guId);
        // categoryArr goes in as a String array extra, so it must be read back as an array under
        // the key categoryArr.
        intent.putExtra("categoryArr", categoryArr);

        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
    }

    public final void unregisterInitAndTrack(Context mContext) {
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(initReceiver);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(trackReceiver);
    }

    /**
     * Mirrors startSync, but pairs initReceiver with trackReceiver on the track-story action
     * instead of syncReceiver on the sync-category action.
     */
    public final void startTracking(Context mContext, String syncTime, String scorePercentage) {

        LocalBroadcastManager instance =

                LocalBroadcastManager.getInstance(mContext.getApplicationContext());
        IntentFilter intentFilter = new IntentFilter(getPackagePrefix(mContext) + BroadcastConstant.Companion.getSVT_LIB_INIT());
        instance.registerReceiver(initReceiver, intentFilter);
        instance =

                LocalBroadcastManager.getInstance(mContext.getApplicationContext());

        intentFilter = new IntentFilter(getPackagePrefix(mContext) + BroadcastConstant.Companion.getSVT_LIB_TRACK_STORY());
        instance.registerReceiver(trackReceiver, intentFilter);
        sendInitIntent(mContext, syncTime, scorePercentage);
    }

    private StoryTracker() {
    }


}
