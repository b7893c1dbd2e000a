package com.android.rwconnectlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.api.UserPreferences;

/**
 * Receives the "android.SessionExpiredReceiver" broadcast that screens send when the server answers
 * that the session has expired (error 1001): the stored session is dropped, as a logout does once the
 * server has ended it, and the login screen opens, as checkSession does when there is no session.
 * LogoutManager.init registers it.
 */
public class SessionExpiredReceiver extends BroadcastReceiver {
	/**
	 * Clear the session first, so the login screen opens with no stored user.
	 */
	public static final String ACTION = "android.SessionExpiredReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		UserPreferences.clearUserData(context);
		// A receiver's context is not an activity, so starting one needs FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
