package com.android.viewerlib.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.viewerlib.ViewerSettings;

/**
 * Asks the reader to rate the app once the viewer has been opened a few times, unless rating is
 * switched off or the reader already rated or declined.
 */
public class RatingHelper {

	private static final String launchCountKey = "rating_launch_count";
	private static final String ratingDoneKey = "rating_done";
	/**
	 * The prompt shows from the third counted launch on.
	 */
	private static final int launchesBeforePrompt = 3;

	private Activity activity;
	private PreferencesStore preferences;

	public RatingHelper(Activity activity) {
		this.activity = activity;
		this.preferences = new PreferencesStore(activity);
	}

	/**
	 * Counts one more opening of the viewer; an unset count reads as 1.
	 */
	public void trackLaunch() {
		// With the count unset, the first call stores 2 and the second 3, so the prompt can show
		// after two launches.
		preferences.setInt(launchCountKey, preferences.getInt(launchCountKey) + 1);
	}

	public void showRateDialog() {
		// Any one of these keeps the dialog hidden.
		if (!ViewerSettings.getInstance().isRatingEnabled() || preferences.getBoolean(ratingDoneKey)
				|| preferences.getInt(launchCountKey) < launchesBeforePrompt) {
			return;
		}
		// Later only closes the dialog; the done flag stays unset, so the prompt comes back on a
		// later call.
		new AlertDialog.Builder(activity)
				.setTitle("Rate " + ViewerSettings.getInstance().getAppName())
				.setMessage("If you enjoy reading here, please take a moment to rate the app.")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Set before leaving for the store, so the prompt is not shown again.
						preferences.setBoolean(ratingDoneKey, true);
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.setBoolean(ratingDoneKey, true);
					}
				})
				.show();
	}
}
