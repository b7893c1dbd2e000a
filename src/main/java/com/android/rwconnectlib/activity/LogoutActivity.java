/*
 * Logs the user out as soon as it opens. It shows a spinner and asks AuthPresenter to log out. The
 * presenter calls onLogoutComplete, which clears stored user data only on success and then closes
 * the screen.
 */
package com.android.rwconnectlib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.rwconnectlib.api.UserPreferences;
import com.android.rwconnectlib.auth.AuthPresenter;

public class LogoutActivity extends Activity {
	private Context context;
	private ProgressDialog progressDialog;

	private void startLogout() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Logging out...");
		progressDialog.show();
		new AuthPresenter(this).logout();
	}

	/**
	 * A failed logout keeps the stored user data and shows a retry toast. The screen closes either
	 * way.
	 */
	public void onLogoutComplete(Boolean success) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (success) {
			UserPreferences.clearUserData(context);
			Toast.makeText(context, "logged out", Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		startLogout();
	}

}
