/*
 * Stand-in for Cloud Firestore's collection reference (firebase-firestore is not served); see
 * FirebaseFirestore.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new java.util.LinkedHashMap<>(), null, null);
    }

    public String getId() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public String getPath() {
        return path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /** Stores data as a new document under a generated id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document(java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        Task<Void> written = ref.set(data);
        return written.isSuccessful() ? Tasks.forResult(ref) : Tasks.forException(written.getException());
    }
}
