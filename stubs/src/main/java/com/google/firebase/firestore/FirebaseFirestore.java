/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served): a small working in-memory
 * document store for this process. Documents live under "collection/document" paths; reads and
 * writes complete at once, and each write re-runs the snapshot listeners whose results it changes
 * (on the main thread). Nothing is synced to a server.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document data by document path. */
    final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();

    /** The live snapshot listeners, each re-run after a write. */
    final List<Runnable> listeners = new CopyOnWriteArrayList<>();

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

    /** Runs the function, then applies its writes; the task fails if the function throws. */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        synchronized (this) {
            Transaction transaction = new Transaction();
            try {
                TResult result = updateFunction.apply(transaction);
                for (Runnable w : transaction.writes) w.run();
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Stores (or, for null, deletes) the document at path and tells the listeners. */
    void write(String path, Map<String, Object> data) {
        if (data == null) documents.remove(path); else documents.put(path, data);
        Runnable notify = () -> {
            for (Runnable listener : listeners) listener.run();
        };
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) notify.run(); else new Handler(main).post(notify);
    }
}
