/*
 * Stand-in for Cloud Firestore's document reference (firebase-firestore is not served); see
 * FirebaseFirestore. get() and set() complete at once against the in-memory store.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public String getPath() {
        return path;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = firestore.documents.get(path);
        return Tasks.forResult(new DocumentSnapshot(getId(), data == null ? null : new HashMap<>(data)));
    }

    public Task<Void> set(Object data) {
        if (data instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                copy.put(String.valueOf(e.getKey()), e.getValue());
            }
            firestore.documents.put(path, copy);
            return Tasks.forResult(null);
        }
        return Tasks.forException(new IllegalArgumentException("Only maps can be stored"));
    }
}
