package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.comscore.Analytics;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Counts lifecycle callbacks across all activities; the app counts as in the foreground while
 * resumes outnumber pauses and as visible while starts outnumber stops.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private int resumedCount;
    private int pausedCount;
    private int startedCount;
    private int stoppedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

        boolean isInForeground = false;

        pausedCount++;

        // True once pauses catch up with resumes, i.e. no activity is resumed any more, as on
        // each pause; comScore then gets one exit for the enter of each resume.
        if (resumedCount<=pausedCount) {

            try {
                Analytics.notifyExitForeground();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Resumes and pauses stay paired per activity, so this is false whenever no activity is
        // resumed.
        isInForeground = 	resumedCount > pausedCount;

        Log.w("test", "application is in foreground: " + isInForeground);


    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;

        // Called on every resume, not just the first, so comScore gets one enter per activity
        // resume.
        try {Analytics.notifyEnterForeground();}catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;

        boolean isVisible = false;
        isVisible = startedCount > stoppedCount;
        Log.w("test", "application is visible: " + isVisible);

        // True once stops catch up with starts, i.e. no activity is visible and the app has left
        // the foreground (the next activity starts before the last one stops); the last
        // breaking-news send time is then copied to the key read later.
        if (startedCount<=stoppedCount) {
            String breakingSentOn = Helper.getStringPreference(activity, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
            Helper.putStringPreference(activity, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved", breakingSentOn);
        }
    }
}
