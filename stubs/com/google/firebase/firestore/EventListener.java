// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

/** Receives snapshots from addSnapshotListener; error is always null in this stand-in. */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
