// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

/** Handle for a snapshot listener; remove() stops all further deliveries. */
public interface ListenerRegistration {
    void remove();
}
