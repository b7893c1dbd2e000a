/*
 * Drives account flows for the login, logout and forgot-password screens. Each public action
 * builds a parameter map and posts it through one SessionRequestSender under a fixed tag;
 * onResponse or onError later routes the reply back to a screen by that tag. Which screen field is
 * set depends on the constructor used, so a flow is served only by a presenter built for the
 * screen that handles its tag. Logout also clears local sign-in state from Google, Facebook and
 * the web cookie store, and a successful session start records the account email in a static
 * field.
 */
package com.android.rwconnectlib.auth;

import android.content.Context;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.VolleyError;
import com.android.rwconnectlib.activity.ForgotPasswordActivity;
import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.activity.LogoutActivity;
import com.android.rwconnectlib.api.RequestCallback;
import com.android.rwconnectlib.api.SessionRequestSender;
import com.android.rwconnectlib.api.UserPreferences;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter implements RequestCallback{

    /**
     * Set only when a session start succeeds. It is shared across all instances and is not cleared
     * by logout.
     */
    public static String loggedInEmail;

    private final Context context;
    private ForgotPasswordActivity forgotPasswordActivity;
    private LoginActivity loginActivity;
    private LogoutActivity logoutActivity;
    /**
     * Created in each constructor, and creating it triggers the empty onReady callback.
     */
    private final SessionRequestSender requestSender;

    /**
     * Endpoints readable by other classes. The password reset endpoint is written inline in
     * updatePassword instead.
     */
    public final String
            sessionStartUrl = "https://api.accounts.example/v2/user/session/start/",
            loginUrl = "https://api.accounts.example/v2/user/account/login/",
            registerUrl = "https://api.accounts.example/v2/user/account/register/",
            confirmUrl = "https://api.accounts.example/v2/user/account/confirm/",
            verificationCodeUrl = "https://api.accounts.example/v2/user/account/getverificationcode/",
            requestPasswordUrl = "https://api.accounts.example/v2/user/account/requestnewpassword";

    /**
     * Fixed values sent with login, registration, confirmation and session start. startSession
     * sends its own provider argument instead, because that parameter shadows this field.
     */
    private final String
            provider = "nativeaccount",
            os = "Linux",
            client = "android",
            sessionDestroyUrl = "https://api.accounts.example/v2/user/session/destroy/";

    /**
     * Each constructor fills in just one of the three screen fields and leaves the other two null.
     * This instance can therefore only serve the tags handled by that screen.
     */
    public AuthPresenter(LoginActivity loginActivity){
        this.context = loginActivity;
        this.loginActivity = loginActivity;
        requestSender = new SessionRequestSender(this.context, this);
    }

    public AuthPresenter(LogoutActivity logoutActivity){
        this.context = logoutActivity;
        this.logoutActivity = logoutActivity;
        requestSender = new SessionRequestSender(this.context, this);
    }

    public AuthPresenter(ForgotPasswordActivity forgotPasswordActivity){
        this.context = forgotPasswordActivity;
        this.forgotPasswordActivity = forgotPasswordActivity;
        requestSender = new SessionRequestSender(this.context, this);
    }

    /**
     * Posts the stored session key under the destroy tag; the reply reaches the logout screen
     * through onLogoutComplete.
     */
    private void destroySession(){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("session_key", UserPreferences.getUserData(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestSender.sendRequest(sessionDestroyUrl, "destroy.session.volley.tag", params);
    }

    /**
     * Null or empty input is rejected before the pattern runs. Otherwise the whole string must
     * match Android's email pattern, so surrounding spaces fail.
     */
    public static boolean isValidEmail(String target) {
        return !(target == null || target.isEmpty())
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    private void logoutFacebook(){
        // Initialises the Facebook SDK with this context before its LoginManager is used to log
        // out.
        FacebookSdk.sdkInitialize(context);
        LoginManager.getInstance().logOut();
    }

    private void clearCookies(){
        // Creates a CookieSyncManager instance before CookieManager is used, as older Android
        // versions require. Removal then covers all cookies, then expired ones, then session ones.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager;
        cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();
    }

    /**
     * The destroy request is only queued here and completes later. The local sign-outs run at
     * once, so they finish before the server reply reaches onLogoutComplete.
     */
    public void logout(){
        destroySession();
        LoginActivity.signOutFromGoogle();
        logoutFacebook();
        clearCookies();
    }

    @Override
    public void onError(VolleyError error, String tag){
        if(tag.equalsIgnoreCase("do.login.volley.tag")){
            loginActivity.onLoginResponse(null);
        }else if(tag.equalsIgnoreCase("do.register.volley.tag")){
            loginActivity.onRegisterResponse(null);
        }else if(tag.equalsIgnoreCase("start.session.volley.tag")){
            loginActivity.saveSessionAndFinish(null);
        }else if(tag.equalsIgnoreCase("do.confirm.volley.tag")){
            loginActivity.onConfirmResponse(null);
        }else if(tag.equalsIgnoreCase("send.verification.mail.volley.tag")){
            loginActivity.onCodeRequestResponse(null);
        }else if(tag.equalsIgnoreCase("request.password.volley.tag")){
            forgotPasswordActivity.onRequestError(null);
        } else if(tag.equalsIgnoreCase("update.password.volley.tag")){
            forgotPasswordActivity.onUpdateError(null);
        } else if(tag.equalsIgnoreCase("destroy.session.volley.tag")) {
            logoutActivity.onLogoutComplete(false);
        }
    }

    /**
     * Replies arrive under the verification tag and go to the login screen.
     */
    public void sendVerificationMail(String email){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("email", email);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestSender.sendRequest(verificationCodeUrl, "send.verification.mail.volley.tag", params);
    }

    public void startSession(String access_token, String provider){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("provider", provider);
            params.put("access_token", access_token);
            params.put("os", os);
            params.put("client", client);
            // Google sign-ins add a version field. The comparison ignores case, so "Google" also
            // qualifies.
            if (provider.equalsIgnoreCase("google")) {
                params.put("google_signin_version", "2018-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestSender.sendRequest(sessionStartUrl, "start.session.volley.tag", params);
    }

    /**
     * Both passwords are sent as given; nothing here compares them.
     */
    public void register(String email, String pass, String re_pass){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("email", email);
            params.put("password", pass);
            params.put("re_password", re_pass);
            params.put("provider", provider);
            params.put("os", os);
            params.put("client", client);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestSender.sendRequest(registerUrl, "do.register.volley.tag", params);
    }

    @Override
    public void onReady(){

    }

    @Override
    public void onResponse(JSONObject jObject, String tag){
        try {
            if (tag.equalsIgnoreCase("do.login.volley.tag")) {
                if (jObject != null && jObject.has("status")
                        && jObject.getBoolean("status")) {
                    // On login success the session key is passed to the login screen rather than
                    // stored here.
                    String session_key = jObject.getString("session_key");
                    loginActivity.onTokenReceived(session_key);
                } else {
                    JSONObject errorJson = null;
                    if (jObject.has("error")) {
                        errorJson = jObject.getJSONObject("error");
                    }
                    loginActivity.onLoginResponse(errorJson);
                }
            } else if (tag.equalsIgnoreCase("do.register.volley.tag")) {
                if (jObject != null && jObject.has("status")
                        && jObject.getBoolean("status")) {
                    loginActivity.onRegisterCodeSent();
                } else {
                    JSONObject errorJson = null;
                    if (jObject.has("error")) {
                        errorJson = jObject.getJSONObject("error");
                    }
                    loginActivity.onRegisterResponse(errorJson);
                }
            } else if (tag.equalsIgnoreCase("start.session.volley.tag")) {
                // A failed session start still calls saveSessionAndFinish, with a null key, so the
                // screen learns of the failure through the same method.
                String session_key = null;
                if (jObject.has("status") && jObject.getBoolean("status")) {
                    session_key = jObject.getString("session_key");
                    // A success reply that lacks email or session_key throws JSONException. The
                    // outer catch logs it, and saveSessionAndFinish is skipped.
                    loggedInEmail = jObject.getString("email");
                }
                loginActivity.saveSessionAndFinish(session_key);
            } else if (tag.equalsIgnoreCase("do.confirm.volley.tag")) {
                if (jObject != null && jObject.has("status")
                        && jObject.getBoolean("status")) {
                    loginActivity.onTokenReceived(jObject.getString("session_key"));
                } else {
                    JSONObject errorJson = null;
                    if (jObject.has("error")) {
                        errorJson = jObject.getJSONObject("error");
                    }
                    loginActivity.onConfirmResponse(errorJson);
                }
            } else if (tag.equalsIgnoreCase("send.verification.mail.volley.tag")) {
                if (jObject != null && jObject.has("status")
                        && jObject.getBoolean("status")) {
                    // Resending the verification mail reports success through the same
                    // onRegisterCodeSent as registration.
                    loginActivity.onRegisterCodeSent();
                } else {
                    JSONObject errorJson = null;
                    if (jObject.has("error")) {
                        errorJson = jObject.getJSONObject("error");
                    }
                    loginActivity.onCodeRequestResponse(errorJson);
                }
            } else if (tag.equalsIgnoreCase("request.password.volley.tag")) {
                if (jObject != null && jObject.has("status")
                        && jObject.getBoolean("status")) {
                    forgotPasswordActivity.onCodeSent();
                } else {
                    JSONObject errorJson = null;
                    if (jObject.has("error")) {
                        errorJson = jObject.getJSONObject("error");
                    }
                    forgotPasswordActivity.onRequestError(errorJson);
                }
            } else if (tag.equalsIgnoreCase("update.password.volley.tag")) {
                if (jObject != null && jObject.has("status")
                        && jObject.getBoolean("status")) {
                    forgotPasswordActivity.onPasswordUpdated();
                } else {
                    JSONObject errorJson = null;
                    if (jObject.has("error")) {
                        errorJson = jObject.getJSONObject("error");
                    }
                    forgotPasswordActivity.onUpdateError(errorJson);
                }
            } else if (tag.equalsIgnoreCase("destroy.session.volley.tag")) {
                // The logout outcome is a plain success flag; server error details are not
                // forwarded.
                Boolean arg = false;
                if (jObject != null && jObject.has("status")
                        && jObject.getBoolean("status")) {
                    arg = true;
                }
                logoutActivity.onLogoutComplete(arg);
            }
        } catch(JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Only the email is sent; the reply goes to the forgot-password screen under the
     * request.password tag.
     */
    public void requestNewPassword(String email){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("email", email);
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestSender.sendRequest(requestPasswordUrl, "request.password.volley.tag", params);
    }

    /**
     * The fields request a native-account login; the reply is handled under the do.login tag in
     * onResponse.
     */
    public void login(String email, String pass){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("email", email);
            params.put("password", pass);
            params.put("provider", provider);
            params.put("os", os);
            params.put("client", client);
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestSender.sendRequest(loginUrl, "do.login.volley.tag", params);
    }

    public void updatePassword(String email, String code, String new_pass){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("email", email);
            params.put("confirmation_code", code);
            params.put("password", new_pass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends only the email, code and new password. Unlike login and confirmation, it adds no
        // provider, os or client fields.
        requestSender.sendRequest("https://api.accounts.example/v2/user/account/resetpassword",
                "update.password.volley.tag", params);
    }

    /**
     * Confirmation carries the same provider, os and client fields as login. A successful reply
     * yields a session key, handled like a login's through onTokenReceived.
     */
    public void confirmAccount(String email, String code){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("email", email);
            params.put("confirmation_code", code);
            params.put("provider", provider);
            params.put("os", os);
            params.put("client", client);
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestSender.sendRequest(confirmUrl, "do.confirm.volley.tag", params);
    }
}
