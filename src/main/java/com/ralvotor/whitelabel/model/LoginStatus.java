/*
 * Reads a login flag from a JSON response: loggedIn is true only when "islogin" is 1, and a
 * missing key, another value or a null object leaves it false.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;

import org.json.JSONObject;

public class LoginStatus {
    public boolean loggedIn;

    public LoginStatus(Context context, JSONObject jsonObject) {

        if (jsonObject != null) {
            setLoggedIn(jsonObject.optInt("islogin") == 1);
        }

    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
