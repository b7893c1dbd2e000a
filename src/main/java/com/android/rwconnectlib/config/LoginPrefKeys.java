/*
 * Builds the login-info preference file name from a shared prefix.
 */
package com.android.rwconnectlib.config;

public class LoginPrefKeys {
	
	public static String prefsNamePrefix = "rw_connect";
	public static final String loginInfoPrefsName = prefsNamePrefix+"_login_info";
}
