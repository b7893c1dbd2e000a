/*
 * Lazily caches the FirebaseAnalytics and FirebaseAuth singletons and uses them to sign the user
 * in anonymously, then sets the resulting Firebase uid as the analytics user id. registerUserToken
 * starts the sign-in only when no user is signed in, and the uid is applied asynchronously in the
 * success callback.
 */
package com.ralvotor.whitelabel.other.fcm;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseHelper {
    private static FirebaseAnalytics analytics;
    private static FirebaseAuth auth;

    /**
     * Uses the application context, so the cached instance does not keep a reference to an
     * Activity.
     */
    public static FirebaseAnalytics getAnalytics(Context context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
        return analytics;
    }

    public static FirebaseAuth getAuth() {
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }

        return auth;
    }


    public static void registerUserToken(final Context context) {
        try {
            FirebaseAuth auth = getAuth();
            // Only runs when getAuth returned an instance and getCurrentUser() gives null, so an existing
            // sign-in is not replaced.
            if (auth != null && auth.getCurrentUser() == null) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                // Only the success path is handled; if sign-in fails, the analytics user id stays
                // unset.
                mAuth.signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    public void handleAuthResult(AuthResult authResult) {
                        FirebaseUser user = authResult.getUser();
                        if (user != null) {
                            String uid = user.getUid();
                            FirebaseAnalytics ma = getAnalytics(context);
                            ma.setUserId(uid);
                        }
                    }

                    @Override
                    public void onSuccess(AuthResult authResult) {
                        handleAuthResult(authResult);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, so callers get no signal that
            // registration failed.
            e.printStackTrace();
        }
    }


}
