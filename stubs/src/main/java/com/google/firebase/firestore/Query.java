/*
 * Stand-in for Cloud Firestore's query (firebase-firestore is not served); see FirebaseFirestore.
 * Runs over the in-memory documents directly under its collection: equality filters, one order
 * field with an optional start value (startAt inclusive, startAfter exclusive; values of different
 * kinds order as Firestore orders them: null, booleans, numbers, timestamps, strings, lists, maps),
 * get(), and snapshot listeners that get the current result at once and again after each write
 * that changes it, until removed.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> equalTo;
    private final String orderField;
    private final Object startValue;
    private final boolean startAfter;

    Query(FirebaseFirestore firestore, String path, Map<String, Object> equalTo, String orderField, Object startValue) {
        this(firestore, path, equalTo, orderField, startValue, false);
    }

    Query(FirebaseFirestore firestore, String path, Map<String, Object> equalTo, String orderField, Object startValue,
          boolean startAfter) {
        this.firestore = firestore;
        this.path = path;
        this.equalTo = equalTo;
        this.orderField = orderField;
        this.startValue = startValue;
        this.startAfter = startAfter;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalTo);
        filters.put(field, value);
        return new Query(firestore, path, filters, orderField, startValue, startAfter);
    }

    public Query orderBy(String field) {
        // A later orderBy replaces this field here, whereas Firestore keeps each orderBy as a
        // further sort key.
        return new Query(firestore, path, equalTo, field, startValue, startAfter);
    }

    public Query startAt(Object... fieldValues) {
        return new Query(firestore, path, equalTo, orderField, fieldValues.length > 0 ? fieldValues[0] : null);
    }

    public Query startAfter(Object... fieldValues) {
        return new Query(firestore, path, equalTo, orderField, fieldValues.length > 0 ? fieldValues[0] : null, true);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        QuerySnapshot first = run();
        List<Object> last = new ArrayList<>();
        last.add(first.contents());
        Runnable rerun = () -> {
            QuerySnapshot now = run();
            if (now.contents().equals(last.get(0))) return;
            last.set(0, now.contents());
            listener.onEvent(now, null);
        };
        firestore.listeners.add(rerun);
        listener.onEvent(first, null);
        return () -> firestore.listeners.remove(rerun);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    QuerySnapshot run() {
        String prefix = path + "/";
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.documents.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(prefix) || key.indexOf('/', prefix.length()) >= 0) continue;
            Map<String, Object> data = e.getValue();
            boolean keep = true;
            for (Map.Entry<String, Object> f : equalTo.entrySet()) {
                Object v = data.get(f.getKey());
                // A null filter here also matches documents that lack the field, whereas Firestore
                // matches only fields stored as null.
                if (v == null ? f.getValue() != null : compare(v, f.getValue()) != 0) keep = false;
            }
            if (keep && orderField != null && startValue instanceof Comparable) {
                Object v = data.get(orderField);
                int c = v instanceof Comparable ? compare(v, startValue) : -1;
                if (c < 0 || (startAfter && c == 0)) keep = false;
            }
            if (keep) result.add(new DocumentSnapshot(key.substring(prefix.length()), data));
        }
        // Documents lacking the order field stay here and sort first, whereas Firestore's orderBy
        // drops them; without orderBy the documents follow the map's order, not document id order.
        if (orderField != null) {
            result.sort((a, b) -> compare(a.get(orderField), b.get(orderField)));
        }
        return new QuerySnapshot(result);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Date) a = new Timestamp((Date) a);
        if (b instanceof Date) b = new Timestamp((Date) b);
        int kind = Integer.compare(kind(a), kind(b));
        if (kind != 0) return kind;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (!(a instanceof Comparable)) return a.equals(b) ? 0 : 1;
        return ((Comparable) a).compareTo(b);
    }

    /** Firestore's order between values of different kinds. */
    private static int kind(Object v) {
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        if (v instanceof Map) return 6;
        // Blobs, references and geo points sort after maps here, whereas Firestore orders them
        // between strings and lists.
        return 7;
    }
}
