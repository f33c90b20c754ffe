/*
 * Stand-in for Cloud Firestore's document reference (firebase-firestore is not served); see
 * FirebaseFirestore. get(), set() and delete() complete at once against the in-memory store;
 * addSnapshotListener follows the one document.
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

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = firestore.documents.get(path);
        return Tasks.forResult(new DocumentSnapshot(getId(), data == null ? null : new HashMap<>(data)));
    }

    /** Gets the current document at once, then again after each write that changes it, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        Object[] last = {firestore.documents.get(path) == null ? null : new HashMap<>(firestore.documents.get(path))};
        Runnable rerun = () -> {
            Map<String, Object> now = firestore.documents.get(path);
            Map<String, Object> copy = now == null ? null : new HashMap<>(now);
            if (copy == null ? last[0] == null : copy.equals(last[0])) return;
            last[0] = copy;
            listener.onEvent(new DocumentSnapshot(getId(), copy), null);
        };
        firestore.listeners.add(rerun);
        @SuppressWarnings("unchecked") Map<String, Object> first = (Map<String, Object>) last[0];
        listener.onEvent(new DocumentSnapshot(getId(), first), null);
        return () -> firestore.listeners.remove(rerun);
    }

    /** Replaces the document with data: a map, or an object whose fields become the document's. */
    public Task<Void> set(Object data) {
        try {
            firestore.write(path, DocumentMapper.toDocument(data, firestore.documents.get(path)));
            return Tasks.forResult(null);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
    }

    /** With SetOptions.merge(), the data's fields are merged into the stored ones (maps deeply). */
    public Task<Void> set(Object data, SetOptions options) {
        try {
            Map<String, Object> old = firestore.documents.get(path);
            Map<String, Object> merged = old == null ? new HashMap<>() : new HashMap<>(old);
            DocumentMapper.merge(merged, DocumentMapper.toDocument(data, old));
            firestore.write(path, merged);
            return Tasks.forResult(null);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
    }

    /** Sets the given fields of a document that exists; fails when it does not. */
    Task<Void> update(Map<String, Object> fields) {
        Map<String, Object> old = firestore.documents.get(path);
        if (old == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
        }
        Map<String, Object> updated = new HashMap<>(old);
        updated.putAll(DocumentMapper.toDocument(fields, old));
        firestore.write(path, updated);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }
}
