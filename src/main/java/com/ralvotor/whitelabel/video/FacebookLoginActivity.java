/*
 * Shows a login button that asks for the email read permission. After a successful login that
 * yields a token, it starts an asynchronous Graph API request for the user's id, name and link.
 * onCreate creates the CallbackManager and registers the login callback. onActivityResult hands
 * the login screen's result to that manager, which is what makes onSuccess, onCancel or onError
 * run. The profile callback, onCancel and onError have empty bodies, so none of these outcomes
 * changes the screen.
 */
package com.ralvotor.whitelabel.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ralvotor.whitelabel.eesanje.R;

import org.json.JSONObject;

public class FacebookLoginActivity extends AppCompatActivity {
    /**
     * Set in onCreate. onActivityResult uses it, so it must exist before any result arrives.
     */
    CallbackManager callbackManager;

    private void requestUserProfile(AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject userProfile, GraphResponse response) {

            }
        });

        Bundle parameters = new Bundle();
        // Limits the Graph "me" response to these three fields.
        parameters.putString("fields", "id,name,link");
        request.setParameters(parameters);
        request.executeAsync();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in onCreate would never be
        // called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);
        LoginButton loginButton = findViewById(R.id.login_button);
        loginButton.setReadPermissions("email");

        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // A null token skips the profile request.
                if (accessToken != null) {
                    requestUserProfile(accessToken);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

    }


}
