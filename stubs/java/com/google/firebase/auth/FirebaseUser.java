// Stand-in for Firebase Auth's FirebaseUser (firebase-auth, not served): a signed-in user, made
// only by a test that signs one in.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.List;

public abstract class FirebaseUser implements UserInfo {
    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract Uri getPhotoUrl();

    public abstract String getEmail();

    public abstract String getPhoneNumber();

    public abstract List<? extends UserInfo> getProviderData();
}
