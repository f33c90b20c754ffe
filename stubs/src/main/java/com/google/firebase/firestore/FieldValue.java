/*
 * Stand-in for Cloud Firestore's write sentinels (firebase-firestore is not served); see
 * FirebaseFirestore. The in-memory store resolves them when a document is written: a server
 * timestamp becomes the write time, an increment adds to the field's current number.
 */
package com.google.firebase.firestore;

public abstract class FieldValue {

    FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return new ServerTimestampValue();
    }

    public static FieldValue increment(long l) {
        return new IncrementValue(l);
    }

    static final class ServerTimestampValue extends FieldValue {
    }

    static final class IncrementValue extends FieldValue {
        final long by;

        IncrementValue(long by) {
            this.by = by;
        }
    }
}
