/*
 * Stand-in for FirebaseUI's FirestoreRecyclerAdapter (firebase-ui-firestore needs the real Cloud
 * Firestore, which is not served): a RecyclerView adapter over a query's documents, each read as
 * the options' class. startListening() listens on the query and rebinds on each change;
 * stopListening() stops and empties the list. Runs on the Firestore stand-in.
 */
package com.firebase.ui.firestore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirestoreRecyclerOptions<T> options;
    private final List<T> items = new ArrayList<>();
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (registration != null || options == null) return;
        registration = options.query.addSnapshotListener((value, error) -> {
            if (error != null || value == null) return;
            items.clear();
            items.addAll(value.toObjects(options.modelClass));
            notifyDataSetChanged();
        });
    }

    public void stopListening() {
        if (registration == null) return;
        registration.remove();
        registration = null;
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
