/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served): a small working in-memory
 * document store for this process. Documents live under "collection/document" paths; reads and
 * writes complete at once. Nothing is synced to a server.
 */
package com.google.firebase.firestore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document data by document path. */
    final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();

    protected FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, documentPath);
    }
}
