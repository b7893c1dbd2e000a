/*
 * Runs UserProfileLoader.loadProfile off the main thread as an AsyncTask built with the given
 * context.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.os.AsyncTask;

public class ProfileLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private String tag = "com.android.viewerlib.downloadmanager.AsyncProfileLoader";
    public ProfileLoadTask(Context context) {
        this.context = context;
    }
    /**
     * Always returns null, so the task's Boolean result carries no success value.
     */
    protected Boolean loadProfile(Void... arg0) {
        UserProfileLoader profileLoader = new UserProfileLoader(context);
        profileLoader.loadProfile();
        return null;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return loadProfile(voids);
    }

}
