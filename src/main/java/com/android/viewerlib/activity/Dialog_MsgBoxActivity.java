/*
 * Shows an alert dialog on top of this activity and uses the dialog's outcome to leave the screen.
 * Open passes the volume id to ViewerSettings.openVolume as a "pdf" volume. Open, Later and a
 * cancel by back press or outside touch all finish the activity, so it does not stay open after
 * the dialog closes.
 */
package com.android.viewerlib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.viewerlib.ViewerSettings;

/**
 * Shown once the HD viewer's library has been downloaded: offers to open the volume in "volume_id"
 * with it.
 */
public class Dialog_MsgBoxActivity extends Activity {

    /**
     * This is null when the starting intent has no "volume_id" extra, and it is passed to
     * openVolume unchanged.
     */
    private String volumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        volumeId = getIntent().getStringExtra("volume_id");
        new AlertDialog.Builder(this)
                .setTitle("HD viewer ready")
                .setMessage("The HD viewer has been downloaded. Open this volume in HD now?")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewerSettings.getInstance().openVolume(Dialog_MsgBoxActivity.this, "pdf", volumeId, false);
                        // finish runs after openVolume, so this screen leaves the back stack
                        // instead of showing again when the user goes back.
                        finish();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A back press or a touch outside the dialog cancels it without either
                        // button. Finishing here stops the bare activity from staying on screen.
                        finish();
                    }
                })
                .show();
    }
}
