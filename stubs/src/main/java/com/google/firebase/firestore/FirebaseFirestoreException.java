/*
 * Stand-in for Cloud Firestore's error type (firebase-firestore is not served).
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
