/*
 * Static helpers over one private SharedPreferences file. The file holds the session key under the
 * user-data key, plus the user's email.
 */
package com.android.rwconnectlib.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.rwconnectlib.config.LoginPrefKeys;

public class UserPreferences {

    private static final String userDataKey = LoginPrefKeys.prefsNamePrefix +"_rw_connect_prefsUserdata";
    private static final String emailKey = LoginPrefKeys.prefsNamePrefix +"_prefsUserEmail";

    public static String getUserData(Context context) {
        // Returns null when nothing has been saved, which FormJsonRequest treats as having no
        // session.
        return context.getSharedPreferences(LoginPrefKeys.loginInfoPrefsName,Context.MODE_PRIVATE).getString(userDataKey, null);
    }

    public static void saveUserData(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LoginPrefKeys.loginInfoPrefsName,Context.MODE_PRIVATE).edit();
        editor.putString(userDataKey, key);
        // commit writes synchronously, so a request built right after saving sees the new key.
        editor.commit();
    }

    public static void clearUserData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LoginPrefKeys.loginInfoPrefsName,Context.MODE_PRIVATE).edit();
        // Clears the whole file, including the stored email, not only the user data.
        editor.clear();
        editor.commit();
    }

    public static void saveUserEmail(Context context, String email) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LoginPrefKeys.loginInfoPrefsName,Context.MODE_PRIVATE).edit();
        editor.putString(emailKey, email);
        editor.commit();
    }
}
