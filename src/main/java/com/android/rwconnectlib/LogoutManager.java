/*
 * Coordinates sign-out for the library through one process-wide instance. init stores a context
 * and preference store, registers a SessionExpiredReceiver once per application context, and saves
 * the public keys if none are stored yet. logout then shows a spinner, posts the stored session
 * key to the session-destroy endpoint, signs out of Google and Facebook, and clears WebView
 * cookies. Server replies return through the RequestCallback methods, which match on the request
 * tag, dismiss the dialog and report to the last LogoutListener given. init must run first,
 * because the static key savers and the instance methods rely on the fields it sets.
 */
package com.android.rwconnectlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.api.RequestCallback;
import com.android.rwconnectlib.api.SessionRequestSender;
import com.android.rwconnectlib.api.StringPair;
import com.android.rwconnectlib.api.UserPreferences;
import com.android.rwconnectlib.auth.NetworkUtils;
import com.android.rwconnectlib.storage.PreferenceStore;
import com.facebook.login.LoginManager;
import com.facebook.FacebookSdk;

import java.util.HashMap;

import org.json.JSONObject;

public class LogoutManager implements RequestCallback {
	/**
	 * Set only by init. Used for toasts, cookie clearing, the destroy request and launching
	 * LoginActivity. The contexts passed to logout and checkSession do not replace it.
	 */
	private Context context;
	
	private static LogoutManager instance;
	
	
	private final String destroySessionUrl = "https://api.service.example/v2/user/session/destroy/";
	
	
	/**
	 * Static, so each init call overwrites it with that caller's application package name.
	 */
	public static String packageName;
	
	
	
	/**
	 * Holds a single listener. Each logout or checkSession call replaces it, so an earlier caller
	 * stops receiving results.
	 */
	private LogoutListener listener;
	
	/**
	 * Shared by all instances and null until the first init, so savePublicKey and saveApiPublicKey
	 * need init to have run.
	 */
	private static PreferenceStore preferences;

	/** The application on which init has registered the SessionExpiredReceiver. */
	private static Context sessionExpiredHost;
	
	
	
	/**
	 * Created anew by each logout call and dismissed by either callback for the destroy tag. It
	 * stays null before any logout, hence the null checks.
	 */
	private ProgressDialog progressDialog;
	
	public static LogoutManager getInstance() {
		if (instance == null) {
			instance = new LogoutManager();
		}
		return instance;
	}

	public LogoutManager() {}
	
	public interface LogoutListener{
		public void onStatusChanged(Boolean status);
		public void onResult(Boolean status);
	}
	
	
	// Hex-encoded RSA public keys, stored in preferences on init if not yet present
	private static String publicKey = 
		"30820122300d06092a864886f70d01010105000382010f003082010a0282010100955898322c04c5e9fdf700ef687485cee1b73ca6068a13e61fba7a8a46cbaa54bb0bcae7da80a0e93dd29c78ddcd8c399d785e7328146ef7c192026872cc3266dc25a8e907d6fdd56ebf2b9b373c9c28a56267e53063cb03e1f961764ee4594f00138fce40465baceed6cbc798ce3190d72d7843338ab7fe6798d3c272cb00184dabb43f012c8294c2ddc1ec51cdc8219e31093a34b4f02dab71dd666e4488f1d365ba001932b0145cfb72bee4ddcb71238b370cfa178ec6e9969808aec18af6bfa162a093ba093ef79e8dce88d17712ca0edb547ef19829eb0d7ed0a30af422fd3200eaa0980f6285fa119f26a57060bd652685dafab9c01754cdbc8d0153230203010001";
	
	private static String apiPublicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d3a2317ab9ab3ecc95db0b27bf3129bf477a0763b79c4a6f8bbbd6f38333e25550dd869d66d712bb845ed005c49e997035e4552698bb6317a02c202d6d8bbf40e57304311bf4d6db2aee4d2ac9bb40d70da022c07c2041392f2e82cfcc11cf3190799a75e1bffed925d58f9862b3df4affea40d033a6d769382f29dbd560bc68a20044e6dc3e6e439d7b993cd89dcd7116bf6a29d596463b506fb46afa18f500f5cc795b268d108c573f3da29806705eed6c271354ef3b14b9dafa7cd423e27815a220e3da7f8ece2fb9513bb9cebc6f2cd3070aaec39bd57b90c6661439cc46842e50f6c9be98982c6bbcf61e1eee67009d5643555e80569c73568d3e0024cd0203010001";
	
	/**
	 * Writes only when the stored value is null or empty, so a key already saved is kept. For
	 * example, a second init leaves the first stored key in place.
	 */
	public static void savePublicKey(String publicKey){
		if(preferences.getString("ralvotor.public.key.pref") == null || 
				preferences.getString("ralvotor.public.key.pref").isEmpty()){
			preferences.putString("ralvotor.public.key.pref", publicKey);
		}
	} 
	
	/**
	 * Same write-once rule as savePublicKey, under its own preference key.
	 */
	public static void saveApiPublicKey(String apiPublicKey){
		if(preferences.getString("ralvotor.api.public.key.pref") == null || 
				preferences.getString("ralvotor.api.public.key.pref").isEmpty()){
			preferences.putString("ralvotor.api.public.key.pref", apiPublicKey);
		}
	}
	
	/**
	 * Initializes the Facebook SDK with the stored context so that its LoginManager can log out
	 * right after.
	 */
	private void logOutSocial(){
		FacebookSdk.sdkInitialize(context);
		
		LoginManager.getInstance().logOut();
	}
	
	private void showToast(String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Creates the CookieSyncManager before using CookieManager, then removes all, expired and
	 * session cookies from WebView storage.
	 */
	private void clearCookies(){
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();
	}
	
	/**
	 * If reading the session key throws, the request is still sent, just without session_key. The
	 * tag given here is the one onResponse and onError match to finish the logout.
	 */
	private void requestSessionDestroy() {
		HashMap<String, String> params = new HashMap<String, String>(); 
		try {
			params.put("session_key", UserPreferences.getUserData(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		new SessionRequestSender(context, this).sendRequest(destroySessionUrl, "destroy.session.volley.tag", params);
	}

	public String getSessionKey(Context context){
		return UserPreferences.getUserData(context);
	}
	
	/**
	 * Registration compares application contexts by identity, so repeated init calls from the same
	 * app register the receiver only once. The key-saving calls keep any keys already stored.
	 */
	public void init(Context context, String googleClientId){
		this.context = context;
        preferences = new PreferenceStore(context, PreferenceStore.DEFAULT_PREFS);
        
        packageName = context.getApplicationContext().getPackageName();
        if (sessionExpiredHost != context.getApplicationContext()) {
            sessionExpiredHost = context.getApplicationContext();
            sessionExpiredHost.registerReceiver(new SessionExpiredReceiver(), new IntentFilter(SessionExpiredReceiver.ACTION));
        }
		
		saveApiPublicKey(apiPublicKey);
        savePublicKey(publicKey);
        
        // Shared slot that onResponse also overwrites from the rwconnect.load.config reply.
        StringPair.first = googleClientId;
	}
	
	
	@Override
	public void onError(VolleyError error, String tag) {
		if(tag.equalsIgnoreCase("rwconnect.load.config")){
			showToast("Please try later");
			return;
		}
		
		if(tag.equalsIgnoreCase("destroy.session.volley.tag")){
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			if(listener != null){
				listener.onResult(false);
			}
			return;
		}
	}

	
	/**
	 * Without a network it reports onStatusChanged(false) at once. With no stored session key it
	 * opens LoginActivity from the init context and reports nothing. With a key present it reports
	 * onStatusChanged(false).
	 */
	public void checkSession(LogoutListener listener, Context context){
		this.listener = listener;
		if(!NetworkUtils.isNetworkAvailable(context)){
			notifyResult(false);
			return;
		}

		if(getInstance().getSessionKey(context) == null){
			this.context.startActivity(new Intent(this.context, LoginActivity.class));
		}
		else{
			notifyResult(false);	
		}
	}
	
	@Override
	public void onReady() {
	}

	@Override
	public void onResponse(JSONObject response, String tag) {
		try {
			if(tag.equalsIgnoreCase("rwconnect.load.config")){
				if(response == null){
					showToast("Please try later");
					
				} else{
					// Both fields must be present. A missing one throws, so LoginActivity is not
					// started.
					StringPair.first = response.getString("google_client_id");
					StringPair.second = response.getString("app_name");
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
			
			else if(tag.equalsIgnoreCase("destroy.session.volley.tag")){
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Boolean status = false;
				// Success needs a status field that is true, and only then is user data cleared.
				// For example, {"status":false} keeps the stored session and gives
				// onResult(false).
				if(response != null && response.has("status") && response.getBoolean("status")){
					status = true;
					UserPreferences.clearUserData(context);
				}
				if(listener != null){
					listener.onResult(status);
				}
				
			}
			
			return;
		} catch (Exception e) {
			showToast("Please try later");
			return;
		}
	}
	
	
	/**
	 * Reports through onStatusChanged. onResult is used only for the destroy-session outcome.
	 */
	public void notifyResult(boolean status){
		if(listener != null){
			listener.onStatusChanged(status);
		}
	}
	
	/**
	 * The local sign-out steps run right after the request is queued and do not wait for its
	 * reply. So cookies and social sessions are cleared even when the server call fails. The
	 * dialog is cancelable, so the user can close it before the reply arrives.
	 */
	public void logout(LogoutListener listener, Context context){
		this.listener = listener;
		
		progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        progressDialog.setMessage("Logging out...");
        progressDialog.show();
        
		requestSessionDestroy();
		
		LoginActivity.signOutFromGoogle();
		
		logOutSocial();
		
		clearCookies();
	}
	
}
