// Stand-in for the Facebook Android SDK's LoginButton: a plain button; a tap ends as a user who
// cancels the Facebook login.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
    }

    /**
     * The permissions are dropped, unlike the SDK's button, which keeps them.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        final CallbackManager.Registry registry = (CallbackManager.Registry) callbackManager;
        registry.callbacks.add(callback);
        super.setOnClickListener(v -> registry.cancelAll());
    }
}
