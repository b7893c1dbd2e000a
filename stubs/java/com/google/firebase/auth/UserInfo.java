// Stand-in for Firebase Auth's UserInfo (firebase-auth, not served): a user's data at one sign-in
// provider.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
