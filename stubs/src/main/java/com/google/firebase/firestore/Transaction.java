/*
 * Stand-in for Cloud Firestore's Transaction (firebase-firestore is not served); see
 * FirebaseFirestore.runTransaction. Reads see the store as it is; writes are kept and applied
 * together, in order, once the function has returned without throwing.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Transaction {

    /** Applied in order when the transaction commits. */
    final List<Runnable> writes = new ArrayList<>();

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.get().getResult();
    }

    public Transaction set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.add(() -> documentRef.set(data, options));
        return this;
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        writes.add(() -> documentRef.update(Collections.singletonMap(field, value)));
        return this;
    }

    public Transaction delete(DocumentReference documentRef) {
        writes.add(documentRef::delete);
        return this;
    }

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }
}
