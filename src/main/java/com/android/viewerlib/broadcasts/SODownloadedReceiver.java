/*
 * Opens Dialog_MsgBoxActivity for the volume id carried by the broadcast.
 */
package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.activity.Dialog_MsgBoxActivity;
import com.android.viewerlib.utility.ViewerLog;

public class SODownloadedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ViewerLog.debugTagged(getClass().getName(), "onReeceive >>");
		// The id is forwarded unchanged under the same volume_id extra name.
		String volume_id = intent.getExtras().getString("volume_id");
		Intent i = new Intent(context, Dialog_MsgBoxActivity.class);
		i.putExtra("volume_id", volume_id);
		// A receiver's context is not an Activity, so NEW_TASK is required to start an activity
		// from it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

	}

}
