// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth, not served). No user is signed in
// until a test's own call (updateCurrentUser) signs one in; every sign-in attempt of the app ends
// as cancelled.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        return Tasks.forCanceled();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forCanceled();
    }

    public Task<Void> updateCurrentUser(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }
}
