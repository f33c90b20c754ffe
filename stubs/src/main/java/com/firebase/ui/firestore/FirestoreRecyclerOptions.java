/*
 * Stand-in for FirebaseUI's FirestoreRecyclerOptions (firebase-ui-firestore needs the real Cloud
 * Firestore, which is not served): holds the query and the class each document is read as, for
 * FirestoreRecyclerAdapter. Runs on the Firestore stand-in in com.google.firebase.firestore.
 */
package com.firebase.ui.firestore;

import com.google.firebase.firestore.Query;

public final class FirestoreRecyclerOptions<T> {

    final Query query;
    final Class<T> modelClass;

    private FirestoreRecyclerOptions(Query query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    public static final class Builder<T> {

        private Query query;
        private Class<T> modelClass;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public FirestoreRecyclerOptions<T> build() {
            if (query == null) throw new IllegalStateException("Call setQuery() before build()");
            return new FirestoreRecyclerOptions<>(query, modelClass);
        }
    }
}
