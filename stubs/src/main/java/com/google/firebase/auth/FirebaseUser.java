/* Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served); see FirebaseAuth. */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
