// Stand-in for FirebaseUI's AuthUI (firebase-ui-auth 8.0.2 is served but needs firebase-auth,
// which is not): signing out signs the Firebase Auth stand-in's user out.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public final class AuthUI {
    private static final AuthUI instance = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return instance;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        // The task is already complete, unlike FirebaseUI's asynchronous sign-out.
        return Tasks.forResult(null);
    }
}
