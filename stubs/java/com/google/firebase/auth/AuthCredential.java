// Stand-in for Firebase Auth's AuthCredential (firebase-auth, not served): a provider's token.
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {
    }
}
