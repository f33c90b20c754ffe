/*
 * Stand-in for Cloud Firestore's listener handle (firebase-firestore is not served).
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
