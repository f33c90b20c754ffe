/*
 * Stand-in for Cloud Firestore's query result (firebase-firestore is not served); see Query.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<DocumentSnapshot> {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    /** Each document's fields mapped onto the class's fields of the same names. */
    public <T> List<T> toObjects(Class<T> clazz) {
        List<T> out = new ArrayList<>();
        for (DocumentSnapshot d : documents) {
            out.add(DocumentMapper.toObject(d.getData(), clazz));
        }
        return out;
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return documents.iterator();
    }

    /** Each document's id and fields, to tell whether a result changed. */
    List<Object> contents() {
        List<Object> out = new ArrayList<>();
        for (DocumentSnapshot d : documents) {
            out.add(d.getId());
            out.add(d.getData());
        }
        return out;
    }
}
