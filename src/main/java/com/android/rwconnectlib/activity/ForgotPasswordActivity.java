/*
 * Runs a two-step password reset screen. First the user enters an email, and AuthPresenter is
 * asked to send a reset code. The screen then swaps to code and new-password fields, whose submit
 * asks AuthPresenter to update the password. The public onCodeSent, onRequestError,
 * onPasswordUpdated and onUpdateError methods handle the outcomes: each hides the progress bar,
 * switches the visible step and toasts where needed. The email from step one is kept in a field,
 * so updatePassword needs requestPassword to have stored one first.
 */
package com.android.rwconnectlib.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.rwconnectlib.Resources2;
import com.android.rwconnectlib.auth.AuthPresenter;
import com.android.rwconnectlib.auth.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
	
	private TextView emailField;
	private TextView codeField;
	private TextView passwordField;
	private TextView repasswordField;
	private ProgressBar progressBar;
	private AuthPresenter accountApi;
	/**
	 * Same object as context; onCreate sets both to this.
	 */
	private ForgotPasswordActivity activityInstance;
	private Context context;
	private Button submitButton;
	private Button submitCodeButton;
	/**
	 * Set by requestPassword and reused by updatePassword, so the update is sent for the address
	 * that asked for the code.
	 */
	private String email;
	private TextView codeMessageView;
	
	private void bindViews(){
		emailField = findViewById(Resources2.IdRes.et_email);
		codeField = findViewById(Resources2.IdRes.et_code);
		passwordField = findViewById(Resources2.IdRes.et_password);
		repasswordField = findViewById(Resources2.IdRes.et_repassword);
		progressBar = findViewById(Resources2.IdRes.pbProgressFull);
		submitButton = findViewById(Resources2.IdRes.btn_submit);
		submitCodeButton = findViewById(Resources2.IdRes.btn_submit_code);
		codeMessageView = findViewById(Resources2.IdRes.tv_code_message);
	}
	
	/**
	 * Step-two layout. It hides the email field and its button and shows the code message, code
	 * field, both password fields and their submit button.
	 */
	private void showCodeEntry(){
		progressBar.setVisibility(View.GONE);
		emailField.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		codeMessageView.setVisibility(View.VISIBLE);
		codeField.setVisibility(View.VISIBLE);
		passwordField.setVisibility(View.VISIBLE);
		repasswordField.setVisibility(View.VISIBLE);
		submitCodeButton.setVisibility(View.VISIBLE);
		submitCodeButton.setFocusable(true);
	}
	
	/**
	 * Step-one layout, the reverse of showCodeEntry. onCreate starts the screen here.
	 */
	private void showEmailEntry(){
		progressBar.setVisibility(View.GONE);
		emailField.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		codeMessageView.setVisibility(View.GONE);
		codeField.setVisibility(View.GONE);
		passwordField.setVisibility(View.GONE);
		repasswordField.setVisibility(View.GONE);
		submitCodeButton.setVisibility(View.GONE);
	}
	
	public void onCodeSent(){
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
		showCodeEntry();
	}
	
	/**
	 * Returns to the email step and toasts the response's message field. When the response is null
	 * or has no message, it toasts the generic text instead.
	 */
	public void onRequestError(JSONObject errorResponse){
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
		showEmailEntry();
		String message = "Please try later";
		if(errorResponse != null){
			try {
				message = errorResponse.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Ends the flow with a long toast and then closes the activity.
	 */
	public void onPasswordUpdated(){
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
		Toast.makeText(context, Resources2.StringRes.password_updated_text, Toast.LENGTH_LONG).show();
		showEmailEntry();
		finish();
	}
	
	/**
	 * Stays on the code step, so the user can correct the code or passwords without entering the
	 * email again.
	 */
	public void onUpdateError(JSONObject errorResponse){
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
		showCodeEntry();
		String message = "Please try later";
		if(errorResponse != null){
			try {
				message = errorResponse.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public void cancel(View view){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activityInstance = this;
		setContentView(Resources2.LayoutRes.forgot_password);
		bindViews();
		accountApi = new AuthPresenter(this);
		
		showEmailEntry();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * The toolbar home arrow acts as back; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Checks stop at the first failure, in this order: network, empty email, then format through
	 * AuthPresenter.isValidEmail. Only a valid address hides the button and shows progress, which
	 * blocks a second submit while the request runs.
	 */
	public void requestPassword(View view){
		if(!NetworkUtils.isNetworkAvailable(activityInstance)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before validation, so a rejected entry still replaces the earlier email.
		email = emailField.getText().toString().trim();
		
		if(email == null || email.isEmpty()){
			emailField.setError(Html.fromHtml("<font color='red'>Enter email</font>"));
			emailField.requestFocus();
			return;
		}
		
		if(!AuthPresenter.isValidEmail(email)){
			emailField.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
			emailField.requestFocus();
			return;
		}
		
		submitButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		accountApi.requestNewPassword(email);
	}
	
	/**
	 * Validates in order: network, a stored email, code, password, then the repeated password.
	 */
	public void updatePassword(View view){
		if(!NetworkUtils.isNetworkAvailable(activityInstance)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			return;
		}
		if(email == null || email.isEmpty()){
			Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String code = codeField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		String repassword = repasswordField.getText().toString().trim();
		
		if(code == null || code.isEmpty()){
			codeField.setError(Html.fromHtml("<font color='red'>Enter code</font>"));
			codeField.requestFocus();
			return;
		}
		
		if(password == null || password.isEmpty()){
			passwordField.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
			passwordField.requestFocus();
			return;
		}
		
		// For example, password abc with repeat abd gives "Passwords must match", while an empty
		// repeat gives "Enter password again".
		if(repassword == null || repassword.isEmpty() || !repassword.equals(password)){
			String errorMessage = "";
			if(!repassword.isEmpty() && !repassword.equals(password)){
				errorMessage = "Passwords must match";
			}else{
				errorMessage = "Enter password again";
			}
			repasswordField.setError(Html.fromHtml("<font color='red'>"+errorMessage+"</font>"));
			repasswordField.requestFocus();
			return;
		}
		
		// Hides the submit button while the update runs. onUpdateError shows it again through
		// showCodeEntry.
		submitCodeButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		accountApi.updatePassword(email, code, password);
	}
	
}
