// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (a jar on no Maven
// repository). The only result here is SERVICE_MISSING: there is no YouTube app to play in. Like
// the real one, it counts as recoverable, and its dialog says so.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return true;
    }

    /**
     * The request code is ignored, so this dialog only shows a message and starts no recovery.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is not installed on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
