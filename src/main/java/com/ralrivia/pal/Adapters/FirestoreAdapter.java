/*
 * Base RecyclerView adapter whose rows are the documents of one Firestore query. startListening
 * registers this adapter as the query's snapshot listener. Each snapshot replaces the cached list
 * as a whole, redraws every row and calls onDataChanged. stopListening removes the registration
 * and empties the list, and setQuery runs stop and then start. Subclasses bind rows from
 * getSnapshot and may override the onDataChanged and onError hooks.
 */
package com.ralrivia.pal.Adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * Base of every list: shows the documents of a Firestore query, kept up to date by a snapshot
 * listener between startListening and stopListening.
 */
public abstract class FirestoreAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements EventListener<QuerySnapshot> {

    private static final String TAG = "FirestoreAdapter";

    private Query mQuery;
    private ListenerRegistration mRegistration;

    private ArrayList<DocumentSnapshot> mSnapshots = new ArrayList<>();

    public FirestoreAdapter(Query query) {
        mQuery = query;
    }

    @Override
    public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
        // On error the cached rows stay as they were; only the hook is told.
        if (e != null) {
            Log.w(TAG, "onEvent:error", e);
            onError(e);
            return;
        }
        // Copied into a fresh list, so the clear in stopListening never touches the snapshot's own
        // list.
        mSnapshots = new ArrayList<>(documentSnapshots.getDocuments());
        notifyDataSetChanged();
        onDataChanged();
    }

    public void startListening() {
        // The registration check makes a second call do nothing, and a null query never registers.
        if (mQuery != null && mRegistration == null) {
            mRegistration = mQuery.addSnapshotListener(this);
        }
    }

    public void stopListening() {
        if (mRegistration != null) {
            mRegistration.remove();
            mRegistration = null;
        }
        // Clearing runs even when nothing was registered, so after this call the list is empty and
        // the RecyclerView has been told.
        mSnapshots.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps the query; listening restarts on the new one.
     */
    public void setQuery(Query query) {
        stopListening();
        mQuery = query;
        startListening();
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    /**
     * index must be below getItemCount, or ArrayList throws.
     */
    protected DocumentSnapshot getSnapshot(int index) {
        return mSnapshots.get(index);
    }

    protected void onError(FirebaseFirestoreException e) {
    }

    protected void onDataChanged() {
    }
}
