/*
 * Runs the sign-in screen: an email form that switches between login and register modes, plus
 * Google and Facebook login buttons. Both provider buttons end in loginWithProvider, which passes
 * the provider's token to AuthPresenter.startSession; the email form calls AuthPresenter.login or
 * register instead. The presenter reports back through the public onTokenReceived and
 * on...Response callbacks, which dismiss the shared progressDialog before acting on the result. A
 * received session key goes to saveSessionAndFinish, which stores it in UserPreferences, notifies
 * LogoutManager and closes the screen. onCreate and onResume also close the screen when user data
 * is already stored.
 */
package com.android.rwconnectlib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.rwconnectlib.LogoutManager;
import com.android.rwconnectlib.R;
import com.android.rwconnectlib.api.UserPreferences;
import com.android.rwconnectlib.auth.AuthPresenter;
import com.android.rwconnectlib.auth.NetworkUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers 3 options:
 * 1. login with google
 * 2. login with facebook
 * 3. register / login with email/password
 */

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private Button loginButton;
	private Button registerButton;
	private EditText confirmCodeField;
	private EditText emailField;
	private TextView loginTab;
	private TextView registerTab;
	private EditText passwordField;
	private EditText repasswordField;
	private Button submitCodeButton;
	private SignInButton googleSignInButton;
	private CallbackManager callbackManager;
	private LoginButton fbLoginButton;
	private ProgressDialog progressDialog;
	private String provider;
	private Context context;
	private LinearLayout signInContainer;
	private LinearLayout confirmContainer;
	private TextView termsText;

	/**
	 * Set to this in onCreate. It serves as the Context for the progress dialog, and the inner
	 * GoogleTokenTask uses it to fetch tokens and start activities.
	 */
	private LoginActivity activity;
	private String accountName;
	private ConnectionResult connectionResult;
	/**
	 * Request code for the Google sign-in intent. onActivityResult parses a Google account only
	 * when the result carries this code.
	 */
	private final int RC_SIGN_IN = 12345;
	private String serverClientId;
	public final String googleClientIdWeb = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
	public final String googleClientIdAndroid = "YOUR_ANDROID_CLIENT_ID.apps.googleusercontent.com";

	/**
	 * Static, so it is shared by every instance of the screen. signOutFromGoogle acts on it only
	 * while it is non-null and connected.
	 */
	private static GoogleApiClient googleApiClient;
	private GoogleSignInClient googleSignInClient;
	private AuthPresenter authClient;
	/**
	 * Read from the "load_home" intent extra in onCreate, and false when the extra is absent.
	 */
	private boolean loadHome;
	/**
	 * Set from the validated email field by onLoginClick and onRegisterClick. getVerificationCode
	 * and onConfirmCodeSubmit reuse it. saveSessionAndFinish stores it, or
	 * AuthPresenter.loggedInEmail when it is null or empty.
	 */
	String email;

	/**
	 * A null account shows a retry toast and starts nothing. Otherwise the account's ID token is
	 * sent as a "google" login.
	 */
	private void handleSignInAccount(GoogleSignInAccount account) {
		if (account == null) {
			Toast.makeText(this, "Please try later ", Toast.LENGTH_SHORT).show();
			return;
		}

		loginWithProvider("google", account.getIdToken());
	}

	/**
	 * Walks the button's children, sets the text of the first TextView it finds and stops there.
	 * If the button has no TextView child, nothing changes.
	 */
	private void setSignInButtonText(SignInButton googleSignInButton, String text) {
		for (int i = 0; i < googleSignInButton.getChildCount(); i++) {
			View v = googleSignInButton.getChildAt(i);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setText(text);
				return;
			}
		}
	}

	/**
	 * getResult rethrows a failed sign-in as ApiException. That case gets the same retry toast as
	 * a null account.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> task) {
		try {
			GoogleSignInAccount account = task.getResult(ApiException.class);
			handleSignInAccount(account);
		} catch (ApiException e) {
			// Google Sign In failed, update UI appropriately
			Toast.makeText(this, "Please try later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles Login using auth token provided by given provider
	 *
	 * @param provider - name of provider (google/facebook)
	 * @param token    - authentication token received from given provider
	 */

	private void loginWithProvider(final String provider, final String token) {
		this.provider = provider;
		// The dialog is created in initViews, so this check covers any call made before it exists.
		if (progressDialog != null) {
			progressDialog.setMessage("Logging in...");
			progressDialog.show();
		}
		authClient.startSession(token, this.provider);
	}

	/**
	 * Signs out from google if the api client is connected
	 */

	public static void signOutFromGoogle() {
		// Clearing the default account and then reconnecting makes the next Google sign-in ask for
		// an account again instead of reusing the old one.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.clearDefaultAccountAndReconnect();
			googleApiClient.disconnect();
			googleApiClient.connect();
		}
	}

	private void initViews() {
		googleSignInButton = findViewById(R.id.btn_login_gmail);
		googleSignInButton.setSize(0);
		googleSignInButton.setOnClickListener(this);

		fbLoginButton = findViewById(R.id.btn_login_fb);
		emailField = findViewById(R.id.et_email);
		passwordField = findViewById(R.id.et_password);
		repasswordField = findViewById(R.id.et_repassword);
		loginButton = findViewById(R.id.btn_login);
		registerButton = findViewById(R.id.btn_register);
		loginTab = findViewById(R.id.tv_login);
		registerTab = findViewById(R.id.tv_register);
		signInContainer = findViewById(R.id.ll_signin_container);
		confirmContainer = findViewById(R.id.ll_confirm_container);
		confirmCodeField = findViewById(R.id.et_confirmation_code);
		submitCodeButton = findViewById(R.id.btn_submit_confirm_code);
		termsText = findViewById(R.id.tv_terms_conditions);
		// Must run after the button is looked up, because it searches the button's inflated
		// children.
		setSignInButtonText(googleSignInButton, "Log in with Google");
		// Built on activity, so onCreate must assign activity before it calls initViews.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Each field clears the red error that validation placed on it once the user taps it.
		confirmCodeField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCodeField.setError(null);

			}
		});
		emailField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailField.setError(null);

			}
		});
		passwordField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.setError(null);

			}
		});
		repasswordField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repasswordField.setError(null);

			}
		});
	}

	/**
	 * Login mode: clears email and password and their errors, hides the re-password field and the
	 * register button, and shows the register tab so the user can switch modes. It also hides the
	 * confirmation container.
	 */
	private void showLoginForm() {
		emailField.setText("");
		passwordField.setText("");
		passwordField.setError(null);
		emailField.setError(null);
		repasswordField.setVisibility(View.GONE);
		registerButton.setVisibility(View.GONE);
		loginTab.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
		registerTab.setVisibility(View.VISIBLE);
		confirmContainer.setVisibility(View.GONE);

	}

	/**
	 * Register mode mirrors showLoginForm. It also clears and shows the re-password field and
	 * offers the login tab instead of the register tab.
	 */
	private void showRegisterForm() {
		emailField.setText("");
		passwordField.setText("");
		passwordField.setError(null);
		emailField.setError(null);
		repasswordField.setVisibility(View.VISIBLE);
		repasswordField.setText("");
		repasswordField.setError(null);
		registerButton.setVisibility(View.VISIBLE);
		loginTab.setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.GONE);
		registerTab.setVisibility(View.GONE);
		confirmContainer.setVisibility(View.GONE);
	}

	/**
	 * With no client id, googleSignInClient stays null. A tap on the Google button then shows
	 * "Google client id not found" instead of starting sign-in.
	 */
	private void initGoogleSignIn() {
		serverClientId = getServerClientId();
		if (serverClientId == null || TextUtils.isEmpty(serverClientId))
			//Client id not found
			return;
		// requestIdToken makes the signed-in account carry the ID token that handleSignInAccount
		// forwards to the server.
		googleSignInClient =
				GoogleSignIn.getClient(
						this,
						new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
								.requestIdToken(serverClientId)
								.requestEmail()
								.build());
	}

	/**
	 * Swaps the whole sign-in area for the code entry area. onLoginResponse (code 1502) and
	 * onRegisterCodeSent both call it.
	 */
	private void showConfirmContainer() {
		signInContainer.setVisibility(View.GONE);
		confirmContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests the "email" read permission. A successful login forwards the Facebook access token
	 * as a "facebook" login. Cancel and error leave the screen unchanged.
	 */
	private void initFacebookLogin() {
		fbLoginButton.setReadPermissions("email");
		// The callback manager only receives results because onActivityResult forwards every
		// result to it.
		callbackManager = CallbackManager.Factory.create();
		fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {

				AccessToken accessToken = loginResult.getAccessToken();
				String token = accessToken.getToken();
				loginWithProvider("facebook", token);

			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});
	}

	/**
	 * The client id comes from the static StringPair.first.
	 */
	private String getServerClientId() {
		return com.android.rwconnectlib.api.StringPair.first;
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Fetches an OAuth access token for accountName off the main thread. It then hands the token
	 * to loginWithProvider on the main thread.
	 */
	class GoogleTokenTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchGoogleToken((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			onTokenFetched((String) o);
		}

		protected String fetchGoogleToken(Void... params) {
			try {
				// Returns null without calling Google when no account name is set. onTokenFetched
				// then ignores the result.
				if (accountName == null) {
					//Not logged in
					return null;
				}

				Bundle appActivities = new Bundle();
				String scopes = "oauth2:server:client_id:" + serverClientId + ":api_scope: https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
				String codes = "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
				// getToken blocks while it contacts Google, which is why this runs in
				// doInBackground.
				return GoogleAuthUtil.getToken(
						activity, accountName, codes);

			} catch (UserRecoverableAuthException userAuthEx) {
				// This error is recoverable so we need to show UI to the user
				// , then call again.
				activity.startActivityForResult(
						userAuthEx.getIntent(), 5);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onTokenFetched(String idToken) {
			if (idToken != null) {
				loginWithProvider("google", idToken);
			}
		}

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Starts a token fetch each time the Google API client connects.
		new GoogleTokenTask().execute(new Void[0]);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Only stored; no other code in this class reads it.
		this.connectionResult = connectionResult;
	}

	/**
	 * Called with the session key received after authentication
	 */

	public void onTokenReceived(String udid) {

		// A null key just closes the dialog. A non-null key finishes the login.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (udid != null) {
			saveSessionAndFinish(udid);
		}
	}

	/**
	 * Shows the error of a failed login
	 */

	public void onLoginResponse(JSONObject response) {
		// Starts with code 1202 and a generic message. A missing or unreadable field keeps its
		// default; if "code" fails to parse, the message keeps its default too. Codes 1501 and
		// 1503 mark the email field; 1502 opens code entry; 1504 marks the password field. Any
		// other code, including the default 1202, shows the message in a snackbar.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		String message = "Error in login";
		int resultCode = 1202;
		if (response != null) {
			try {
				resultCode = response.getInt("code");
				message = response.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resultCode != 1501 && resultCode != 1503) {
			if (resultCode == 1502) {
				Snackbar.make(emailField, R.string.enter_register_code_text,
						Snackbar.LENGTH_LONG).show();
				showConfirmContainer();
			} else if (resultCode == 1504) {
				passwordField.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
				passwordField.requestFocus();
			} else
				Snackbar.make(emailField, message,
						Snackbar.LENGTH_LONG).show();
		} else {
			emailField.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
			emailField.requestFocus();
		}

	}

	/**
	 * A null key only dismisses the dialog. Otherwise old user data is cleared before the new key
	 * and email are written, so no earlier session survives. Then it reports success to
	 * LogoutManager and closes the screen.
	 */
	public void saveSessionAndFinish(String sessionKey) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (sessionKey != null) {
			if (email == null || email.isEmpty()) {
				email = AuthPresenter.loggedInEmail;
			}
			UserPreferences.clearUserData(context);
			UserPreferences.saveUserData(context, sessionKey);
			UserPreferences.saveUserEmail(context, email);
			LogoutManager.getInstance().notifyResult(true);
			finish();
		}

	}

	/**
	 * Shows the error of a failed registration
	 */

	public void onRegisterResponse(JSONObject response) {
		// Defaults to code 1501, which falls into the snackbar branch. Only 1506 marks the email
		// field.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		String message = "Error in registering";
		int resultCode = 1501;
		if (response != null) {
			try {
				resultCode = response.getInt("code");
				message = response.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resultCode == 1506) {
			emailField.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
			emailField.requestFocus();
		} else
			Snackbar.make(emailField, message,
					Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Defaults to code 1202 and shows it in a snackbar. Only 1507 puts the message on the
	 * confirmation code field.
	 */
	public void onConfirmResponse(JSONObject response) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		String message = "Error in confirming account";
		int resultCode = 1202;
		if (response != null) {
			try {
				resultCode = response.getInt("code");
				message = response.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (resultCode == 1507) {
			confirmCodeField.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
			confirmCodeField.requestFocus();
		} else
			Snackbar.make(emailField, message,
					Snackbar.LENGTH_LONG).show();

	}

	/**
	 * Uses only the response's "message", so every outcome ends in a snackbar.
	 */
	public void onCodeRequestResponse(JSONObject response) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		String message = "Error in getting confirmation code";
		if (response != null) {
			try {
				message = response.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Snackbar.make(emailField, message,
				Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Reached after a registration that needs confirmation, and moves the user to code entry.
	 */
	public void onRegisterCodeSent() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		Snackbar.make(emailField, R.string.enter_register_code_text,
				Snackbar.LENGTH_LONG).show();
		showConfirmContainer();
	}

	/**
	 * Requests a verification code for the entered email
	 */

	public void getVerificationCode(View view) {
		// email is set only after a login or register attempt, so before either this does nothing.
		if (email != null) {
			progressDialog.setMessage("Requesting confirmation code...");
			progressDialog.show();
			authClient.sendVerificationMail(email);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		// Being offline only shows a toast and reports failure; the screen still loads.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			LogoutManager.getInstance().notifyResult(false);
		}

		// finish() does not return from onCreate, so the layout and all login setup below still
		// run.
		if (UserPreferences.getUserData(context) != null) {
			LogoutManager.getInstance().notifyResult(false);
			finish();
		}

		// Runs before setContentView inflates the layout that holds the Facebook LoginButton.
		FacebookSdk.sdkInitialize(context);
		setContentView(R.layout.login);
		authClient = new AuthPresenter(activity);
		Intent intent = getIntent();
		loadHome = intent.getBooleanExtra("load_home", false);
		// initViews must come first, because showLoginForm and initFacebookLogin use the views it
		// looks up.
		initViews();
		showLoginForm();
		initGoogleSignIn();
		initFacebookLogin();
	}

	@Override
	public void onClick(View v) {
		// The Facebook and terms views only get a network check here. The Facebook case shows the
		// progress dialog and then falls through to the id checks below.
		if (v == fbLoginButton) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				//Show no Network UI and return if internet is not available
				Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();

				return;

			}
			progressDialog.setMessage("Connecting with facebook...");
			progressDialog.show();
		} else if (v == termsText) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		int id = v.getId();
		// The Google button is matched by id. Sign-in starts only when the device is online and
		// googleSignInClient exists.
		if (id == R.id.btn_login_gmail) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				if (googleSignInClient != null) {
					Intent signInIntent = googleSignInClient.getSignInIntent();
					startActivityForResult(signInIntent, RC_SIGN_IN);
				} else {
					Toast.makeText(context, "Google client id not found", Toast.LENGTH_SHORT).show();
				}
			} else
				Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
		}
		// The tabs switch between login and register mode.
		if (v == loginTab)
			showLoginForm();
		else if (v == registerTab)
			showRegisterForm();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Being offline only shows a toast; the result is still processed.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
		}

		// Every result goes to the Facebook callback manager first. Only RC_SIGN_IN results are
		// also read as a Google sign-in.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}

	}

	@Override
	public void onBackPressed() {
		dismissProgress();
		super.onBackPressed();

	}

	/**
	 * Submits entered verification code,for validity of entered confirmation code
	 */

	public void onConfirmCodeSubmit(View view) {

		// Being offline shows a snackbar but does not stop the submission below.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Snackbar.make(fbLoginButton,
					"" + "No Network", Snackbar.LENGTH_LONG).show();
		}
		String code = confirmCodeField.getText().toString().trim();
		if (code == null || code.isEmpty()) {
			confirmCodeField.setError(Html.fromHtml("<font color='red'>" + "Enter confirmation code" + "</font>"));
			confirmCodeField.requestFocus();
			return;
		}
		// The code is checked against the email from the earlier login or register attempt. If
		// email is null, nothing is sent.
		if (email != null) {
			progressDialog.setMessage("Confirming account...");
			progressDialog.show();
			authClient.confirmAccount(email, code);
		}
	}

	/**
	 * Starts Login operation for login via email/username
	 */

	public void onLoginClick(View view) {
		// Checks run in order: email format, then a non-empty password, then the network. The
		// first failure marks its field or shows a toast, then returns.
		String username = emailField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		if (!AuthPresenter.isValidEmail(username)) {
			emailField.setError(Html.fromHtml("<font color='red'>" + "Invalid email" + "</font>"));
			emailField.requestFocus();

			return;
		}
		if (password == null || password.isEmpty()) {
			passwordField.setError(Html.fromHtml("<font color='red'>" + "Enter password" + "</font>"));
			passwordField.requestFocus();

			return;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();

			return;
		}
		// Any dialog still showing is dismissed before the dialog is reused with a new message.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Stored before the request so the confirmation step and saveSessionAndFinish know which
		// account is in use.
		email = username;
		progressDialog.setMessage("Logging in...");
		progressDialog.show();
		authClient.login(username, password);
	}

	/**
	 * Handles register operation while registration with email/username
	 */

	public void onRegisterClick(View view) {
		String username = emailField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		String rePassword = repasswordField.getText().toString().trim();
		if (!AuthPresenter.isValidEmail(username)) {
			emailField.setError(Html.fromHtml("<font color='red'>" + "Invalid email" + "</font>"));
			emailField.requestFocus();

			return;
		}
		if (password == null || password.isEmpty()) {
			passwordField.setError(Html.fromHtml("<font color='red'>" + "Enter password" + "</font>"));
			passwordField.requestFocus();

			return;
		}
		// A mismatch shows "Passwords must match". For example, "abc" and "abd" fail here even
		// though both are non-empty.
		if (rePassword == null || rePassword.isEmpty() || !rePassword.equals(password)) {
			String message = "";
			if (!rePassword.equals(password))
				message = "Passwords must match";
			else
				message = "Confirm password";
			repasswordField.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
			repasswordField.requestFocus();

			return;
		}

		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();

			return;
		}
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		email = username;
		progressDialog.setMessage("Logging in...");
		progressDialog.show();
		// Both the password and its repeat are sent to the presenter.
		authClient.register(username, password, rePassword);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the screen if a session was stored while it was in the background.
		if (UserPreferences.getUserData(context) != null) {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Opens ForgotPasswordActivity only when online; otherwise shows a "No Network" toast.
	 */
	public void showForgotPwdDialog(View view) {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			Intent forgotPasswordReturnIntent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(forgotPasswordReturnIntent);
		} else
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the spinner whenever the screen leaves the foreground. Later callbacks check
		// isShowing, so dismissing again is harmless.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it is not left showing after the activity is destroyed.
		dismissProgress();
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

}
