package com.android.viewerlib.utility;

import android.content.Context;
import android.provider.Settings;

/**
 * Identity of this device.
 */
public class DeviceInfo {

	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * The device's ANDROID_ID; null when the system has none.
	 */
	public String getSecureId() {
		// Read again on each call; callers must handle null.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
